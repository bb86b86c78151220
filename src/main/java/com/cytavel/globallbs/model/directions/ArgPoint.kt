/*
 * A point given by place id, address, coordinate or plus code, with an optional location modifier.
 */
package com.cytavel.globallbs.model.directions

data class ArgPoint(
    var placeId: String = "",
    var address: String = "",
    var coordinate: GDirectionPoints? = null,
    var plusCode: String = "",
    var locationModifier: ArgPointLocationModifier? = null
)

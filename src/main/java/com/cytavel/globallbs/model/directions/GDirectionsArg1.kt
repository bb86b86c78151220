/*
 * Holds a signature, src, app key and optional timestamp; strings default to empty.
 */
package com.cytavel.globallbs.model.directions

data class GDirectionsArg1(
    var signature: String ="",
    var src: String ="",
    var appKey: String="",
    var timestamp: Long?= null,

    )

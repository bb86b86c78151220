/*
 * Side-of-road flag, true by default, and heading text attached to an ArgPoint.
 */
package com.cytavel.globallbs.model.directions

data class ArgPointLocationModifier(
    var sideOfRoad: Boolean = true,
    var heading: String = ""
)

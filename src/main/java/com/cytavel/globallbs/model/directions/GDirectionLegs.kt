/*
 * One route leg: start and end addresses and coordinates, its ordered steps, and its distance and
 * duration, both held as GDirectionDuration. The lists default to empty, so they can be iterated
 * without null checks.
 */
package com.cytavel.globallbs.model.directions

data class GDirectionLegs(
    var endAddress: String? = "",

    var endLocation: GDirectionPoints? = null,

    var startAddress: String? = "",

    var startLocation: GDirectionPoints? = null,

    var steps: ArrayList<GDirectionStep> = arrayListOf(),

    var trafficSpeedEntry: ArrayList<String> = arrayListOf(),

    var viaWaypoint: ArrayList<String> = arrayListOf(),

    var distance: GDirectionDuration? = null,

    var duration: GDirectionDuration? = null
)

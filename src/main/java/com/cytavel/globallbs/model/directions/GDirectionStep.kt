/*
 * Carries one route step's instructions, travel mode, maneuver, polyline, start point, duration
 * and distance.
 */
package com.cytavel.globallbs.model.directions

/**
 * Nested object fields default to null and strings to empty, so callers must null-check duration,
 * distance, polyline and startLocation.
 */
data class GDirectionStep(
    var duration: GDirectionDuration? = null,
    var htmlInstructions: String? = "",
    var polyline: GDirectionPolyline? = null,
    var startLocation: GDirectionPoints? = null,
    var travelMode: String? = "",
    var distance: GDirectionDuration? = null,
    var maneuver:String? = "",
)

/*
 * Longitude comes before latitude, so positional construction takes lng first; both default to 0.0
 * rather than null.
 */
package com.cytavel.globallbs.model.directions

data class GDirectionPoints(
    var lng: Double? = 0.0,
    var lat: Double? = 0.0
)

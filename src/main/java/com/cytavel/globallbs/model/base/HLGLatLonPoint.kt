/*
 * Holds a latitude and longitude pair, each defaulting to 0.0 when omitted.
 */
package com.cytavel.globallbs.model.base

data class HLGLatLonPoint(
    var lat: Double = 0.0,
    var lng: Double = 0.0,
)

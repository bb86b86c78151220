/*
 * Holds a polyline's points both as one string and as a GDirectionPoints list.
 */
package com.cytavel.globallbs.model.directions

import java.util.ArrayList

data class GDirectionPolyline(
    var points: String? = "",
    var pointList: ArrayList<GDirectionPoints>? = arrayListOf()
)

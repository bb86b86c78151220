/*
 * Holds a directions payload: a status string, a list of routes and a list of geocoded waypoints,
 * with each defaulting to empty.
 */
package com.cytavel.globallbs.model.directions

import java.util.ArrayList

data class GDirectionsData(var status: String? = "",//status
                           var routes: ArrayList<GDirectionsRoutes> = arrayListOf(),
                           var geocodedWaypoints: ArrayList<GDirectionsWaypoints> = arrayListOf())

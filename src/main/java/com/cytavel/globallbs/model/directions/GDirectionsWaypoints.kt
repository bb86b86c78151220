/*
 * Records a geocoded waypoint's geocoder status, place id and type list, with each defaulting to
 * empty.
 */
package com.cytavel.globallbs.model.directions

import java.util.ArrayList

data class GDirectionsWaypoints(var geocoderStatus: String? = "",
                                var placeId: String? = "",
                                var types: ArrayList<String> = arrayListOf())

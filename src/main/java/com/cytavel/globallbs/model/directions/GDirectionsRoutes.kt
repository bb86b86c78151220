package com.cytavel.globallbs.model.directions

import java.util.ArrayList

/**
 * Only legs is non-nullable here, so warnings and waypointOrder may be null even though they
 * default to empty lists.
 */
data class GDirectionsRoutes(var bounds: GDirectionsBounds? = null,
                             var copyrights: String? = "",
                             var legs: ArrayList<GDirectionLegs> = arrayListOf(),
                             var overviewPolyline: GDirectionPolyline? = null,
                             var summary: String? = "",
                             var warnings: ArrayList<String>? = arrayListOf(),
                             var waypointOrder: ArrayList<Long>? = arrayListOf()
)

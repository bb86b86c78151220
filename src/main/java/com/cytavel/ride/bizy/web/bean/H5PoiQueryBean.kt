/*
 * Immutable holder for a place query: text, origin, country and type filters, bias and restriction
 * bounds, each nullable.
 */
package com.cytavel.ride.bizy.web.bean

import com.cytavel.globallbs.model.poi.GBoundsPoint
import com.cytavel.globallbs.model.poi.GQueryBounds

data class H5PoiQueryBean (
    val query: String?,
    val origin: GBoundsPoint?,
    val countries : List<String>?,
    val types: List<String>?,
    val locationBias : GQueryBounds?,
    val locationRestriction : GQueryBounds?
)

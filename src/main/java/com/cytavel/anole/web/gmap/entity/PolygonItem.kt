/*
 * Describes one polygon: outer path points, hole rings as separate point lists, and stroke and
 * fill styling.
 */
package com.cytavel.anole.web.gmap.entity

import androidx.annotation.Keep

/**
 * Only zIndex is var, so it alone can change after construction.
 */
@Keep
data class PolygonItem(
    val type: String?,
    val id: String?,
    val paths: List<PathItemPoint>?,
    val holes: List<List<PathItemPoint>>?,
    val strokeColor: String?,
    val fillColor: String?,
    val fillOpacity: Float?,
    val strokeOpacity: Float?,
    val strokeWeight: Double?,
    var zIndex: Double?
)

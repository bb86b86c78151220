/*
 * Describes one polyline: id, type, dotted flag, stroke styling, layering, and an ordered path of
 * PathItemPoint vertices.
 */
package com.cytavel.anole.web.gmap.entity

import androidx.annotation.Keep

@Keep
data class PolyLineData(
    val id: String?,
    val type: String?,
    val dottedLine: Boolean?,
    val zIndex: Double?,
    val strokeOpacity: Float?,
    val strokeColor: String?,
    val strokeWeight: Double?,
    val path: List<PathItemPoint>?
)

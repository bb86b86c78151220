/*
 * A marker type with its list of marker items, both nullable.
 */
package com.cytavel.anole.web.gmap.entity

import androidx.annotation.Keep

@Keep
data class MarkerData(
    val markerType: String?,
    val data: List<MarkerItem>?
)

/*
 * Groups PolygonItem entries under one polygonType string; either may be null.
 */
package com.cytavel.anole.web.gmap.entity

import androidx.annotation.Keep

@Keep
data class PolygonData(
    val polygonType: String?,
    val data: List<PolygonItem>?
)

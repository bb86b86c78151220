/*
 * Holds one latitude/longitude pair; either coordinate may be null.
 */
package com.cytavel.anole.web.gmap.entity

import androidx.annotation.Keep

@Keep
data class PathItemPoint(
    val lat: Double?,
    val lng: Double?
)

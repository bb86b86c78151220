/*
 * Padding on four edges as nullable doubles, used by FitBoundsData.
 */
package com.cytavel.anole.web.gmap.entity

import androidx.annotation.Keep

@Keep
data class PathItemPadding(
    val top: Double?,
    val bottom: Double?,
    val left: Double?,
    val right: Double?
)

/*
 * A fit-bounds request: points to enclose plus edge padding, both nullable.
 */
package com.cytavel.anole.web.gmap.entity

import androidx.annotation.Keep

@Keep
data class FitBoundsData(
    val bounds: List<PathItemPoint>?,
    val padding: PathItemPadding?
)

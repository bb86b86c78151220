/*
 * Holds one marker's position, selection state, aggregate label styling, image URLs and sizes;
 * every field is nullable, so absent values stay null.
 */
package com.cytavel.anole.web.gmap.entity

import androidx.annotation.Keep

@Keep
data class MarkerItem(
    val markerId: String?,
    val areaId: String?,
    val areaType: Int?,
    val lat: Double?,
    val lng: Double?,
    val isSelected: Boolean?,
    val needRouterSearch: Boolean?,
    val disable: Boolean?,
    val aggText: String?,
    val aggColor: String?,
    val aggColorOpacity: Float?,
    val imageURL: String?,
    val selectedImageURL: String?,
    val normalSize: Int?,
    val selectedSize: Int?,
)

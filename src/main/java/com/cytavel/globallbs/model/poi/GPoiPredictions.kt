/*
 * Carries one place prediction with its display texts, place id, types and distance, every field
 * nullable.
 */
package com.cytavel.globallbs.model.poi

import androidx.annotation.Keep

@Keep
data class GPoiPredictions(
  val distanceMeters: String?,
  val fullText: String?,
  val placeId: String?,
  val placeTypes: List<String>?,
  val primaryText: String?,
  val secondaryText: String?)

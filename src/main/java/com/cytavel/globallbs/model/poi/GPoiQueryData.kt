/*
 * Bundles a place query's text, origin point, country and type lists, and two optional bounding
 * areas.
 */
package com.cytavel.globallbs.model.poi

import androidx.annotation.Keep

@Keep
data class GPoiQueryData(
  val query: String?,
  val origin: GBoundsPoint?,
  val countries: List<String>?,
  val types: List<String>?,
  val locationBias: GQueryBounds?,
  val locationRestriction: GQueryBounds?)

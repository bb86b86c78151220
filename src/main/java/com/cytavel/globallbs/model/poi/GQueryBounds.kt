/*
 * Describes an area by two points, start and end, either of which may be null.
 */
package com.cytavel.globallbs.model.poi

import androidx.annotation.Keep

@Keep
data class GQueryBounds(
  val start: GBoundsPoint?,
  val end: GBoundsPoint?)

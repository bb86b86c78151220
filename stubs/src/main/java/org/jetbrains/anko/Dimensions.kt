// Stand-in for Anko Commons' dimension helpers (org.jetbrains.anko, not served by Maven Central):
// dip and sp values of a context turned into pixels.
package org.jetbrains.anko

import android.content.Context

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.sp(value: Int): Int = (value * resources.displayMetrics.scaledDensity).toInt()

/*
 * Holds one latitude and longitude pair, and either value may be null.
 */
package com.cytavel.globallbs.model.poi

import androidx.annotation.Keep

@Keep
data class GBoundsPoint(val lat: Double?, val lng: Double?)

/*
 * Two internal string constants, exposed to Java as class HBHybridMapServiceKt.
 */
@file:JvmName("HBHybridMapServiceKt")

package com.cytavel.ride.bizy.web.hybird

internal const val HB_LOCATION_SCENE = "hb_anole_location"

internal const val HB_LAST_LOCATION = "hb_last_location"

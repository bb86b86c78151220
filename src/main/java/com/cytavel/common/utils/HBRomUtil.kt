package com.cytavel.common.utils

import android.os.Build

/**
 * The phone maker's ROM, read from the build's manufacturer and brand.
 */
object HBRomUtil {

    @JvmStatic
    fun isVivo(): Boolean {
        return "vivo".equals(Build.MANUFACTURER, ignoreCase = true) ||
                "vivo".equals(Build.BRAND, ignoreCase = true)
    }
}

package com.cytavel.ride.api.config

import com.cytavel.common.utils.AnoleConstants

/**
 * Values every ride request carries. SYSTEM_CODE is the app's system code from the manifest
 * (AppInitializer puts it in AnoleConstants).
 */
object HBRideGlobalConfig {
    val SYSTEM_CODE: String
        get() = AnoleConstants.getSystemCode()
}

package com.cytavel.common.utils

import android.content.Context
import java.net.NetworkInterface

object HBMacUtils {

    /**
     * The Wi-Fi MAC address as "aa:bb:cc:dd:ee:ff" (interface wlan0); null when the device does
     * not give it.
     */
    fun getMac(context: Context?): String? {
        return try {
            val address = NetworkInterface.getByName("wlan0")?.hardwareAddress ?: return null
            address.joinToString(":") { String.format("%02x", it) }
        } catch (e: Exception) {
            null
        }
    }
}

package com.cytavel.anole.web.gmap.utils

import android.content.Context
import android.content.res.Resources
import android.net.wifi.WifiManager

/**
 * Screen units and the Wi-Fi name for the map home page.
 */
object DeviceUtils {

    /** dp to px at the screen's density. */
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    /** The SSID of the Wi-Fi the device is on, without quotes; "" when unknown. */
    fun getWifiSsid(context: Context): String {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        val ssid = try {
            wifi?.connectionInfo?.ssid
        } catch (e: SecurityException) {
            null
        } ?: return ""
        return if (ssid == WifiManager.UNKNOWN_SSID) "" else ssid.trim('"')
    }
}

package com.cytavel.hb.web.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager

/**
 * 当前网络类型，用于判断离线包能否即时生效（2G/3G/无网络时不即时生效）。
 */
object NetworkUtils {
    enum class NetworkType {
        NETWORK_WIFI, NETWORK_5G, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO
    }

    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): NetworkType {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return NetworkType.NETWORK_NO
        val info = cm.activeNetworkInfo
        if (info == null || !info.isConnected) return NetworkType.NETWORK_NO
        val caps = cm.getNetworkCapabilities(cm.activeNetwork)
        if (info.type == ConnectivityManager.TYPE_WIFI
            || caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) {
            return NetworkType.NETWORK_WIFI
        }
        if (info.type != ConnectivityManager.TYPE_MOBILE) return NetworkType.NETWORK_UNKNOWN
        return when (info.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN -> NetworkType.NETWORK_2G
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_HSPAP -> NetworkType.NETWORK_3G
            TelephonyManager.NETWORK_TYPE_LTE -> NetworkType.NETWORK_4G
            TelephonyManager.NETWORK_TYPE_NR -> NetworkType.NETWORK_5G
            else -> NetworkType.NETWORK_UNKNOWN
        }
    }
}

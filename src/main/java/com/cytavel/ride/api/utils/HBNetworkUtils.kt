package com.cytavel.ride.api.utils

import java.net.Inet4Address
import java.net.NetworkInterface

object HBNetworkUtils {

    /**
     * The device's IPv4 address on its active network (the first interface that is up and not
     * loopback); null when it has none.
     */
    fun getOuterIp(): String? {
        return try {
            NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
                .filter { it.isUp && !it.isLoopback }
                .flatMap { it.inetAddresses.toList() }
                .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }
                ?.hostAddress
        } catch (e: Exception) {
            null
        }
    }
}

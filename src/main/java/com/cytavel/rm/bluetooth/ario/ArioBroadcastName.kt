/*
 * Builds an advertised name by prefixing characters 2 through 13 of the trimmed identifier.
 */
package com.cytavel.rm.bluetooth.ario

import kotlin.jvm.JvmStatic

object ArioBroadcastName {
    private const val PREFIX = "HB_"
    private const val IMEI_START = 2
    private const val IMEI_END = 14

    @JvmStatic
    fun fromImei(imei: String?): String? {
        val t = imei?.trim().orEmpty()
        // Null or fewer than 14 characters gives null; "123456789012345" gives "HB_345678901234".
        if (t.length < IMEI_END) return null
        val sub = t.substring(IMEI_START, IMEI_END)
        return PREFIX + sub
    }

}

/*
 * Bundles the service and characteristic UUIDs, parse mode and MTU settings for one vehicle
 * protocol. HB is the instance with every default, while ario builds a variant whose UUIDs all
 * come from the Bluetooth base UUID.
 */
package com.cytavel.rm.bluetooth

import java.util.UUID

/**
 * 车辆蓝牙协议
 */
data class RideBleProtocol(
    val serviceUuid: UUID = SERVICE_UUID,
    val serviceUuidShort: UUID = SERVICE_UUID_SHORT_COMMAND,
    val writeUuid: UUID = WRITE_UUID,
    val notifyUuid: UUID = NOTIFY_UUID,
    val readUuid: UUID = READ_UUID,
    val parseMode: ParseMode = ParseMode.HB,
    /**
     * @see ARIO_MTU
     */
    val requestMtu: Int? = null,
    val singlePacketMtuThreshold: Int = 247,
) {
    companion object {
        @JvmField
        val HB = RideBleProtocol()

        /**
         * Default MTU requested by ario; requestMtu stays null for the HB preset.
         */
        const val ARIO_MTU = 512
        const val ERROR_NOTIFY_ENABLE_FAILED = -201
        const val ERROR_CHARACTERISTIC_MISMATCH = -202

        @JvmStatic
        @JvmOverloads
        fun ario(mtu: Int = ARIO_MTU): RideBleProtocol {
            return RideBleProtocol(
                serviceUuid = shortUuid("fff0"),
                serviceUuidShort = shortUuid("fff0"),
                writeUuid = shortUuid("fff6"),
                notifyUuid = shortUuid("fff6"),
                readUuid = shortUuid("fff6"),
                parseMode = ParseMode.RAW,
                requestMtu = mtu,
            )
        }

        private fun shortUuid(uuid: String): UUID {
            // Expands a 16-bit short id into the standard Bluetooth base UUID, so "FFF6" becomes
            // 0000fff6-0000-1000-8000-00805f9b34fb.
            return UUID.fromString("0000${uuid.lowercase()}-0000-1000-8000-00805f9b34fb")
        }
    }
}

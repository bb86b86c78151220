/*
 * Picks the reader that handles a command's response, based on the protocol's parse mode, the read
 * type and whether the command is long. RAW parsing takes precedence over every other input;
 * otherwise the read type decides, and for WAIT_NOTIFY the command length decides as well.
 */
package com.cytavel.rm.bluetooth

import com.cytavel.rm.bluetooth.reader.RideBluetoothReader
import com.cytavel.rm.bluetooth.reader.RideDefaultReader
import com.cytavel.rm.bluetooth.reader.RideLongCommandNotifyReader
import com.cytavel.rm.bluetooth.reader.RideNoNeedReader
import com.cytavel.rm.bluetooth.reader.RideRawNotifyReader
import com.cytavel.rm.bluetooth.reader.RideShortCommandNotifyReader

internal object RideBluetoothReaderFactory {

    /**
     * Read types that callers pass to createRideBluetoothReader as readType.
     */
    const val NO_NEED = 0
    const val NEED_READ = 1
    const val WAIT_NOTIFY = 2

    fun createRideBluetoothReader(
        longCommand: Boolean,
        readType: Int,
        deviceLocalName: String,
        protocol: RideBleProtocol = RideBleProtocol.HB
    ): RideBluetoothReader {
        // A RAW protocol always gets the raw notify reader, whatever readType and longCommand say.
        return if (protocol.parseMode == ParseMode.RAW) {
            RideRawNotifyReader(deviceLocalName, protocol)
        } else {
            when (readType) {
                NO_NEED -> {
                    RideNoNeedReader(deviceLocalName)
                }
                WAIT_NOTIFY -> {
                    if (longCommand) {
                        RideLongCommandNotifyReader(deviceLocalName, protocol)
                    } else {
                        RideShortCommandNotifyReader(deviceLocalName, protocol)
                    }
                }
                else -> {
                    // NEED_READ and any value other than NO_NEED or WAIT_NOTIFY land here; for
                    // example, a readType of 5 also yields the default reader.
                    RideDefaultReader(deviceLocalName, protocol)
                }
            }
        }
    }
}

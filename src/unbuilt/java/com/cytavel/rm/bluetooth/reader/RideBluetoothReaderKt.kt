/*
 * Posts a reader's read success or failure as a global event carrying the device's local name,
 * UUID and a version flag.
 */
@file:JvmName("RideBluetoothReaderKt")

package com.cytavel.rm.bluetooth.reader

import com.cytavel.rm.bluetooth.event.RideBluetoothGlobalEvent
import com.cytavel.rm.bluetooth.event.RideBluetoothGlobalEventPoster

/**
 * The version flag is true only when version equals 1, so the default null or any other number
 * posts false.
 */
fun RideBluetoothReader.readSuccessEvent(version: Int? = null, readData: String? = null) {
    RideBluetoothGlobalEventPoster.post(
        RideBluetoothGlobalEvent.READ_SUCCESS,
        deviceLocalName(),
        version == 1,
        uuid(),
        readData
    )
}

/**
 * Uses the same flag rule, but sends no read data.
 */
fun RideBluetoothReader.readErrorEvent(version: Int? = null) {
    RideBluetoothGlobalEventPoster.post(
        RideBluetoothGlobalEvent.READ_FAILED,
        deviceLocalName(),
        version == 1,
        uuid()
    )
}

/*
 * Posts a global scan event, with an optional message, only for callbacks whose needScanEvent()
 * returns true, which the base class makes false by default.
 */
package com.cytavel.rm.bluetooth.scanner

import com.cytavel.rm.bluetooth.event.RideBluetoothGlobalEvent
import com.cytavel.rm.bluetooth.event.RideBluetoothGlobalEventPoster

private inline fun sendScanEvent(callback: RideBluetoothScannerCallback, event: RideBluetoothGlobalEvent, msg: String? = null) {
    if (callback.needScanEvent()) {
        RideBluetoothGlobalEventPoster.post(event, msg)
    }
}

/*
 * Contract for starting a scan with a timeout and an optional known address, stopping a single
 * callback, and the negative failure codes passed to onScanFailed.
 */
package com.cytavel.rm.bluetooth.scanner

interface RideBluetoothScanner {

    fun start(delayTime: Long, address: String? = null, callback: RideBluetoothScannerCallback)

    fun stop(callback: RideBluetoothScannerCallback)

    companion object {
        const val BLUETOOTH_DISABLE = -1
        const val SCAN_TIME_LIMIT = -2
        const val PERMISSION_DENIED = -3
    }

}

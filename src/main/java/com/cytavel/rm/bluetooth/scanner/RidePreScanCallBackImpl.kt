/*
 * Scanner callback that rejects every result in its filter, ignores scan, cache, failure and
 * cancel events, and always asks for another scan.
 */
package com.cytavel.rm.bluetooth.scanner

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult

class RidePreScanCallBackImpl: RideBluetoothScannerCallback() {

    override fun onScanFilter(scanResult: ScanResult): Boolean {
        return false
    }

    override fun onScanSuccess(scanResult: ScanResult) {
    }

    override fun onScanFailed(errorCode: Int) {
    }

    override fun onFindFromCache(cacheDevice: BluetoothDevice) {
    }

    override fun needNextScan(): Boolean {
        return true
    }

    override fun onScanCancel() {
    }
}

/*
 * Adapts a ScanCallback to a legacy BluetoothAdapter.LeScanCallback, forwarding each non-null
 * ScanResult as device, RSSI and raw advertisement bytes (null when there is no scan record),
 * while scan failures are not passed on.
 */
package com.cytavel.rm.bluetooth.utils

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult

class BleToothScanCallBack(val call: BluetoothAdapter.LeScanCallback) : ScanCallback() {
    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        super.onScanResult(callbackType, result)
        result?.let {
            call.onLeScan(result.device, result.rssi, result.scanRecord?.bytes)
        }

    }

    override fun onScanFailed(errorCode: Int) {
        super.onScanFailed(errorCode)
    }
}

/*
 * Collects nearby bikes found by a balanced-mode BLE scan into a public list keyed by bike number.
 * startScan clears the list and starts a scan with no filters through the startScanBle extension.
 * Each result whose bike number can be parsed is stored with its RSSI. stopScan ends the scan
 * using the same callback object. Both calls do nothing when there is no adapter or it is off, and
 * both swallow exceptions.
 */
package com.cytavel.rm.bluetooth.sparrowservice

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context

import app.logging.AppLog

import com.cytavel.rm.bluetooth.utils.RideBluetoothUtils
import com.cytavel.rm.bluetooth.utils.startScanBle
import com.cytavel.rm.bluetooth.utils.stopScanBle

class BluetoothScanner {
    /**
     * Holds at most one entry per bike number, kept in first-seen order.
     */
    val scanResultList = mutableListOf<BluetoothDeviceBean>()

    private fun createScanSetting(): ScanSettings {
        return ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
            .build()
    }

    private val callback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            val bikeNo = RideBluetoothUtils.analysisHBBikeNo(result)
            // Example: a result parsed as 123 with RSSI -60 becomes ("HB123", -60); a later -55
            // reading for the same bike overwrites that slot in place.
            if (null != bikeNo) {
                val device = BluetoothDeviceBean(
                    bikeNo = "HB$bikeNo",
                    grade = result?.rssi
                )
                // A bike already in the list has its reading replaced rather than being added again.
                val index = scanResultList.indexOfFirst { it.bikeNo == device.bikeNo }
                if (index < 0) {
                    scanResultList.add(device)
                } else {
                    scanResultList[index] = device
                }
            }
            super.onScanResult(callbackType, result)
        }
    }

    fun startScan(context: Context) {
        AppLog.verbose("BluetoothScanner startScan")
        try {
            val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled) {
                // Reached only with a usable adapter, so when the adapter is missing or off the
                // previous scan's results stay in the list.
                scanResultList.clear()
                BluetoothAdapter.getDefaultAdapter().startScanBle(
                    context,
                    null,
                    createScanSetting(),
                    callback
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopScan() {
        try {
            val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled) {
                BluetoothAdapter.getDefaultAdapter().stopScanBle(callback)
            }
        } catch (e: Exception) {
        }
    }
}

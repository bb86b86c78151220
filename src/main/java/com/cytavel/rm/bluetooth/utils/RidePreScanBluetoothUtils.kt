/*
 * Starts a 20-second scan with a shared callback, at most once per minute, and only while the scan
 * cache has memory caching on and Bluetooth is enabled.
 */
package com.cytavel.rm.bluetooth.utils

import com.cytavel.rm.bluetooth.RideBluetoothManager
import com.cytavel.rm.bluetooth.scanner.RidePreScanCallBackImpl

object RidePreScanBluetoothUtils {
    /**
     * The initial -1 lets the first call pass the one-minute check.
     */
    private var lastPreTimeStamp = -1L
    private const val OFFSET_TIMESTAMP = 60 * 1000L
    private val scanCallBack = RidePreScanCallBackImpl()

    fun preScan() {
        try {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - lastPreTimeStamp < OFFSET_TIMESTAMP) {
                return
            }
            if (RideBluetoothManager.scanCache?.isEnableMemoryCache() != true) {
                return
            }
            if (!RideBluetoothUtils.bluetoothUsable()) {
                return
            }
            val scanner = RideBluetoothManager.scanner() ?: return
            scanner.start(20 * 1000L, null, scanCallBack)
            // Set only after the scan starts, so a call rejected by a check or by an exception can
            // retry immediately.
            lastPreTimeStamp = currentTimeMillis
        } catch (e: Exception) {
        }
    }
}

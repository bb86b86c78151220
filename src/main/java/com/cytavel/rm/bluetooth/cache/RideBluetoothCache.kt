/*
 * Declares a name-keyed cache of MAC addresses and BluetoothDevice objects, with optional memory
 * caching, lifecycle hooks for cleanup and an explicit commit step for persisting.
 */
package com.cytavel.rm.bluetooth.cache

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult

interface RideBluetoothCache {
    fun saveDevice(device: BluetoothDevice)
    fun saveScanResult(scanResult: ScanResult)
    fun loadMacAddress(localName: String): String?
    fun loadDeviceFromMemory(localName: String): BluetoothDevice?
    fun replaceCacheWithAddress(name: String, address: String) {

    }

    fun deleteWithName(name: String) {

    }

    fun clearAll()

    fun onResume()
    fun onPause()
    fun commitCache()

    fun enableMemoryCache()
    fun isEnableMemoryCache(): Boolean
}

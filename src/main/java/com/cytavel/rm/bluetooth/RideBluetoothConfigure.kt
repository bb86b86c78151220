/*
 * Settings for the Bluetooth layer; both timeouts default to 8000, and the scan cache is on with
 * at most 100 entries.
 */
package com.cytavel.rm.bluetooth

import android.app.Application

data class RideBluetoothConfigure(
    val application: Application,
    val useScanCache: Boolean = true,
    val scanCacheMaxSize: Int = 100,
    val connectTimeout: Long = 8000,
    val writeTimeout: Long = 8000,
    val debug: Boolean = false,
)

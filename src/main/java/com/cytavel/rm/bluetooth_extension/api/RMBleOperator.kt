/*
 * Declares the BLE actions a host can request: scan with a config map, connect, cancel, read,
 * write and destroy.
 */
package com.cytavel.rm.bluetooth_extension.api

import android.content.Context
import java.io.IOException

interface RMBleOperator {

    fun bleCancelConnection()

    fun bleConnect()

    fun bleRead()

    fun bleScanWithConfig(context: Context, config: Map<*, *>?)

    @Throws(IOException::class)
    fun bleWriteData(data: Map<*, *>)

    fun destroy()
}

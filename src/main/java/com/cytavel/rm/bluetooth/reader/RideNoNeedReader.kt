/*
 * Used when reading is not supported: readData reports NOT_SUPPORT at once and ignores gatt and
 * proxy. It posts no global event and registers nothing, so destroy has nothing to release.
 */
package com.cytavel.rm.bluetooth.reader

import android.bluetooth.BluetoothGatt
import com.cytavel.rm.bluetooth.model.RideBluetoothReadResult
import com.cytavel.rm.bluetooth.model.RideBluetoothReadState
import com.cytavel.rm.bluetooth.wrapper.BluetoothGattCallbackListProxy
import java.util.UUID

/**
 * 描述: 不支持读取时使用的阅读者
 */
internal class RideNoNeedReader(
    private val deviceLocalName: String
) : RideBluetoothReader {

    /**
     * Random per instance, as in the other readers.
     */
    private val readUUID = UUID.randomUUID().toString()

    override fun deviceLocalName() = deviceLocalName

    override fun uuid() = readUUID

    override fun readData(
        gatt: BluetoothGatt?,
        gattCallBackListProxy: BluetoothGattCallbackListProxy?,
        readCallback: (RideBluetoothReadResult) -> Unit
    ) {
        readCallback.invoke(RideBluetoothReadResult(RideBluetoothReadState.NOT_SUPPORT))
    }

    override fun destroy() {}
}

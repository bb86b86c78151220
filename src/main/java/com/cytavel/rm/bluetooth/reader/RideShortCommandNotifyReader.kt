/*
 * Enables notifications on a protocol's notify characteristic in its short-command service and
 * reports each matching change event as a string result. readData checks the service and
 * characteristic, enables notify and writes the CCCD. Only after that does it register the
 * callback and add this object to the shared callback proxy list. Each later notification on that
 * characteristic triggers a characteristic read and a SUCCESS result built from the
 * characteristic's value.
 */
package com.cytavel.rm.bluetooth.reader

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor

import com.cytavel.rm.bluetooth.RideBleProtocol
import com.cytavel.rm.bluetooth.logger
import com.cytavel.rm.bluetooth.model.RideBluetoothReadResult
import com.cytavel.rm.bluetooth.model.RideBluetoothReadState
import com.cytavel.rm.bluetooth.wrapper.BluetoothGattCallbackListProxy
import com.cytavel.rm.bluetooth.wrapper.DefaultBluetoothGattCallbackProxy

import java.util.UUID

/**
 * 短命令 Notify monitor：
 * 开启 Notify 监听，收到通知后主动执行一次读取，并以字符串返回特征值内容
 */
internal class RideShortCommandNotifyReader(
    private val deviceLocalName: String,
    private val protocol: RideBleProtocol = RideBleProtocol.HB,
) : DefaultBluetoothGattCallbackProxy(), RideBluetoothReader {

    /**
     * Stays null until readData finishes setup. After destroy clears it, change events invoke no
     * callback, although readSuccessEvent still runs.
     */
    private var readCallback: ((RideBluetoothReadResult) -> Unit)? = null

    private val readUUID = UUID.randomUUID().toString()

    override fun deviceLocalName(): String? = deviceLocalName
    override fun uuid(): String = readUUID
    override fun destroy() {
        closeSelf()
        readCallback = null
    }

    override fun onCharacteristicChangedProxy(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?
    ) {
        super.onCharacteristicChangedProxy(gatt, characteristic)

        if (gatt == null || characteristic == null) return
        if (characteristic.uuid != protocol.notifyUuid) return
        // A read is requested on every notification, and the result is built from
        // characteristic.value as it stands right after the request is issued.
        gatt.readCharacteristic(characteristic)
        val resultData = characteristic.value
        // Kotlin's String(ByteArray) decodes as UTF-8, so this reader returns text, unlike the hex
        // strings of RideRawNotifyReader.
        this.readCallback?.invoke(RideBluetoothReadResult(RideBluetoothReadState.SUCCESS, data = String(resultData)))
        readSuccessEvent(readData = String(resultData))
    }

    override fun readData(
        gatt: BluetoothGatt?,
        bluetoothGattCallbackListProxy: BluetoothGattCallbackListProxy?,
        callback: (RideBluetoothReadResult) -> Unit
    ) {
        closeSelf()
        if (gatt == null || bluetoothGattCallbackListProxy == null) {
            callback.invoke(RideBluetoothReadResult(RideBluetoothReadState.FAILED, -1))
            readErrorEvent()
            return
        }
        // Looks up serviceUuidShort rather than serviceUuid, and uses the HB protocol when the
        // caller passes none.
        val services = gatt.getService(protocol.serviceUuidShort)
        if (services == null) {
            callback.invoke(RideBluetoothReadResult(RideBluetoothReadState.FAILED, -3))
            readErrorEvent()
            return
        }

        val characterByUUID = services.getCharacteristic(protocol.notifyUuid)
        if (characterByUUID == null) {
            callback.invoke(RideBluetoothReadResult(RideBluetoothReadState.FAILED, -4))
            readErrorEvent()
            return
        }

        // The result is logged, and a false value stops setup with a failure.
        val characterSet = gatt.setCharacteristicNotification(
            characterByUUID,
            true
        )
        logger(msg = "RideShortCommandNotifyReader setCharacteristicNotification: $characterSet")
        if (!characterSet) {
            // This failure reuses code -1, the same as a null gatt or proxy list, and nothing has
            // been registered yet.
            callback.invoke(RideBluetoothReadResult(RideBluetoothReadState.FAILED, -1))
            readErrorEvent()
            return
        }

        // Only the CCCD of the characteristic gets the enable value, and
        // write results are not checked.
        characterByUUID.descriptors?.forEach { descriptor ->
            if (descriptor.uuid != UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")) return@forEach
            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            gatt.writeDescriptor(descriptor)
            logger(msg = "RideShortCommandNotifyReader writeDescriptor: $characterSet")
        }

        // Registration follows the descriptor write request, and nothing here waits for that write
        // to complete before the reader counts as subscribed.
        this.resetSelf()
        this.readCallback = callback
        bluetoothGattCallbackListProxy.addProxy(this@RideShortCommandNotifyReader)
    }
}

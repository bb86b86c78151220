/*
 * Waits for data that the device pushes as notifications on the protocol's notify characteristic,
 * instead of issuing a read. readData checks the service and characteristic, switches
 * notifications on, resets the parser, stores the callback and registers with the callback list
 * proxy. After that, each change goes through onCharacteristicChangedProxy and
 * HBBluetoothDataParse. Failures close the reader and post a failure event. A success keeps the
 * callback, so each later parsed value can report again.
 */
package com.cytavel.rm.bluetooth.reader

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import com.cytavel.rm.bluetooth.RideBleProtocol
import com.cytavel.rm.bluetooth.logger
import com.cytavel.rm.bluetooth.model.RideBluetoothReadResult
import com.cytavel.rm.bluetooth.model.RideBluetoothReadState
import com.cytavel.rm.bluetooth.reader.parse.HBBluetoothDataParse
import com.cytavel.rm.bluetooth.wrapper.BluetoothGattCallbackListProxy
import com.cytavel.rm.bluetooth.wrapper.DefaultBluetoothGattCallbackProxy
import java.util.UUID

/**
 * 描述: 通过通知触发读取事件的阅读者
 */
internal class RideLongCommandNotifyReader(
    private val deviceLocalName: String,
    private val protocol: RideBleProtocol = RideBleProtocol.HB,
) : DefaultBluetoothGattCallbackProxy(), RideBluetoothReader {
    /**
     * 蓝牙解析
     */
    private val hbReader: HBBluetoothDataParse by lazy { HBBluetoothDataParse() }

    /**
     * 读取的回调
     */
    private var readCallback: ((RideBluetoothReadResult) -> Unit)? = null

    /**
     * Random per instance, so this reader's global events can be told apart from other readers on
     * the same device.
     */
    private val readUUID = UUID.randomUUID().toString()

    override fun deviceLocalName() = deviceLocalName

    override fun uuid() = readUUID

    override fun readData(
        gatt: BluetoothGatt?,
        gattCallBackListProxy: BluetoothGattCallbackListProxy?,
        readCallback: (RideBluetoothReadResult) -> Unit
    ) {
        closeSelf()
        if (gatt == null || gattCallBackListProxy == null) {
            // -1 means the gatt or proxy is missing, or notifications cannot be switched on. -3 and
            // -4 below mean the service or the notify characteristic is missing.
            readCallback.invoke(RideBluetoothReadResult(RideBluetoothReadState.FAILED, -1))
            readErrorEvent()
            return
        }
        val service = gatt.getService(protocol.serviceUuid)
        if (service == null) {
            readCallback.invoke(RideBluetoothReadResult(RideBluetoothReadState.FAILED, -3))
            readErrorEvent()
            return
        }
        val notifyCharacter = service.getCharacteristic(protocol.notifyUuid)
        if (notifyCharacter == null) {
            readCallback.invoke(RideBluetoothReadResult(RideBluetoothReadState.FAILED, -4))
            readErrorEvent()
            return
        }
        // Notifications need both the local flag here and the enable value written to the client
        // configuration descriptor below. A false flag result fails the read; the descriptor
        // write result is only logged.
        val notifySet = gatt.setCharacteristicNotification(notifyCharacter, true)
        logger(msg = "RideLongCommandNotifyReader setCharacteristicNotification: $notifySet")
        if (!notifySet) {
            readCallback.invoke(RideBluetoothReadResult(RideBluetoothReadState.FAILED, -1))
            readErrorEvent()
            return
        }
        // If the characteristic has no descriptor with this standard Client Characteristic
        // Configuration uuid, the write is skipped silently and setup still succeeds.
        notifyCharacter.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"))?.let {
            it.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            logger(
                msg = "RideLongCommandNotifyReader writeDescriptor: ${gatt.writeDescriptor(it)}"
            )
        }
        // No read is sent here; data arrives only when the device notifies after the reader is
        // registered.
        resetSelf()
        hbReader.reset()
        this.readCallback = readCallback
        gattCallBackListProxy.addProxy(this)
    }

    /**
     * Any notification seen afterwards finds readCallback null and returns at the first check.
     */
    override fun destroy() {
        closeSelf()
        readCallback = null
    }

    override fun onCharacteristicChangedProxy(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?
    ) {
        // Unlike the default reader's read handler, a missing callback returns here without
        // calling closeSelf.
        if (readCallback == null) return
        if (gatt == null || characteristic == null) {
            readCallback?.invoke(RideBluetoothReadResult(RideBluetoothReadState.FAILED))
            closeSelf()
            readErrorEvent()
            return
        }
        // Changes on any other characteristic are ignored, with no closing and no report.
        if (characteristic.uuid != protocol.notifyUuid) return
        // An empty notification triggers a read of the same characteristic. The request's result
        // is discarded and nothing is reported.
        if (characteristic.value.isEmpty()) {
            gatt.readCharacteristic(characteristic)
            return
        }
        // Each non-empty notification is parsed with the same hbReader state. A null value reports
        // FAILED with the version forwarded to the event. On failure, closeSelf runs before the
        // callback, the reverse of the default reader's order.
        try {
            hbReader.parse(gatt, characteristic) { value, version ->
                if (value != null) {
                    logger(msg = "RideLongCommandNotifyReader : $value")
                    readCallback?.invoke(
                        RideBluetoothReadResult(
                            RideBluetoothReadState.SUCCESS,
                            data = value
                        )
                    )
                    readSuccessEvent(version, value)
                } else {
                    closeSelf()
                    readCallback?.invoke(RideBluetoothReadResult(RideBluetoothReadState.FAILED))
                    readErrorEvent(version)
                }
            }
        } catch (e: Exception) {
            logger(msg = "read exception: $e")
            closeSelf()
            readCallback?.invoke(RideBluetoothReadResult(RideBluetoothReadState.FAILED))
            readErrorEvent()
        }
    }
}

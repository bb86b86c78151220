/*
 * Subscribes to a protocol's notify characteristic on an existing GATT connection and turns each
 * non-empty notification into a hex-string read result. readData checks the service, the notify
 * characteristic and a writable write characteristic, then registers the caller's callback and
 * adds this object to the shared callback proxy list. Only after that does it enable notify and
 * write the CCCD. The descriptor-write event fires onNotifyReady once, and later change events
 * deliver data through readCallback. Setup failures go through failNotifyEnable, which needs
 * readCallback already set.
 */
package com.cytavel.rm.bluetooth.reader

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor

import com.cytavel.rm.bluetooth.RideBleProtocol
import com.cytavel.rm.bluetooth.hb.HexUtils
import com.cytavel.rm.bluetooth.logger
import com.cytavel.rm.bluetooth.model.RideBluetoothReadResult
import com.cytavel.rm.bluetooth.model.RideBluetoothReadState
import com.cytavel.rm.bluetooth.wrapper.BluetoothGattCallbackListProxy
import com.cytavel.rm.bluetooth.wrapper.DefaultBluetoothGattCallbackProxy

import java.util.UUID

/**
 * 纯 Notify 接收模式：
 * 1. 开启 notify 成功后通过 [onNotifyReady] 通知调用方。
 * 2. 收到 notify 数据后返回读取结果。
 */
internal class RideRawNotifyReader(
    private val deviceLocalName: String,
    private val protocol: RideBleProtocol,
) : DefaultBluetoothGattCallbackProxy(), RideBluetoothReader {

    /**
     * Set only after readData passes its capability checks. While it is null, both GATT event
     * handlers ignore incoming events, which is how destroy and failNotifyEnable silence this
     * reader.
     */
    private var readCallback: ((RideBluetoothReadResult) -> Unit)? = null
    /** notify 通道订阅成功后触发的回调 */
    var onNotifyReady: (() -> Unit)? = null

    override fun deviceLocalName(): String? = deviceLocalName
    private val readUUID = UUID.randomUUID().toString()

    override fun uuid(): String = readUUID
    override fun destroy() {
        closeSelf()
        readCallback = null
        onNotifyReady = null
    }

    /**
     * True only when enable() reports true and a read callback is registered. It turns false after
     * destroy or a failed notify setup, because both clear readCallback.
     */
    val isSubscribed: Boolean get() = this.enable() && readCallback != null

    override fun onCharacteristicChangedProxy(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?
    ) {
        val callback = readCallback ?: return
        // A null gatt or characteristic counts as a read failure and closes this reader, unlike
        // the UUID mismatch below, which is ignored without a result.
        if (gatt == null || characteristic == null) {
            callback.invoke(RideBluetoothReadResult(RideBluetoothReadState.FAILED))
            closeSelf()
            readErrorEvent()
            return
        }

        // The GATT callback is shared, so only this protocol's notify characteristic counts.
        if (characteristic.uuid != protocol.notifyUuid) return

        val value = characteristic.value
        // A null or empty payload produces no result; an explicit read is requested instead and
        // this notification ends here.
        if (value == null || value.isEmpty()) {
            val readSuccess = gatt.readCharacteristic(characteristic)
            logger(msg = "RideRawNotifyReader 未读取到重复读[$readSuccess]")
            return
        }

        try {
            // Any exception from the hex conversion turns this notification into a FAILED result
            // instead of SUCCESS.
            val content = HexUtils.byteArrayToString(value)
            logger(msg = "RideRawNotifyReader 收到数据 [${value.size}]：$content")
            readCallback?.invoke(
                RideBluetoothReadResult(
                    state = RideBluetoothReadState.SUCCESS,
                    data = content,
                )
            )
            // Nothing clears readCallback on success, so one readData can yield a SUCCESS callback
            // for every matching notification.
            readSuccessEvent(null, content)
        } catch (e: Exception) {
            logger(msg = "RideRawNotifyReader read exception: $e")
            closeSelf()
            readCallback?.invoke(
                RideBluetoothReadResult(
                    state = RideBluetoothReadState.FAILED,
                )
            )
            readErrorEvent()
        }

    }

    /** notify 开启失败时统一回调失败并清理状态。 */
    private fun failNotifyEnable(reason: String) {
        // Returning early when no callback is registered means a setup failure is reported at most
        // once, since readCallback is cleared below.
        val callback = readCallback ?: return
        logger(msg = "RideRawNotifyReader Notify 开启失败：$reason")
        closeSelf()
        readCallback = null
        onNotifyReady = null
        // Every notify setup failure reports -201, unlike the -1, -3, -4 and -202 codes readData
        // returns before it registers anything.
        callback.invoke(RideBluetoothReadResult(RideBluetoothReadState.FAILED, -201))
        readErrorEvent()
    }

    override fun onDescriptorWriteProxy(
        gatt: BluetoothGatt?,
        descriptor: BluetoothGattDescriptor?,
        status: Int
    ) {
        // Other readers share the same GATT callbacks, so only the CCCD write for this protocol's
        // notify characteristic is handled.
        if (readCallback == null) return
        if (descriptor?.uuid != CCCD_UUID) return
        if (descriptor.characteristic?.uuid != protocol.notifyUuid) return

        logger(msg = "RideRawNotifyReader onDescriptorWrite status: $status")
        if (status != BluetoothGatt.GATT_SUCCESS) {
            failNotifyEnable("onDescriptorWrite status=$status")
            return
        }

        // notify 已生效，触发一次 onNotifyReady 回调
        val callback = onNotifyReady ?: return
        // Cleared before the call, so onNotifyReady fires at most once per setup, even if the
        // descriptor write is reported again.
        onNotifyReady = null
        callback.invoke()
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

        val mainService = gatt.getService(protocol.serviceUuid)
        if (mainService == null) {
            logger(msg = "RideRawNotifyReader service 为空: ${protocol.serviceUuid}")
            callback.invoke(RideBluetoothReadResult(RideBluetoothReadState.FAILED, -3))
            readErrorEvent()
            return
        }

        val notifyCharacteristic = mainService.getCharacteristic(protocol.notifyUuid)
        if (notifyCharacteristic == null) {
            logger(msg = "RideRawNotifyReader characteristic 为空: ${protocol.notifyUuid}")
            callback.invoke(RideBluetoothReadResult(RideBluetoothReadState.FAILED, -4))
            readErrorEvent()
            return
        }

        val writeCharacteristic = mainService.getCharacteristic(protocol.writeUuid)
        // Kotlin's infix and binds tighter than !=, so the properties are masked first. A
        // characteristic with only PROPERTY_WRITE passes, while a missing write characteristic
        // gives 0 and fails with -202.
        val writeSupported = (writeCharacteristic?.properties ?: 0) and
            (
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE or
                    BluetoothGattCharacteristic.PROPERTY_WRITE
                ) != 0
        val notifySupported = notifyCharacteristic.properties and
            BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0
        if (!writeSupported || !notifySupported) {
            logger(
                msg = "RideRawNotifyReader 特征能力不匹配 write=${writeCharacteristic?.properties} notify=${notifyCharacteristic.properties}"
            )
            callback.invoke(RideBluetoothReadResult(RideBluetoothReadState.FAILED, -202))
            readErrorEvent()
            return
        }

        // Registration comes before enabling notify, so failNotifyEnable has a callback to report
        // to and the descriptor-write event reaches this reader.
        resetSelf()
        readCallback = callback
        bluetoothGattCallbackListProxy.addProxy(this@RideRawNotifyReader)

        val setNotifyResult = gatt.setCharacteristicNotification(
            notifyCharacteristic,
            true
        )
        logger(msg = "RideRawNotifyReader setCharacteristicNotification: $setNotifyResult")
        if (!setNotifyResult) {
            failNotifyEnable("setCharacteristicNotification 返回 false")
            return
        }

        val cccD = notifyCharacteristic.getDescriptor(CCCD_UUID)
        if (cccD == null) {
            failNotifyEnable("未找到 CCCD 描述符")
            return
        }

        cccD.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        // A true return only means the write was issued; success is confirmed later in
        // onDescriptorWriteProxy.
        val writeNotifyResult = gatt.writeDescriptor(cccD)
        logger(msg = "RideRawNotifyReader writeDescriptor[${cccD.uuid}]: $writeNotifyResult")
        if (!writeNotifyResult) {
            failNotifyEnable("writeDescriptor 返回 false")
        }
    }

    companion object {
        /**
         * Standard Client Characteristic Configuration Descriptor UUID (0x2902).
         */
        private val CCCD_UUID: UUID =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}

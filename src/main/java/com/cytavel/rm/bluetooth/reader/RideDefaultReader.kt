/*
 * Reads one value from the protocol's read characteristic with a single GATT read and handles the
 * reply in onCharacteristicReadProxy. readData looks up the service and characteristic, stores the
 * callback, resets the parser and registers itself with the callback list proxy. Only then does it
 * issue the read. HBBluetoothDataParse turns the reply into a value and a version, which drive
 * both the result callback and the global event. Failure paths call closeSelf; the success path
 * does not, and it keeps the callback.
 */
package com.cytavel.rm.bluetooth.reader

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import com.cytavel.rm.bluetooth.RideBleProtocol
import com.cytavel.rm.bluetooth.logger
import com.cytavel.rm.bluetooth.model.RideBluetoothReadResult
import com.cytavel.rm.bluetooth.model.RideBluetoothReadState
import com.cytavel.rm.bluetooth.reader.parse.HBBluetoothDataParse
import com.cytavel.rm.bluetooth.wrapper.BluetoothGattCallbackListProxy
import com.cytavel.rm.bluetooth.wrapper.DefaultBluetoothGattCallbackProxy
import java.util.UUID

/**
 * 描述: 车辆默认协议的数据阅读者
 */
internal class RideDefaultReader(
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
     * Random per instance, so two readers for the same device still post distinct rwUUID values.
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
            // A missing gatt or proxy fails without a code, unlike the -3 and -4 cases below. The
            // callback is invoked directly and is never stored.
            readCallback.invoke(RideBluetoothReadResult(RideBluetoothReadState.FAILED))
            closeSelf()
            readErrorEvent()
            return
        }
        val service = gatt.getService(protocol.serviceUuid)
        if (service == null) {
            readCallback.invoke(RideBluetoothReadResult(RideBluetoothReadState.FAILED, -3))
            readErrorEvent()
            return
        }
        val readCharacter = service.getCharacteristic(protocol.readUuid)
        if (readCharacter == null) {
            readCallback.invoke(RideBluetoothReadResult(RideBluetoothReadState.FAILED, -4))
            readErrorEvent()
            return
        }
        // The callback and parser are ready, and the reader is handed to the proxy, before
        // readCharacteristic is sent, so the reply finds the reader prepared.
        this.readCallback = readCallback
        hbReader.reset()
        resetSelf()
        gattCallBackListProxy.addProxy(this)
        gatt.readCharacteristic(readCharacter)
    }

    override fun destroy() {
        readCallback = null
        closeSelf()
    }

    override fun onCharacteristicReadProxy(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int
    ) {
        super.onCharacteristicReadProxy(gatt, characteristic, status)
        // A reply that arrives after destroy finds the callback null. It closes the reader and
        // reports nothing.
        if (readCallback == null) {
            closeSelf()
            return
        }
        if (gatt == null || characteristic == null) {
            readCallback?.invoke(RideBluetoothReadResult(RideBluetoothReadState.FAILED))
            closeSelf()
            readErrorEvent()
            return
        }
        // An empty value from a successful read is not parsed and nothing is reported. The same
        // characteristic is read again, and the result of that request is only logged.
        if (status == BluetoothGatt.GATT_SUCCESS && characteristic.value.isEmpty()) {
            val isSend: Boolean = gatt.readCharacteristic(characteristic)
            logger(
                "RideBluetooth",
                "RideDefaultReader 未读取到重复读[${isSend}]"
            )
            return
        }
        // A non-null parsed value reports SUCCESS with that data and posts a success event
        // carrying the version. A null value reports FAILED, closes the reader and posts a failure
        // event with the version. An exception from parse posts the failure event without a
        // version, so singleCommand is false.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            try {
                hbReader.parse(gatt, characteristic) { value, version ->
                    if (value != null) {
                        logger("RideBluetooth", "RideDefaultReader read success: $value")
                        readCallback?.invoke(
                            RideBluetoothReadResult(
                                RideBluetoothReadState.SUCCESS,
                                data = value
                            )
                        )
                        readSuccessEvent(version, value)
                    } else {
                        readCallback?.invoke(RideBluetoothReadResult(RideBluetoothReadState.FAILED))
                        closeSelf()
                        readErrorEvent(version)
                    }
                }
            } catch (e: Exception) {
                readCallback?.invoke(RideBluetoothReadResult(RideBluetoothReadState.FAILED))
                closeSelf()
                readErrorEvent()
            }
        } else {
            // Any status other than GATT_SUCCESS fails without attempting to parse.
            readCallback?.invoke(RideBluetoothReadResult(RideBluetoothReadState.FAILED))
            closeSelf()
            readErrorEvent()
        }
    }
}

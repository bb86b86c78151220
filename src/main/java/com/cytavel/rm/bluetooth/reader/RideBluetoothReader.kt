/*
 * Defines what a reader of one value from a connected BLE device must provide, plus two extensions
 * that post global read-failed and read-succeeded events. Each event is tagged with the reader's
 * local name and uuid. The readers in this package call these extensions right after invoking
 * their result callback.
 */
package com.cytavel.rm.bluetooth.reader

import android.bluetooth.BluetoothGatt
import com.cytavel.rm.bluetooth.event.RideBluetoothGlobalEvent
import com.cytavel.rm.bluetooth.event.RideBluetoothGlobalEventPoster
import com.cytavel.rm.bluetooth.model.RideBluetoothReadResult
import com.cytavel.rm.bluetooth.wrapper.BluetoothGattCallbackListProxy

/**
 * 描述:蓝牙数据读取者
 */
interface RideBluetoothReader {

    /**
     * 设备的本地名称，可能为空
     */
    fun deviceLocalName(): String?

    /**
    RideBluetoothReader 牵扯到 ride 外部监听,uuid 用来区分不同的 reader。
     */
    fun uuid(): String

    /**
     * 用来读取数据
     * @param gatt 连接成功的gatt
     * @param gattCallBackListProxy 代理接收蓝牙事件
     * @param readCallback 读取回调
     */
    fun readData(
        gatt: BluetoothGatt?,
        gattCallBackListProxy: BluetoothGattCallbackListProxy?,
        readCallback: (RideBluetoothReadResult) -> Unit
    )

    /**
     * 销毁
     */
    fun destroy()
}

/**
 * 读取失败事件
 */
fun RideBluetoothReader.readErrorEvent(version: Int? = null) {
    // singleCommand is true only when version is exactly 1. The default null, or a value such as
    // 2, posts false. Both extensions map it the same way.
    RideBluetoothGlobalEventPoster.post(
        event = RideBluetoothGlobalEvent.READ_FAILED,
        localName = deviceLocalName(),
        singleCommand = version == 1,
        rwUUID = uuid()
    )
}

/**
 * 读取成功事件
 */
fun RideBluetoothReader.readSuccessEvent(version: Int? = null, readData: String? = null) {
    RideBluetoothGlobalEventPoster.post(
        event = RideBluetoothGlobalEvent.READ_SUCCESS,
        localName = deviceLocalName(),
        singleCommand = version == 1,
        rwUUID = uuid(),
        readData = readData
    )
}

package com.cytavel.rm.bluetooth.wrapper

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor

/**
 * 说明：[android.bluetooth.BluetoothGattCallback]事件回调增强，转发
 */
interface BluetoothGattCallbackProxy {

    /**
     * 是否允许回调事件
     *
     * true：允许，
     * false：不允许
     * */
    fun enable(): Boolean

    /**
     *  参见[android.bluetooth.BluetoothGattCallback.onCharacteristicChanged]
     * */
    fun onCharacteristicChangedProxy(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?
    ) {
    }

    /**
     * 参见[android.bluetooth.BluetoothGattCallback.onCharacteristicRead]
     * */
    fun onCharacteristicReadProxy(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int
    ) {
    }

    /**
     * 参见[android.bluetooth.BluetoothGattCallback.onCharacteristicWrite]
     * */
    fun onCharacteristicWriteProxy(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int
    ) {
    }

    /**
     * 参见[android.bluetooth.BluetoothGattCallback.onConnectionStateChange]
     * */
    fun onConnectionStateChangeProxy(gatt: BluetoothGatt?, status: Int, newState: Int) {
    }

    /**
     * 参见[android.bluetooth.BluetoothGattCallback.onDescriptorRead]
     * */
    fun onDescriptorReadProxy(
        gatt: BluetoothGatt?,
        descriptor: BluetoothGattDescriptor?,
        status: Int
    ) {
    }

    /**
     * 参见[android.bluetooth.BluetoothGattCallback.onDescriptorWrite]
     * */
    fun onDescriptorWriteProxy(
        gatt: BluetoothGatt?,
        descriptor: BluetoothGattDescriptor?,
        status: Int
    ) {
    }

    /**
     * 参见[android.bluetooth.BluetoothGattCallback.onMtuChanged]
     * */
    fun onMtuChangedProxy(gatt: BluetoothGatt?, mtu: Int, status: Int) {
    }

    /**
     * 参见[android.bluetooth.BluetoothGattCallback.onPhyRead]
     * */
    fun onPhyReadProxy(gatt: BluetoothGatt?, txPhy: Int, rxPhy: Int, status: Int) {
    }

    /**
     * 参见[android.bluetooth.BluetoothGattCallback.onPhyUpdate]
     * */
    fun onPhyUpdateProxy(gatt: BluetoothGatt?, txPhy: Int, rxPhy: Int, status: Int) {
    }

    /**
     * 参见[android.bluetooth.BluetoothGattCallback.onReadRemoteRssi]
     * */
    fun onReadRemoteRssiProxy(gatt: BluetoothGatt?, rssi: Int, status: Int) {
    }

    /**
     * 参见[android.bluetooth.BluetoothGattCallback.onReliableWriteCompleted]
     * */
    fun onReliableWriteCompletedProxy(gatt: BluetoothGatt?, status: Int) {
    }

    /**
     * 参见[android.bluetooth.BluetoothGattCallback.onServicesDiscovered]
     * */
    fun onServicesDiscoveredProxy(gatt: BluetoothGatt?, status: Int) {
    }

}

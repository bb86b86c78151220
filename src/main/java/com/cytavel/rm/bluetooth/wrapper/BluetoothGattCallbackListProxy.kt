package com.cytavel.rm.bluetooth.wrapper

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import com.cytavel.rm.bluetooth.event.RideBluetoothGlobalEvent
import com.cytavel.rm.bluetooth.event.RideBluetoothGlobalEventPoster
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass

/**
 * 说明：一个连接唯一的[BluetoothGattCallback]，把系统回调分发给列表中的[BluetoothGattCallbackProxy]。
 *
 * 构造时传入的proxy（连接的持有者）常驻列表，enable()为false时只是不回调；
 * 之后通过[addProxy]加入的proxy（连接、读、写等一次性监听）在closeSelf()后被移出列表，
 * 需要时再resetSelf()并重新addProxy。
 */
class BluetoothGattCallbackListProxy(owners: List<BluetoothGattCallbackProxy>) : BluetoothGattCallback() {

    private val owners = ArrayList(owners)

    private val proxies = CopyOnWriteArrayList<BluetoothGattCallbackProxy>(owners)

    /**
     * The same instance is never listed twice.
     */
    fun addProxy(proxy: BluetoothGattCallbackProxy) {
        removeClosed()
        proxies.addIfAbsent(proxy)
    }

    /**
     * Removes every listed proxy of this type (or a subtype), owners included.
     */
    fun removeProxyWithType(type: KClass<out BluetoothGattCallbackProxy>) {
        proxies.removeAll { type.isInstance(it) }
    }

    private fun removeClosed() {
        proxies.removeAll { !it.enable() && it !in owners }
    }

    /**
     * Each event goes to the proxies listed when it arrives; one that closes itself meanwhile is
     * skipped.
     */
    private inline fun dispatch(action: (BluetoothGattCallbackProxy) -> Unit) {
        proxies.forEach {
            if (it.enable()) {
                action(it)
            }
        }
        removeClosed()
    }

    override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
        dispatch { it.onCharacteristicChangedProxy(gatt, characteristic) }
    }

    override fun onCharacteristicRead(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
        dispatch { it.onCharacteristicReadProxy(gatt, characteristic, status) }
    }

    override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
        dispatch { it.onCharacteristicWriteProxy(gatt, characteristic, status) }
    }

    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        dispatch { it.onConnectionStateChangeProxy(gatt, status, newState) }
    }

    override fun onDescriptorRead(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
        dispatch { it.onDescriptorReadProxy(gatt, descriptor, status) }
    }

    override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
        dispatch { it.onDescriptorWriteProxy(gatt, descriptor, status) }
    }

    override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
        RideBluetoothGlobalEventPoster.post(RideBluetoothGlobalEvent.MTU_CHANGED) {
            putString("tag", "BluetoothGattCallbackListProxy")
            putString("mtu", mtu.toString())
            putString("status", status.toString())
        }
        dispatch { it.onMtuChangedProxy(gatt, mtu, status) }
    }

    override fun onPhyRead(gatt: BluetoothGatt?, txPhy: Int, rxPhy: Int, status: Int) {
        dispatch { it.onPhyReadProxy(gatt, txPhy, rxPhy, status) }
    }

    override fun onPhyUpdate(gatt: BluetoothGatt?, txPhy: Int, rxPhy: Int, status: Int) {
        dispatch { it.onPhyUpdateProxy(gatt, txPhy, rxPhy, status) }
    }

    override fun onReadRemoteRssi(gatt: BluetoothGatt?, rssi: Int, status: Int) {
        dispatch { it.onReadRemoteRssiProxy(gatt, rssi, status) }
    }

    override fun onReliableWriteCompleted(gatt: BluetoothGatt?, status: Int) {
        dispatch { it.onReliableWriteCompletedProxy(gatt, status) }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
        dispatch { it.onServicesDiscoveredProxy(gatt, status) }
    }
}

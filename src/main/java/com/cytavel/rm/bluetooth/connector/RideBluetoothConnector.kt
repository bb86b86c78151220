/*
 * Turns an LE GATT connection into a suspending call. connectDevice registers a
 * ConnectDeviceGattCallbackProxy on the shared BluetoothGattCallbackListProxy, opens the
 * connection, and suspends. That proxy resumes it with SUCCESS, RETRY or FAILED after stepping
 * through connect, an optional MTU request and service discovery. Only after discovery succeeds is
 * the gatt handed back still open, along with any MTU that was accepted. disConnectDevice adds a
 * separate proxy that closes the gatt once the disconnected state is reported. Before each proxy
 * is added, removeProxyWithType is called for its type.
 */
package com.cytavel.rm.bluetooth.connector

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile

import com.cytavel.rm.bluetooth.RideBluetoothConfigure
import com.cytavel.rm.bluetooth.RideBluetoothManager
import com.cytavel.rm.bluetooth.dsl.resumeContinuation
import com.cytavel.rm.bluetooth.event.RideBluetoothGlobalEvent
import com.cytavel.rm.bluetooth.event.RideBluetoothGlobalEventPoster
import com.cytavel.rm.bluetooth.logger
import com.cytavel.rm.bluetooth.utils.RideBluetoothUtils
import com.cytavel.rm.bluetooth.wrapper.BluetoothGattCallbackListProxy
import com.cytavel.rm.bluetooth.wrapper.DefaultBluetoothGattCallbackProxy

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * configure supplies the application context used both for connectGatt and for the
 * connection-state checks.
 */
class RideBluetoothConnector(private val configure: RideBluetoothConfigure) {

    /**
     * description 建立连接接口
     * @param device 蓝牙设备
     * @param mtu mtu的大小,默认不设置是不会去更改mtu大小的
     * 注：这个函数不能直接拿出去单独使用的；关于proxy的知识请仔细查看[BluetoothGattCallbackListProxy]文档
     * @return 连接结果，如果再次使用gatt需要使用到返回回来的gatt
     */
    suspend fun connectDevice(
        device: BluetoothDevice,
        proxyCallback: BluetoothGattCallbackListProxy,
        mtu: Int? = null,
    ): RideBluetoothConnectResult {
        logger("RideBluetooth", "connectDevice: 准备去连接")
        return suspendCancellableCoroutine { continuation ->
            proxyCallback.removeProxyWithType(ConnectDeviceGattCallbackProxy::class)
            // The proxy is registered before connectGatt, so it is already in the list when the
            // first connection-state callback arrives.
            proxyCallback.addProxy(ConnectDeviceGattCallbackProxy(continuation, device, mtu))
            // Uses a direct connection (autoConnect false) over LE. The returned gatt is only closed
            // on cancellation; the caller gets it from the result delivered by the callbacks.
            val gatt = device.connectGatt(configure.application, false, proxyCallback, BluetoothDevice.TRANSPORT_LE)
            // If the waiting coroutine is cancelled, the connect proxy is removed and the gatt
            // returned by connectGatt is closed.
            continuation.invokeOnCancellation {
                proxyCallback.removeProxyWithType(ConnectDeviceGattCallbackProxy::class)
                gatt?.close()
            }
        }
    }

    /**
     * description 断开连接接口
     * @param device 蓝牙设备
     * @param gatt [BluetoothDevice.connectGatt]返回的值
     * 注意：断开连接虽然是在这个connect的类中，但是仍然还是不能够随意拿出去用的，还是需要使用[BluetoothGattCallbackListProxy]传递进来使用的
     */
    fun disConnectDevice(
        device: BluetoothDevice,
        proxy: BluetoothGattCallbackListProxy?,
        gatt: BluetoothGatt? = null,
        displayName: String? = null,
    ) {
        try {
            // This acts only when the system reports the device as connected and a gatt was passed
            // in; otherwise the call does nothing. Any exception thrown inside is swallowed.
            if (RideBluetoothUtils.isConnect(configure.application, device) && gatt != null) {
                proxy?.removeProxyWithType(DisConnectDeviceGattCallbackProxy::class)
                // The gatt is not closed here; DisConnectDeviceGattCallbackProxy closes it when
                // the disconnected state arrives.
                proxy?.addProxy(DisConnectDeviceGattCallbackProxy(gatt))
                gatt.disconnect()
                // The event label falls back to device.name when displayName is null.
                RideBluetoothGlobalEventPoster.post(RideBluetoothGlobalEvent.DISCONNECT, displayName ?: device.name)
            }
        } catch (e: Exception) {
        }

    }

    /**
     * 查看设备是否连接上了
     */
    fun isConnected(device: BluetoothDevice): Boolean {
        return RideBluetoothUtils.isConnect(configure.application, device)
    }


    /**
     * description 用来连接设备的BluetoothGattCallbackProxy
     */
    private class ConnectDeviceGattCallbackProxy(
        private val continuation: CancellableContinuation<RideBluetoothConnectResult>,
        private val device: BluetoothDevice,
        private val mtu: Int? = null,
    ) : DefaultBluetoothGattCallbackProxy() {

        /**
         * Holds the MTU accepted in onMtuChangedProxy so it can be carried into the SUCCESS
         * result. It is reset on every connection-state change.
         */
        private var mtuValue: Int? = null

        override fun onConnectionStateChangeProxy(gatt: BluetoothGatt?, status: Int, newState: Int) {
            super.onConnectionStateChangeProxy(gatt, status, newState)
            mtuValue = null
            //如果gatt为空，表示gatt回废弃，直接close并且返回继续
            if (gatt == null) {
                closeSelf()
                resumeContinuation(continuation, RideBluetoothConnectResult(ConnectStatusEnum.FAILED))
                return
            }

            //如果状态是未连接，并且错误码是133，重新connected
            if (newState == BluetoothProfile.STATE_DISCONNECTED && status == 133) {
                // A disconnect with status 133 resumes with RETRY rather than FAILED, leaving the
                // retry to the caller. The gatt is closed in both cases.
                gatt.close()
                closeSelf()
                resumeContinuation(continuation, RideBluetoothConnectResult(ConnectStatusEnum.RETRY))
                return
            }

            // Any other disconnect is FAILED. This check must come after the 133 case; otherwise a
            // 133 would also end as FAILED.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt.close()
                closeSelf()
                resumeContinuation(continuation, RideBluetoothConnectResult(ConnectStatusEnum.FAILED))
                return
            }

            // A successful connect does not resume the coroutine; resumption comes from a later
            // callback. A connect with a non-success status closes the gatt and fails. Other
            // states are ignored.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    //只有需要mtu，并且mtu大小合法才开始去请求
                    if (mtu != null && supportMtu()) {
                        logger("RideBluetooth", "开始请求mtu，请求的大小为: $mtu")
                        // When the request is accepted, service discovery continues from onMtuChangedProxy.
                        val mtuResult = gatt.requestMtu(mtu)
                        RideBluetoothGlobalEventPoster.post(RideBluetoothGlobalEvent.MTU_REQUEST) {
                            putString("tag", "ConnectDeviceGattCallbackProxy")
                            putString("mtu", mtu.toString())
                            putString("mtuResult", "$mtuResult")
                        }
                        // When requestMtu returns false the request was not started, so discovery
                        // is begun here to keep the sequence moving.
                        if (!mtuResult) {
                            gatt.discoverServices()
                        }
                    } else {
                        logger("RideBluetooth", "不需要mtu 直接discoverServices")
                        gatt.discoverServices()
                    }
                } else {
                    gatt.close()
                    closeSelf()
                    resumeContinuation(continuation, RideBluetoothConnectResult(ConnectStatusEnum.FAILED))
                }
            }

        }

        override fun onMtuChangedProxy(gatt: BluetoothGatt?, newMtu: Int, status: Int) {
            super.onMtuChangedProxy(gatt, newMtu, status)
            if (gatt == null) {
                closeSelf()
                resumeContinuation(continuation, RideBluetoothConnectResult(ConnectStatusEnum.FAILED))
                return
            }

            // A failed MTU change leaves mtuValue null, but discovery still runs, so the
            // connection can still succeed.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mtuValue = newMtu
            }

            gatt.discoverServices()
        }

        override fun onServicesDiscoveredProxy(gatt: BluetoothGatt?, status: Int) {
            super.onServicesDiscoveredProxy(gatt, status)
            if (gatt == null) {
                closeSelf()
                resumeContinuation(continuation, RideBluetoothConnectResult(ConnectStatusEnum.FAILED))
                return
            }
            logger("RideBluetooth", "onServicesDiscovered: status [$status]")
            // On success the gatt stays open and belongs to the caller. Every failure path closes
            // it.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                //需要把缓存的Address更换了
                device.name?.apply {
                    // Skipped when the device has no name or no scan cache exists.
                    RideBluetoothManager.scanCache?.replaceCacheWithAddress(this, device.address)
                }
                closeSelf()
                resumeContinuation(continuation, RideBluetoothConnectResult(ConnectStatusEnum.SUCCESS, gatt, mtuValue))
            } else {
                gatt.close()
                closeSelf()
                resumeContinuation(continuation, RideBluetoothConnectResult(ConnectStatusEnum.FAILED))
            }

        }

        /**
         * For example, an mtu of 185 passes and is requested, while 23 or 600 fail, so the
         * connection goes straight to discoverServices.
         */
        private fun supportMtu(): Boolean {
            return mtu != null && mtu > 23 && mtu <= 512
        }

    }

    /**
     * description 用来断开连接的BluetoothGattCallbackProxy
     */
    private class DisConnectDeviceGattCallbackProxy(private val gatt: BluetoothGatt?) :
        DefaultBluetoothGattCallbackProxy() {

        /**
         * The gatt parameter shadows the constructor field, so the gatt from the callback is the
         * one closed. DISCONNECT_CLOSE is posted only on the disconnected state.
         */
        override fun onConnectionStateChangeProxy(gatt: BluetoothGatt?, status: Int, newState: Int) {
            super.onConnectionStateChangeProxy(gatt, status, newState)
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                //断开后关闭gatt
                gatt?.close()
                RideBluetoothGlobalEventPoster.post(RideBluetoothGlobalEvent.DISCONNECT_CLOSE)
                closeSelf()
            }
        }

    }
}

/*
 * Base class for a scan listener. The scanner asks it to filter results and reports success,
 * failure, cancellation or a cached device to it. onAttach and onDetach are called around its
 * registration. killSelf sets a one-way dead flag that makes the scanner drop the callback.
 */
package com.cytavel.rm.bluetooth.scanner

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult

import java.util.concurrent.atomic.AtomicBoolean

abstract class RideBluetoothScannerCallback {

    private val dead = AtomicBoolean(false)

    internal fun isDead(): Boolean {
        return dead.get()
    }

    open fun needScanEvent() = false

    internal fun killSelf() {
        dead.compareAndSet(false, true)
    }

    /**
     * Checked before registration and on each result; returning false removes the callback.
     */
    abstract fun needNextScan(): Boolean

    abstract fun onScanSuccess(result: ScanResult)

    abstract fun onScanCancel()

    //-1 蓝牙未打开 -2 扫描超时 -3 没有权限 其他为系统扫描错误码
    abstract fun onScanFailed(reason: Int)

    abstract fun onFindFromCache(device: BluetoothDevice)

    abstract fun onScanFilter(scanResult: ScanResult): Boolean

    open fun onAttach() = Unit

    open fun onDetach() = Unit
}

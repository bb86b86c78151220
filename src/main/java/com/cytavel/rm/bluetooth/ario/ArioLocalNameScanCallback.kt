/*
 * Turns scan events into a single found-or-failed outcome for one target name. Each terminal path
 * goes through finishFailed or its own compareAndSet on the shared flag. Whichever event arrives
 * first therefore decides between onFound and onFailed, and needNextScan returns false afterwards.
 */
package com.cytavel.rm.bluetooth.ario

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult

import com.cytavel.rm.bluetooth.scanner.RideBluetoothScannerCallback

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 独立 BLE 目标扫描回调：[ArioLeScanSession] 的一次性结果消费器。
 *
 * 按 `localName == targetLocalName`（忽略大小写）过滤，命中后回调 [onFound]，
 * 后续所有事件都被丢弃（保证 [onFound] / [onFailed] 最多触发一次）。
 */
internal class ArioLocalNameScanCallback(
    private val targetLocalName: String,
    private val onFound: (BluetoothDevice) -> Unit,
    private val onFailed: (Int) -> Unit,
) : RideBluetoothScannerCallback() {

    /** 第一个到达的事件赢：[onScanSuccess] / [onScanFailed] / [onScanCancel] / [onFindFromCache] 之间由此标志去重 */
    private val finished = AtomicBoolean(false)

    private fun finishFailed(code: Int) {
        // A failure arriving after success or after another failure is dropped.
        if (!finished.compareAndSet(false, true)) return
        onFailed(code)
    }

    companion object {
        private const val TAG = "ArioBleOperator"

        /**
         * 上层触发的主动取消（[onScanCancel]）。
         */
        internal const val SCAN_CANCELLED = -100

        /**
         * 扫描成功但命中设备为空。
         */
        internal const val SCAN_DEVICE_NULL = -101
    }

    /**
     * 从缓存找到设备时按失败结束（-2）
     */
    override fun onFindFromCache(cacheDevice: BluetoothDevice) {
        finishFailed(-2)
    }

    /**
     * 按 localName 过滤，忽略大小写相等才命中（严格语义：不做前缀/包含/模糊匹配）。
     */
    override fun onScanFilter(scanResult: ScanResult): Boolean =
        scanResult.scanRecord?.deviceName.equals(
            targetLocalName, true
        ) || scanResult.device?.name.equals(targetLocalName, true)


    override fun onScanSuccess(scanResult: ScanResult) {
        val device = scanResult.device
        // A matched result without a device ends as SCAN_DEVICE_NULL instead of calling onFound.
        if (device == null) {
            finishFailed(SCAN_DEVICE_NULL)
            return
        }
        if (!finished.compareAndSet(
                false, true
            )
        ) return  // 已由其他路径完成
        onFound(device)
    }

    override fun needNextScan(): Boolean {
        // True only while no outcome has been delivered.
        return !finished.get()
    }

    override fun onScanCancel() {
        // Cancellation is reported through onFailed with SCAN_CANCELLED, not through a separate
        // callback.
        finishFailed(SCAN_CANCELLED)
    }

    override fun onScanFailed(errorCode: Int) {
        // Platform and session codes, including the session's -1, -2 and -3, pass through
        // unchanged.
        finishFailed(errorCode)
    }

}

/*
 * Runs one low-latency BLE scan bounded by timeLimit and reports its outcome to an
 * ArioLocalNameScanCallback. start checks the adapter and location permission, arms a timeout and
 * then starts scanning. After that, results, batch results, platform failures, the timeout and
 * stop all race through finish, whose atomic flag lets only the first caller report and clean up.
 */
package com.cytavel.rm.bluetooth.ario

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import androidx.core.content.ContextCompat

import com.cytavel.rm.bluetooth.RideBluetoothManager
import com.cytavel.rm.bluetooth.logger
import com.cytavel.rm.bluetooth.utils.startScanBle
import com.cytavel.rm.bluetooth.utils.stopScanBle

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 单次 BLE 扫描封装。
 *
 * 单次扫描（[start] → [onScanResult]/[onScanFailed]/[stop]），内置超时。全程经 [finished] 原子化，
 * 保证 [ArioLocalNameScanCallback] 最多收到一次完成事件。
 */
internal class ArioLeScanSession(
    private val timeLimit: Long,
    private val callback: ArioLocalNameScanCallback,
) : ScanCallback() {

    private val appContext: Context = RideBluetoothManager.configure.application
    private val handler = Handler(Looper.getMainLooper())
    private val finished = AtomicBoolean(false)

    private var startAt = 0L
    /**
     * Counts every non-null result received before finishing, including devices the filter
     * rejects.
     */
    private var resultCount = 0
    /**
     * Held so finish can stop the scan; stays null when start fails before scanning.
     */
    private var adapter: BluetoothAdapter? = null

    private val timeoutTask = Runnable {
        // Losing the race to a result or stop means an outcome was already reported.
        if (!finish()) return@Runnable
        logger(TAG, "扫描超时 ${timeLimit}ms，期间共收到 $resultCount 条广播（含其他设备）")
        // 超时
        callback.onScanFailed(-2)
    }

    fun start() {
        val ad = BluetoothAdapter.getDefaultAdapter()
        if (ad == null || !ad.isEnabled) {
            // Sets the flag without cleanup because no scan or timeout exists yet; later stop or
            // result calls become no-ops.
            finished.set(true)
            // 蓝牙不可用
            callback.onScanFailed(-1)
            return
        }

        if (ContextCompat.checkSelfPermission(
                appContext, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_DENIED
        ) {
            finished.set(true)
            // 缺少定位权限
            callback.onScanFailed(-3)
            return
        }

        // The adapter is stored and the timeout armed before scanning starts, so a silent scan
        // still ends after timeLimit milliseconds.
        adapter = ad
        startAt = SystemClock.elapsedRealtime()
        handler.postDelayed(timeoutTask, timeLimit)

        val settings = ScanSettings.Builder()
            .setScanMode(SCAN_MODE)
            .build()
        try {
            ad.startScanBle(appContext, null, settings, this)
        } catch (e: Exception) {
            logger(TAG, "启动扫描异常: ${e.message}")
            // The timeout is already posted, so going through finish removes it and reports -1
            // only once.
            if (finish()) {
                callback.onScanFailed(-1)
            }
        }
    }

    /**
     * 主动中止扫描。
     * 与扫描命中分支都有"第一到者赢"保护，不会同时触发 callback。
     * 这里触发 [ArioLocalNameScanCallback.onScanCancel]，而不是 [ArioLocalNameScanCallback.onScanFailed]。
     */
    fun stop() {
        if (!finish()) return
        callback.onScanCancel()
    }

    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        if (finished.get() || result == null) return
        resultCount++
        if (!callback.onScanFilter(result)) return
        if (!finish()) return
        logger(TAG, "独立扫描命中，耗时 ${SystemClock.elapsedRealtime() - startAt}ms，期间共收到 $resultCount 条广播，rssi=${result.rssi}")
        callback.onScanSuccess(result)
    }

    override fun onBatchScanResults(results: MutableList<ScanResult>?) {
        // Batch results reuse the single-result path, so the first matching entry wins.
        results?.forEach { onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, it) }
    }

    override fun onScanFailed(errorCode: Int) {
        if (!finish()) return
        logger(TAG, "独立扫描失败 errorCode=$errorCode")
        callback.onScanFailed(errorCode)
    }

    /** "谁先触发 finish 谁赢"：原子标志 + 清理扫描器和超时任务，保证只完成一次。 */
    private fun finish(): Boolean {
        // Only the first caller passes; it then cancels the pending timeout and stops the scanner,
        // ignoring errors from stopping.
        if (!finished.compareAndSet(false, true)) return false
        handler.removeCallbacks(timeoutTask)
        try {
            adapter?.stopScanBle(this)
        } catch (_: Exception) {
        }
        return true
    }

    companion object {
        private const val TAG = "ArioBleOperator"
        private const val SCAN_MODE = ScanSettings.SCAN_MODE_LOW_LATENCY
    }
}

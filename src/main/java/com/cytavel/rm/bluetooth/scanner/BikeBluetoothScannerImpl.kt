/*
 * Shares one system BLE scan among any number of registered callbacks, each keyed by its hash
 * code. start() checks the adapter and location permission, registers the callback, arms a
 * per-callback timeout and starts the scan unless it is already running. Each scan result is
 * offered to the filter of every live callback, and callbacks that are dead or want no further
 * results are dropped. Once the map is empty the scan stops. A watchdog restarts the scan if no
 * result arrives within 2.5 s. Map changes happen under a single lock, while isRunning prevents
 * starting or stopping twice.
 */
package com.cytavel.rm.bluetooth.scanner

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.core.content.ContextCompat

import com.cytavel.rm.bluetooth.RideBluetoothConfigure
import com.cytavel.rm.bluetooth.RideBluetoothManager
import com.cytavel.rm.bluetooth.RideBluetoothState
import com.cytavel.rm.bluetooth.cache.RideBluetoothCache
import com.cytavel.rm.bluetooth.event.RideBluetoothGlobalEvent
import com.cytavel.rm.bluetooth.event.RideBluetoothGlobalEventPoster
import com.cytavel.rm.bluetooth.utils.startScanBle
import com.cytavel.rm.bluetooth.utils.stopScanBle

import java.util.concurrent.atomic.AtomicBoolean

class BikeBluetoothScannerImpl(
    private val configure: RideBluetoothConfigure,
    private val cache: RideBluetoothCache? = null
) : ScanCallback(), RideBluetoothScanner {

    /**
     * True between a successful system scan start and the next stop or failure.
     */
    private val isRunning = AtomicBoolean(false)
    /**
     * Registered callbacks keyed by hashCode; structural changes are made while holding lock.
     */
    private val callbackMap = hashMapOf<Int, RideBluetoothScannerCallback>()
    /**
     * Main-looper handler that runs both the watchdog and the per-callback timeouts.
     */
    private val delayHandler = Handler(Looper.getMainLooper())

    private val lock = Any()

    /**
     * Set by the first result of a scan run; reset each time a scan starts.
     */
    private val checkFindDevice = AtomicBoolean(false)

    /**
     * Runs 2.5 s after each scan start. It returns early if a result was seen, no callback is
     * waiting or the scan has stopped. Otherwise it detaches dead callbacks, then restarts the
     * scan for the callbacks that remain, or stops it if none are left.
     */
    private val checkScannerRegisterTask: Runnable by lazy {
        Runnable {
            if (checkFindDevice.get() || callbackMap.size <= 0 || !isRunning.get()) return@Runnable
            //2.5s 后如果没有扫描结果 重启扫描
            synchronized(lock) {
                val iterator = callbackMap.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (next.value.isDead()) {
                        next.value.onDetach()
                        iterator.remove()
                    }
                }
            }
            if (callbackMap.size > 0) {
                // configureScanner=true bypasses the isRunning check and suppresses the SCAN_START
                // event, because the scan is already counted as running.
                realStartScan(null, true)
            } else {
                stopScan()
            }
        }
    }

    init {
        // Stops the shared scan whenever Bluetooth reports STATE_OFF.
        RideBluetoothManager.registerBluetoothStateListener {
            if (it == RideBluetoothState.STATE_OFF) {
                stopScan()
            }
        }
    }

    private fun createScanSetting(): ScanSettings {
        return ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
            .build()
    }

    /**
     * Scans only when at least one callback is registered. A normal start also requires isRunning
     * to flip from false to true, so a second start() during a scan only adds its callback.
     */
    private fun realStartScan(
        adapter: BluetoothAdapter? = null,
        configureScanner: Boolean = false
    ) {
        val filledAdapter = adapter ?: BluetoothAdapter.getDefaultAdapter()
        if (filledAdapter == null || !filledAdapter.isEnabled) return
        synchronized(lock) {
            if (callbackMap.size > 0 && (configureScanner || isRunning.compareAndSet(false, true))) {
                try {
                    // Clears the result flag so that the watchdog judges only this scan run.
                    checkFindDevice.compareAndSet(true, false)
                    filledAdapter.startScanBle(configure.application, null, createScanSetting(), this)
                    //每2.5s 检查一次
                    delayHandler.postDelayed(checkScannerRegisterTask, 2500)
                    //如果不是重新配置扫描监听器
                    if (!configureScanner) RideBluetoothGlobalEventPoster.post(RideBluetoothGlobalEvent.SCAN_START)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    // Lets a later start() try again after the system call throws.
                    isRunning.set(false)
                }
            }
        }
    }

    /**
     * Reports a failure to one callback. If the callback asks for events, it posts SCAN_TIMEOUT
     * for SCAN_TIME_LIMIT or SCAN_FAILED for any other code. It then stops the scan once no
     * callback remains.
     */
    private fun scanFailedCall(callback: RideBluetoothScannerCallback, errorCode: Int) {
        callback.onScanFailed(errorCode)
        when (errorCode) {
            RideBluetoothScanner.SCAN_TIME_LIMIT -> {
                RideBluetoothGlobalEvent.SCAN_TIMEOUT
            }
            else -> RideBluetoothGlobalEvent.SCAN_FAILED
        }.let { event ->
            if (callback.needScanEvent()) {
                RideBluetoothGlobalEventPoster.post(event, null)
            }
        }
        if (callbackMap.size == 0) {
            delayHandler.removeCallbacksAndMessages(null)
            stopScan()
        }
    }

    private fun stopScan() {
        // Acts only when isRunning flips from true to false, so repeated calls stop the scan once.
        // With Bluetooth off, it reports BLUETOOTH_DISABLE through onScanFailed instead of
        // stopping the scan.
        if (isRunning.compareAndSet(true, false)) {
            try {
                val adapter = BluetoothAdapter.getDefaultAdapter() ?: return
                if (adapter.isEnabled) {
                    adapter.stopScanBle(this)
                } else {
                    onScanFailed(RideBluetoothScanner.BLUETOOTH_DISABLE)
                }
                RideBluetoothGlobalEventPoster.post(RideBluetoothGlobalEvent.SCAN_STOP)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Fails and removes each live callback that still wants results; dead callbacks and callbacks
     * wanting no more results stay in the map. It then marks the scan stopped and cancels every
     * pending delayed task, including per-callback timeouts.
     */
    override fun onScanFailed(errorCode: Int) {
        super.onScanFailed(errorCode)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            delayHandler.removeCallbacks(checkScannerRegisterTask)
        }
        synchronized(lock) {
            val iterator = callbackMap.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (!next.value.isDead() && next.value.needNextScan()) {
                    scanFailedCall(next.value, errorCode)
                    iterator.remove()
                }
            }
            isRunning.compareAndSet(true, false)
            delayHandler.removeCallbacksAndMessages(null)
        }
    }

    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        super.onScanResult(callbackType, result)
        // Marks that a result arrived, so a pending watchdog returns without restarting; on API 28
        // and later the watchdog is also cancelled outright.
        checkFindDevice.compareAndSet(false, true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            delayHandler.removeCallbacks(checkScannerRegisterTask)
        }
        if (result == null) return
        synchronized(lock) {
            val iterator = callbackMap.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.value.isDead()) {
                    next.value.onDetach()
                    iterator.remove()
                    continue
                }
                // A callback wanting no more results is removed without onDetach, unlike a dead
                // one.
                if (!next.value.needNextScan()) {
                    iterator.remove()
                    continue
                }
                // A matching callback is notified but stays registered, so it can receive further
                // results until needNextScan() returns false.
                if (next.value.onScanFilter(result)) {
                    val deviceName = result.device?.name
                    if (next.value.needScanEvent()) {
                        RideBluetoothGlobalEventPoster.post(RideBluetoothGlobalEvent.SCAN_FIND, deviceName)
                    }
                    next.value.onScanSuccess(result)
                    cache?.saveScanResult(result)
                    cache?.commitCache()
                }
            }
            // Stops the system scan and cancels pending timeouts once the last callback has left.
            if (callbackMap.size == 0) {
                delayHandler.removeCallbacksAndMessages(null)
                stopScan()
            }
        }
        // Runs for every non-null result, matched or not, with no commit.
        cache?.saveScanResult(result)
    }

    /**
     * Ignores a callback that wants no results. Fails one immediately with BLUETOOTH_DISABLE or
     * PERMISSION_DENIED. Does nothing for a callback whose hash code is already registered.
     */
    override fun start(delayTime: Long, address: String?, callback: RideBluetoothScannerCallback) {
        if (!callback.needNextScan()) return
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter == null || !adapter.isEnabled) {
            isRunning.set(false)
            scanFailedCall(callback, RideBluetoothScanner.BLUETOOTH_DISABLE)
            return
        }
        if (ContextCompat.checkSelfPermission(configure.application, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            isRunning.set(false)
            scanFailedCall(callback, RideBluetoothScanner.PERMISSION_DENIED)
            return
        }
        // Two callback objects with equal hash codes count as one registration.
        val key = callback.hashCode()
        if (callbackMap[key] != null) return
        synchronized(lock) {
            callbackMap[key] = callback
            callback.onAttach()
        }
        // Timeout: if the callback is still registered after delayTime, it is removed. A callback
        // that is not a RidePreScanCallBackImpl then gets onFindFromCache when the address
        // resolves to a device, and a SCAN_TIME_LIMIT failure otherwise. Every callback removed
        // here gets onDetach.
        delayHandler.postDelayed({
            synchronized(lock) {
                callbackMap.remove(key)?.let { value ->
                    try {
                        val device = address?.let { RideBluetoothManager.getDevice(it) }
                        if (value !is RidePreScanCallBackImpl) {
                            if (device != null) {
                                value.onFindFromCache(device)
                            } else {
                                scanFailedCall(value,RideBluetoothScanner.SCAN_TIME_LIMIT)
                            }
                        }
                        callback.onDetach()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }, delayTime)
        // Runs after the callback is in the map, because realStartScan scans only when the map is
        // non-empty.
        realStartScan(adapter)
    }


    /**
     * Only marks the callback dead and notifies it; it leaves the map when a later result,
     * watchdog run or its own timeout reaches it.
     */
    override fun stop(callback: RideBluetoothScannerCallback) {
        callback.killSelf()
        callback.onScanCancel()
    }
}

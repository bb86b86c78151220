/*
 * Binds one bike's Bluetooth lock to an Android lifecycle owner: construction registers the bike
 * with RideEasyBluetoothControllerHolder, starts a scan keyed by "HB" plus bikeNo, and tries a
 * device the manager already knows. Scan hits, cache hits, adapter state changes and
 * auto-disconnects all lead to preConnectDevice. That method creates one RideBluetoothOperate and
 * launches a connect coroutine on the main dispatcher. On success, onConnect posts
 * onConnectedCallback to the main handler and the scan stops. Every entry point passes through
 * safeFunc, so nothing runs after ON_DESTROY or destroy(), and teardown disconnects only when no
 * other holder reference for the bike remains.
 */
package com.cytavel.rm.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.rm.bluetooth.callback.OHOBikeBluetoothScanCallback
import com.cytavel.rm.bluetooth.callback.OnAutoDisconnectListener
import com.cytavel.rm.bluetooth.event.RideBluetoothGlobalEvent
import com.cytavel.rm.bluetooth.event.RideBluetoothGlobalEventPoster
import com.cytavel.rm.bluetooth.utils.RideBluetoothUtils
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import java.io.Serializable
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Description: 便捷使用蓝牙电子锁的控制类
 *
 */
class RideEasyBluetoothController(
    owner: LifecycleOwner,
    val bikeNo: String,
    private val deviceMacAddress: String? = null,
    private val scanTimeOut: Long = 30 * 1000L,
    private val mtu: Int? = null,
    private var onScanCallbackActive: ((Boolean) -> Unit)? = null,
) {
    /**
     * Assigning a callback unregisters the current receiver and registers a new one filtered on
     * "HB" plus bikeNo; assigning null only unregisters.
     */
    var bluetoothEventCallBack: BluetoothEventCallback? = null
        set(value) {
            field = value
            internalReceiver?.let {
                RideBluetoothManager.unRegisterGlobalEventReceiver(it)
            }
            value?.let {
                internalReceiver = BluetoothEventReceiver("HB${bikeNo}", it).apply {
                    RideBluetoothManager.registerGlobalEventReceiver(this)
                }
            }
        }

    private var internalReceiver: BluetoothEventReceiver? = null

    /**
     * Forwards global Bluetooth broadcasts to the callback. SCAN_FAILED and SCAN_FIND are dropped
     * here because InternalScanCallback delivers those two events itself, with a null intent.
     */
    private class BluetoothEventReceiver(
        private val bikeNoStr: String,
        private val callback: BluetoothEventCallback
    ) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            if (intent != null) {
                val name = intent.extras?.getString("extra_ride_bluetooth_event_name") ?: return
                // Broadcasts for every bike share one channel, so the name extra must match this
                // controller's own key.
                if (bikeNoStr != name) return
                val event =
                    intent.extras?.getSerializable("extra_ride_bluetooth_event") as? RideBluetoothGlobalEvent
                if (event == RideBluetoothGlobalEvent.SCAN_FAILED || event == RideBluetoothGlobalEvent.SCAN_FIND) {
                    return
                }
                // A missing extra, or one that is not a RideBluetoothGlobalEvent, ends here
                // instead of reaching the callback as null.
                event ?: return
                callback.onEvent(event, intent)
            }
        }
    }

    interface BluetoothEventCallback {
        fun onEvent(event: RideBluetoothGlobalEvent, intent: Intent?)
    }

    private companion object {
        @Deprecated("不需要处理循环直连")
        private const val MAX_CONN_FACTOR = 3
    }

    /**
     * SupervisorJob keeps one failed connect coroutine from cancelling the scope. The scope is
     * cancelled only during teardown.
     */
    private val coroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main)

    init {
        logger(
            msg = "RideEasyBluetoothController被构建" +
                    "，bikeNo:[$bikeNo], deviceMacAddress: [${deviceMacAddress}], mtu: [$mtu]"
        )
        // The holder keeps a reference per bikeNo. Teardown releases this one and checks hasRef to
        // decide whether to leave the link up for another controller.
        RideEasyBluetoothControllerHolder.addOwner(bikeNo)
    }

    private val lock = Any()

    var onScanFailedCallback: (errorCode: Int) -> Unit = {}

    /**
     * Lets a wrapped callback run only on its first invocation, even though onConnect can post
     * again after a reconnect or when the adapter comes back on. compareAndSet makes the first
     * caller win across threads.
     */
    class OnceOnConnectedCallback(private val wrapper: (RideBluetoothOperate) -> Unit) :
        (RideBluetoothOperate) -> Unit {
        private val once = AtomicBoolean(true)
        override fun invoke(bleOperate: RideBluetoothOperate) {
            if (once.compareAndSet(true, false)) {
                wrapper.invoke(bleOperate)
            }
        }
    }

    /**
     * A non-null callback is delivered at once if already connected; otherwise a scan starts. The
     * lock orders this against the connect coroutine's success branch, which also calls onConnect
     * under the lock.
     */
    var onConnectedCallback: ((RideBluetoothOperate) -> Unit)? = null
        set(value) {
            field = value
            value ?: return
            synchronized(lock) {
                if (bleOperate?.isConnected() == true) {
                    onConnect()
                } else {
                    scanDevice()
                }
            }
        }

    var bleOperate: RideBluetoothOperate? = null
        private set

    /**
     * Set while a connect attempt is in progress; preConnectDevice documents how it is cleared.
     */
    private val preConnectActionRepeat = AtomicBoolean(false)

    private val lifecycleCallback = InternalLifecycleCallback(owner)

    @Keep
    inner class InternalLifecycleCallback(private val owner: LifecycleOwner) : LifecycleObserver {
        // Flips once; safeFunc reads it so scan, connect and lifecycle callbacks arriving after
        // teardown are ignored.
        private val isDestroy = AtomicBoolean(false)

        init {
            owner.lifecycle.addObserver(this)
        }

        fun safeFunc(func: () -> Unit) {
            if (!isDestroy.get()) {
                func.invoke()
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // compareAndSet lets teardown run once even when destroy() and ON_DESTROY both arrive.
            if (isDestroy.compareAndSet(false, true)) {
                try {
                    RideEasyBluetoothControllerHolder.release(bikeNo)
                    owner.lifecycle.removeObserver(this)
                    stopScanDevice()
                    bleOperate?.clearReader()
                    // The link is left alone if another controller for this bikeNo still holds a
                    // reference, or if nothing is connected. Otherwise disconnect runs in a
                    // coroutine, and the scope is cancelled only after disConnect returns.
                    if (RideEasyBluetoothControllerHolder.hasRef(this@RideEasyBluetoothController.bikeNo)
                        || bleOperate == null || bleOperate?.isConnected() != true
                    ) {
                        coroutineScope.cancel()
                    } else {
                        coroutineScope.launch {
                            bleOperate?.disConnect()
                            bleOperate = null
                            coroutineScope.cancel()
                        }
                    }
                    onScanCallbackActive = null
                    // The onConnectedCallback setter returns early on null, so no scan restarts.
                    // Nulling bluetoothEventCallBack unregisters the receiver through its setter.
                    onConnectedCallback = null
                    bluetoothEventCallBack = null
                    internalReceiver?.let {
                        RideBluetoothManager.unRegisterGlobalEventReceiver(it)
                    }
                    internalReceiver = null
                } catch (e: Exception) {
                }
            }
        }
    }

    private val internalScanCallback = InternalScanCallback()

    /**
     * Counts connect calls launched whose connect has not yet returned.
     */
    private var connFactor: AtomicInteger = AtomicInteger(0)

    fun destroy() {
        lifecycleCallback.onDestroy()
    }

    init {
        // The operate is captured before bleOperate is cleared, so the launched disconnect still
        // has a target. STATE_ON starts a new scan.
        RideBluetoothManager.registerBluetoothStateListener(owner) { event ->
            if (event == RideBluetoothState.STATE_TURNING_OFF) {
                val operate = bleOperate
                coroutineScope.launch {
                    operate?.disConnect()
                }
                bleOperate = null
            }
            if (event == RideBluetoothState.STATE_ON) {
                scanDevice()
            }
        }
        // The scan and a direct connect to an already-known device start together. Whichever
        // connects first stops the other through stopScanDevice and the preConnectActionRepeat
        // flag.
        scanDevice()
        coroutineScope.launch(Dispatchers.Main) {
            val device = findConnectedDevice()
            device?.let {
                RideBluetoothGlobalEventPoster.post(RideBluetoothGlobalEvent.USE_CACHE_DEVICE , "HB$bikeNo")
                preConnectDevice(it)
            }
        }
    }


    /**
     * Looks up the device with a null address. findPreConnectDevice passes the cached address for
     * the key instead. Both fall back to the in-memory scan cache.
     */
    private fun findConnectedDevice(): BluetoothDevice? {
        val bikeNoStr = "HB$bikeNo"
        return RideBluetoothManager.getDevice(bikeNoStr, null)
            ?: RideBluetoothManager.scanCache?.loadDeviceFromMemory(bikeNoStr)
    }

    private fun findPreConnectDevice(): BluetoothDevice? {
        val bikeNoStr = "HB$bikeNo"
        return RideBluetoothManager.getDevice(bikeNoStr, RideBluetoothManager.getCacheAddress(bikeNoStr))
            ?: RideBluetoothManager.scanCache?.loadDeviceFromMemory(bikeNoStr)
    }

    private fun preConnectDevice(preConnectDevice: BluetoothDevice? = null) {
        // Returns before touching preConnectActionRepeat, so an unusable adapter leaves the flag
        // as it was.
        if (!RideBluetoothUtils.bluetoothUsable()) {
            // todo rm: 错误提示
            bleOperate = null
            return
        }
        // Only one connect attempt runs at a time. Every path that gives up clears this flag
        // before returning. A successful connect also clears it once the attempt ends.
        if (!preConnectActionRepeat.compareAndSet(false, true)) {
            return
        }
        safeFunc {
            // An existing operate is reused, so a device passed in later is ignored. A new operate
            // gets LongConnectCallback, so an automatic disconnect starts a fresh attempt.
            bleOperate = bleOperate ?: run {
                val device = preConnectDevice ?: this@RideEasyBluetoothController.findPreConnectDevice()
                device?.let {
                    RideBluetoothManager.createRideBluetoothOperate(
                        it, "HB$bikeNo"
                    )?.apply {
                        onAutoDisconnectListener = LongConnectCallback()
                    }
                }
            }
            if (bleOperate == null) {
                preConnectActionRepeat.compareAndSet(true, false)
                return@safeFunc
            }

            if (bleOperate?.isConnected() != true && coroutineScope.isActive) {
                // Counts 0 through 3 pass and are incremented before launch. At 4 the call clears
                // the flag and gives up.
                if (connFactor.get() > MAX_CONN_FACTOR) {
                    preConnectActionRepeat.compareAndSet(true, false)
                    return@safeFunc
                } else {
                    connFactor.getAndAdd(1)
                }
                coroutineScope.launch {
                    try {
                        // A null operate maps to -1. A code of zero or more counts as connected.
                        val errorCode = bleOperate?.connect(mtu = mtu) ?: -1
                        connFactor.getAndAdd(-1)
                        // The scope was cancelled during connect, which happens through teardown,
                        // so only the flag is cleared.
                        if (!isActive) {
                            preConnectActionRepeat.compareAndSet(true, false)
                            return@launch
                        }
                        if (errorCode >= 0) {
                            // Under the lock, the callback is delivered and the scan is stopped
                            // without interleaving with the onConnectedCallback setter.
                            synchronized(lock) {
                                onConnect()
                                stopScanDevice()
                            }
                            preConnectActionRepeat.compareAndSet(true, false)
                        } else {
                            // After a failure, waits 3000 ms, then retries if still unconnected.
                            // The flag is cleared first so the retry's compareAndSet is not
                            // rejected. The retry reuses the existing operate.
                            delay(3000)
                            if (isActive && (bleOperate?.isConnected() != true)) {
                                preConnectActionRepeat.compareAndSet(true, false)
                                preConnectDevice()
                            }
                        }
                    } catch (e: Exception) {
                        preConnectActionRepeat.compareAndSet(true, false)
                    }
                }
            } else {
                // Already connected, or the scope is no longer active: nothing to launch.
                preConnectActionRepeat.compareAndSet(true, false)
            }
        }
    }

    private fun onConnect() {
        safeFunc {
            onConnectedCallback?.let { callback ->
                RideBluetoothManager.mainHandler.post { bleOperate?.let { callback.invoke(it) } }
            }
        }
    }

    inner class LongConnectCallback : OnAutoDisconnectListener {
        override fun onAction() {
            safeFunc {
                preConnectDevice()
            }
        }
    }

    /**
     * Attach and detach report scanner activity to onScanCallbackActive and to the event callback.
     * Each find path calls preConnectDevice before reporting SCAN_FIND.
     */
    inner class InternalScanCallback : OHOBikeBluetoothScanCallback(bikeNo) {

        override fun onAttach() {
            super.onAttach()
            onScanCallbackActive?.invoke(true)
            bluetoothEventCallBack?.onEvent(RideBluetoothGlobalEvent.SCANNER_ON_ATTACH, null)
        }

        override fun onDetach() {
            super.onDetach()
            onScanCallbackActive?.invoke(false)
            bluetoothEventCallBack?.onEvent(RideBluetoothGlobalEvent.SCANNER_ON_DETACH, null)
        }

        override fun onFindFromCache(cacheDevice: BluetoothDevice) {
            super.onFindFromCache(cacheDevice)
            safeFunc {
                preConnectDevice(cacheDevice)
                bluetoothEventCallBack?.onEvent(RideBluetoothGlobalEvent.SCAN_FIND, null)
            }
        }

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            safeFunc {
                // On scan failure, falls back to the device for the constructor's MAC address.
                // Only when none is found do onScanFailedCallback and SCAN_FAILED fire.
                val device =
                    RideBluetoothManager.getDeviceWithMacAddress(this@RideEasyBluetoothController.deviceMacAddress)
                if (device != null) {
                    preConnectDevice(device)
                    bluetoothEventCallBack?.onEvent(RideBluetoothGlobalEvent.SCAN_FIND, null)
                } else {
                    onScanFailedCallback.invoke(errorCode)
                    bluetoothEventCallBack?.onEvent(RideBluetoothGlobalEvent.SCAN_FAILED, null)
                }
            }
        }

        override fun onScanSuccess(scanResult: ScanResult) {
            safeFunc {
                preConnectDevice(scanResult.device)
                bluetoothEventCallBack?.onEvent(RideBluetoothGlobalEvent.SCAN_FIND, null)
            }
        }
    }

    private fun safeFunc(func: () -> Unit) {
        lifecycleCallback.safeFunc(func)
    }

    /**
     * An unusable adapter reports -1 through onScanFailedCallback. A connected operate delivers
     * the callback instead of scanning.
     */
    private fun scanDevice() {
        safeFunc {
            if (!RideBluetoothUtils.bluetoothUsable()) {
                // todo rm: 错误提示
                onScanFailedCallback.invoke(-1)
                return@safeFunc
            }
            if (bleOperate?.isConnected() == true) {
                onConnect()
                return@safeFunc
            }
            internalScanCallback.resetNeedNextScan()
            // The timeout defaults to 30000 ms. The single internalScanCallback instance is the
            // handle stopScanDevice passes to stop this scan.
            RideBluetoothManager.scanner()?.start(scanTimeOut, "HB$bikeNo", internalScanCallback)
        }
    }

    private fun stopScanDevice() {
        RideBluetoothManager.scanner()?.stop(internalScanCallback)
    }

}

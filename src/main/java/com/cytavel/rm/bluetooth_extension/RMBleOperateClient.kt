/*
 * Routes bluetooth scan, connect, read and write requests to one of two backends and turns each
 * backend's events into calls on operateCallback, carrying small result maps. bleScanWithConfig
 * must run first, because it picks the backend. A protocolType of 7 starts the Ario controller,
 * and any other value builds a RideEasyBluetoothController for the given bike number. Later calls
 * check isArioActive to pick their route. Scan-time fields such as bikeNo, commandType and
 * readResultType feed later writes, reads and reconnect reports. The scan also registers this
 * object as a lifecycle observer, so the owner's ON_DESTROY tears down both backends.
 */
package com.cytavel.rm.bluetooth_extension

import android.app.Application
import android.content.Context
import android.content.Intent

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.cytavel.rm.bluetooth.RideBluetoothConfigure
import com.cytavel.rm.bluetooth.RideBluetoothManager
import com.cytavel.rm.bluetooth.RideEasyBluetoothController
import com.cytavel.rm.bluetooth.ario.ArioBluetoothController
import com.cytavel.rm.bluetooth.event.RideBluetoothGlobalEvent
import com.cytavel.rm.bluetooth.model.RideBluetoothWriteData
import com.cytavel.rm.bluetooth_extension.api.RMBleOperateCallback
import com.cytavel.rm.bluetooth_extension.api.RMBleOperator

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Forwards bluetooth operations and events to [RMBleOperateCallback];
 * devices using the Ario protocol are handled by [ArioBluetoothController].
 */
class RMBleOperateClient : RMBleOperator, LifecycleObserver {
    /**
     * While this is null, every backend event is dropped silently.
     */
    var operateCallback: RMBleOperateCallback? = null

    /**
     * Replaced on each non-Ario scan; while it is null, connect, write and read calls do nothing.
     */
    private var controller: RideEasyBluetoothController? = null
    /**
     * Connect and write work is launched in this scope, so it runs on the main dispatcher.
     */
    private var coroutine = CoroutineScope(Dispatchers.Main)

    /**
     * Set by a scan and reported as "bikeNO" in reconnect maps, or as an empty string when null.
     */
    private var bikeNo: String? = null
    /**
     * A null value becomes 0 when passed to the controller; only the value 1 lets bleRead issue a
     * read.
     */
    private var readResultType: Int? = null
    /**
     * Only the comparison with 2 is used; it becomes the boolean flag given to dataExchange and
     * readData.
     */
    private var commandType: Int? = null

    /**
     * Lets closeArio and isArioActive avoid touching the lazy ario, which would otherwise build a
     * controller just to close it. It stays true once set, so later closes keep reaching
     * ario.close.
     */
    private var arioCreated = false

    /**
     * Lazy creation defers reading arioCallback, which is declared below and would still be null
     * if read during construction.
     */
    private val ario: ArioBluetoothController by lazy {
        ArioBluetoothController(arioCallback)
    }

    /**
     * Failures from this backend always report isSinglePacket as false; generic events are passed
     * through to eventCallBack's mapping.
     */
    private val arioCallback = object : ArioBluetoothController.Callback {
        override fun onScanStart() {
            operateCallback?.bleBeginScanCallback()
        }

        override fun onScanResult(success: Boolean) {
            operateCallback?.bleScanResultCallback(mapOf("success" to success))
        }

        override fun onConnectStart() {
            operateCallback?.bleBeginConnectCallback()
        }

        override fun onConnectResult(success: Boolean) {
            operateCallback?.bleConnectResultCallback(mapOf("success" to success))
        }

        override fun onCommandWriteFailed() {
            operateCallback?.bleWriteDataFailCallback(mapOf("isSinglePacket" to false))
        }

        override fun onCommandReadFailed() {
            operateCallback?.bleReadFailCallback(mapOf("isSinglePacket" to false))
        }

        override fun onEvent(event: RideBluetoothGlobalEvent, data: Intent) {
            eventCallBack.onEvent(event, data)
        }
    }

    companion object {
        private const val KEY_PROTOCOL_TYPE = "protocolType"
        private const val KEY_TOKEN = "token"
        private const val KEY_IMEI = "imei"
        /**
         * protocolType value that selects the Ario path; it is compared after intOf, so 7, 7L and
         * "7" all match.
         */
        private const val PROTOCOL_TYPE_ARIO = 7
    }

    private val eventCallBack = object : RideEasyBluetoothController.BluetoothEventCallback {
        override fun onEvent(event: RideBluetoothGlobalEvent, data: Intent?) {
            // If the Intent or its extra is missing, this gives false and an empty string.
            val isSinglePacket = data?.getBooleanExtra(
                "extra_ride_bluetooth_event_single_command",
                false) ?: false
            val resultStr =
                data?.getStringExtra("extra_ride_bluetooth_event_read_data")
                    ?: ""
            // Both SCAN_FIND and USE_CACHE_DEVICE count as a successful scan. Reconnect results
            // use code 0 for a timeout, 1 for success and 2 for failure. Unlisted events are
            // ignored.
            when (event) {
                RideBluetoothGlobalEvent.SCANNER_ON_ATTACH -> {
                    operateCallback?.bleBeginScanCallback()
                }
                RideBluetoothGlobalEvent.SCAN_TIMEOUT -> {
                    operateCallback?.bleScanResultCallback(mapOf("success" to false))
                }
                RideBluetoothGlobalEvent.SCAN_FAILED -> {
                    operateCallback?.bleScanResultCallback(mapOf("success" to false))
                }
                RideBluetoothGlobalEvent.SCAN_FIND -> {
                    operateCallback?.bleScanResultCallback(mapOf("success" to true))
                }
                RideBluetoothGlobalEvent.USE_CACHE_DEVICE -> {
                    operateCallback?.bleScanResultCallback(mapOf("success" to true))
                }
                RideBluetoothGlobalEvent.CONNECT_START -> {
                    operateCallback?.bleBeginConnectCallback()
                }
                RideBluetoothGlobalEvent.CONNECT_SUCCESS -> {
                    operateCallback?.bleConnectResultCallback(mapOf("success" to true))
                }
                RideBluetoothGlobalEvent.CONNECT_FAILED,
                RideBluetoothGlobalEvent.CONNECT_TIME_OUT,
                -> {
                    operateCallback?.bleConnectResultCallback(mapOf("success" to false))
                }
                RideBluetoothGlobalEvent.CONNECT_RETRY_TIME_OUT -> {
                    operateCallback?.bleReconnectResultCallback(
                        mapOf(
                            "bikeNO" to bikeNo.orEmpty(),
                            "code" to 0)
                    )
                }
                RideBluetoothGlobalEvent.CONNECT_RETRY_SUCCESS -> {
                    operateCallback?.bleReconnectResultCallback(
                        mapOf(
                            "bikeNO" to bikeNo.orEmpty(),
                            "code" to 1)
                    )
                }
                RideBluetoothGlobalEvent.CONNECT_RETRY_FAILED -> {
                    operateCallback?.bleReconnectResultCallback(
                        mapOf(
                            "bikeNO" to bikeNo.orEmpty(),
                            "code" to 2)
                    )
                }
                RideBluetoothGlobalEvent.PRE_READ -> {
                    operateCallback?.bleBeginReadCallback()
                }
                RideBluetoothGlobalEvent.READ_SUCCESS -> {
                    operateCallback?.bleReadUnpackingResultCallback(
                        mapOf("resultStr" to resultStr,
                            "isSinglePacket" to isSinglePacket)
                    )
                }
                RideBluetoothGlobalEvent.READ_FAILED -> {
                    operateCallback?.bleReadFailCallback(
                        mapOf("isSinglePacket" to isSinglePacket)
                    )
                }
                RideBluetoothGlobalEvent.PRE_WRITE -> {
                    operateCallback?.bleBeginWriteCallback()
                }
                RideBluetoothGlobalEvent.WRITE_SUCCESS -> {
                    operateCallback?.bleWriteDataSuccessCallback(
                        mapOf("isSinglePacket" to isSinglePacket)
                    )
                }
                RideBluetoothGlobalEvent.WRITE_FAILED -> {
                    operateCallback?.bleWriteDataFailCallback(
                        mapOf("isSinglePacket" to isSinglePacket)
                    )
                }
                RideBluetoothGlobalEvent.DISCONNECT -> {
                    operateCallback?.bleCancelConnectCallback()
                }
                else -> {
                }
            }
        }
    }

    /**
     * If the context is not a LifecycleOwner or config is null, this returns without any callback.
     * Adding the same observer again on a later scan has no extra effect.
     */
    override fun bleScanWithConfig(context: Context, config: Map<*, *>?) {
        //注册声明周期，退出页面自动释放蓝牙资源
        if (context !is LifecycleOwner) {
            return
        }
        config ?: return
        context.lifecycle.addObserver(this)

        val protocolType = intOf(config, KEY_PROTOCOL_TYPE)
        if (protocolType == PROTOCOL_TYPE_ARIO) {
            startArioFlow(context, config)
            return
        }
        // Switching to the non-Ario path stops any running Ario session first.
        closeArio()

        // A missing or non-String bikeNO returns here, leaving the previous controller and the
        // command settings as they were.
        bikeNo = config.get("bikeNO") as? String ?: return
        commandType = config.get("commandType") as? Int
        readResultType = config.get("readResultType") as? Int

        // The old controller is destroyed first, so at most one RideEasyBluetoothController exists
        // at a time.
        innerCloseLastConn()
        controller = RideEasyBluetoothController(context, bikeNo ?: "")
        controller?.bluetoothEventCallBack = eventCallBack
        // A synthetic event fires bleBeginScanCallback; the empty Intent makes isSinglePacket
        // false.
        eventCallBack.onEvent(RideBluetoothGlobalEvent.SCANNER_ON_ATTACH, Intent())
    }

    override fun bleConnect() {
        if (isArioActive()) {
            ario.connect()
            return
        }
        // Results arrive through eventCallBack, not from this call.
        coroutine.launch {
            controller?.bleOperate?.connect()
        }
    }

    @Throws(IOException::class)
    override fun bleWriteData(params: Map<*, *>) {
        if (isArioActive()) {
            // Ario receives only the first String in "data", while the other path sends the whole
            // list. For example, ["AA01","FF"] gives Ario "AA01" but sends both strings otherwise.
            ario.write(parseAscii(params))
            return
        }
        val data = parseHex(params)
        coroutine.launch {
            // The empty completion lambda means success or failure is reported only through the
            // WRITE_* events.
            controller?.bleOperate?.dataExchange(
                RideBluetoothWriteData(readResultType ?: 0,
                    commandType == 2, data)
            ) {}
        }
    }

    override fun bleRead() {
        if (isArioActive()) {
            return
        }
        // Reads are issued only for readResultType 1. Other values, and the Ario path, do nothing.
        if (readResultType == 1) {
            controller?.bleOperate?.readData(readResultType ?: 0,
                commandType == 2) {}
        }
    }

    override fun bleCancelConnection() {
        innerCloseLastConn()
        closeArio()
    }

    private fun innerCloseLastConn() {
        // Setting it to null afterwards makes later operations no-ops until the next scan.
        controller?.destroy()
        controller = null
    }

    /**
     * Called on ON_DESTROY of the owner registered in bleScanWithConfig, as well as directly.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun destroy() {
        innerCloseLastConn()
        closeArio()
    }

    private fun closeArio() {
        if (arioCreated) {
            ario.close()
        }
    }

    private fun isArioActive(): Boolean {
        return arioCreated && ario.isActive()
    }

    private fun ensureBluetoothInitialized(context: Context) {
        // A non-null scanner is taken to mean the manager is already set up, so it is initialised
        // only once.
        if (RideBluetoothManager.scanner() != null) {
            return
        }
        // Without an Application context, initialisation is skipped silently.
        val app = context.applicationContext as? Application ?: return
        RideBluetoothManager.initialize(
            RideBluetoothConfigure(
                app,
                true,
                100,
                5000L,
                5000L
            )
        )
    }

    /**
     * Any RideEasy controller is closed first. commandType and readResultType keep their old
     * values on this path.
     */
    private fun startArioFlow(context: Context, config: Map<*, *>) {
        innerCloseLastConn()
        ensureBluetoothInitialized(context)
        val tmpBikeNo = config.get("bikeNO") as? String
        // bikeNo is only overwritten by a non-empty value, but ario.start still receives the raw
        // value, which may be null.
        if (!tmpBikeNo.isNullOrEmpty()) {
            bikeNo = tmpBikeNo
        }
        // Set before start, so any later closeArio reaches this session.
        arioCreated = true
        val imeiValue = config.get(KEY_IMEI) as? String
        val tokenValue = config.get(KEY_TOKEN) as? String
        ario.start(
            tmpBikeNo,
            imeiValue,
            tokenValue
        )
    }

    /**
     * Only an ArrayList passes the cast, and its element types are not checked. Any other value,
     * including other List types or a missing key, yields an empty list.
     */
    private fun parseHex(params: Map<*, *>): ArrayList<String> {
        @Suppress("UNCHECKED_CAST")
        return params["data"] as? ArrayList<String> ?: ArrayList()
    }

    /**
     * For example, 7 gives 7, 7.9 gives 7, "7" gives 7, and "x" or a missing key gives null.
     */
    private fun intOf(map: Map<*, *>, key: String): Int? {
        return when (val value = map[key]) {
            is Int -> value
            is Number -> value.toInt()
            is String -> value.toIntOrNull()
            else -> null
        }
    }

    private fun parseAscii(params: Map<*, *>): String? {
        val data = params["data"]
        val list = when (data) {
            is List<*> -> data
            else -> null
        }
        // An empty list, a non-list value or a non-String first element gives null.
        return list?.firstOrNull() as? String
    }
}

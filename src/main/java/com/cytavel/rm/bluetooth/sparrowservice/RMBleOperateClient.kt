/*
 * Turns the Bluetooth controller's event stream into RMBleOperateCallback calls and exposes scan,
 * connect, read and write operations over one RideEasyBluetoothController. bleScanWithConfig has
 * to run first: it stores the bike number and the command and read types, ties this object to the
 * caller's lifecycle, and builds a fresh controller wired to eventCallBack. The read, write and
 * connect calls all go through that controller, so they do nothing while it is null. The BOS
 * methods either reuse the write path or hand work to RMBleBOperateClient.
 */
package com.cytavel.rm.bluetooth.sparrowservice

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.rm.bluetooth.RideEasyBluetoothController
import com.cytavel.rm.bluetooth.event.RideBluetoothGlobalEvent
import com.cytavel.rm.bluetooth.event.RideBluetoothGlobalEvent.*
import com.cytavel.rm.bluetooth.model.RideBluetoothWriteData
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Being a LifecycleObserver lets destroy run on the ON_DESTROY of the owner that bleScanWithConfig
 * registered.
 */
class RMBleOperateClient() : RMBleOperator, LifecycleObserver {

    /**
     * Write and connect work is launched on the main dispatcher through this scope.
     */
    private var coroutine: CoroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Receives every translated event; while it is null, events are dropped.
     */
    var operateCallback: RMBleOperateCallback? = null

    private val mBOperateClient = RMBleBOperateClient()

    /** 连接参数 */
    // 车编号
    private var bikeNo: String? = null
    // 操作类型
    private var mCmdType = 2
    // 命令类型
    private var commandType: Int? = null
    // 读数据的类型，为 1 时才会读取
    private var readResultType: Int? = null


    /** 蓝牙控制器 */
    private var controller: RideEasyBluetoothController? = null

    /**
     * Missing intent extras fall back to defaults: single-command becomes false and read data
     * becomes an empty string.
     */
    private val eventCallBack = object : RideEasyBluetoothController.BluetoothEventCallback {
        override fun onEvent(event: RideBluetoothGlobalEvent, intent: Intent?) {
            val singleCommand = intent?.getBooleanExtra(
                "extra_ride_bluetooth_event_single_command",
                false
            ) ?: false
            val dataString = intent?.getStringExtra(
                "extra_ride_bluetooth_event_read_data"
            )?: ""
            // Several controller events can map to one callback. For example, CONNECT_FAILED and
            // CONNECT_TIME_OUT both produce bleConnectResultCallback with success set to false.
            when (event) {
                SCANNER_ON_ATTACH -> {
                    operateCallback?.bleBeginScanCallback()
                }
                CONNECT_START -> {
                    operateCallback?.bleBeginConnectCallback()
                }
                PRE_WRITE -> {
                    operateCallback?.bleBeginWriteCallback()
                }
                WRITE_FAILED -> {
                    operateCallback?.bleWriteDataFailCallback(
                        mapOf(
                            "isSinglePacket" to singleCommand
                        )
                    )
                }
                PRE_READ -> {
                    operateCallback?.bleBeginReadCallback()
                }
                READ_FAILED -> {
                    operateCallback?.bleReadFailCallback(
                        mapOf(
                            "isSinglePacket" to singleCommand
                        )
                    )
                }
                DISCONNECT -> {
                    operateCallback?.bleCancelConnectCallback()
                }
                SCAN_FIND, USE_CACHE_DEVICE -> {
                    operateCallback?.bleScanResultCallback(
                        mapOf(
                            "success" to true
                        )
                    )
                }
                SCAN_TIMEOUT, SCAN_FAILED -> {
                    operateCallback?.bleScanResultCallback(
                        mapOf(
                            "success" to false
                        )
                    )
                }
                CONNECT_SUCCESS -> {
                    operateCallback?.bleConnectResultCallback(
                        mapOf(
                            "success" to true
                        )
                    )
                }
                CONNECT_FAILED, CONNECT_TIME_OUT -> {
                    operateCallback?.bleConnectResultCallback(
                        mapOf(
                            "success" to false
                        )
                    )
                }
                READ_SUCCESS -> {
                    operateCallback?.bleReadUnpackingResultCallback(
                        mapOf(
                            "resultStr" to dataString,
                            "isSinglePacket" to singleCommand
                        )
                    )
                }
                WRITE_SUCCESS -> {
                    operateCallback?.bleWriteDataSuccessCallback(
                        mapOf(
                            "isSinglePacket" to singleCommand
                        )
                    )
                }
                // If no scan was configured, bikeNo is null and an empty string is reported in its
                // place.
                CONNECT_RETRY_TIME_OUT -> {
                    operateCallback?.bleReconnectResultCallback(
                        mapOf(
                            "bikeNO" to (bikeNo ?: ""),
                            "code" to 0
                        )
                    )
                }
                CONNECT_RETRY_SUCCESS -> {
                    operateCallback?.bleReconnectResultCallback(
                        mapOf(
                            "bikeNO" to (bikeNo ?: ""),
                            "code" to 1
                        )
                    )
                }
                CONNECT_RETRY_FAILED -> {
                    operateCallback?.bleReconnectResultCallback(
                        mapOf(
                            "bikeNO" to (bikeNo ?: ""),
                            "code" to 2
                        )
                    )
                }
                else -> {}
            }
        }
    }

    /**
     * The old controller is destroyed before the field is cleared, so later operations become
     * no-ops until a new scan is set up.
     */
    private fun innerCloseLastConn() {
        controller?.destroy()
        controller = null
    }

    override fun bleRead() {
        // Returns at once when no read type was configured. Only type 1 reaches readData, and its
        // flag is true only when commandType is 2.
        val type = readResultType ?: return
        if (type == 1) {
            controller?.bleOperate?.readData(type, commandType == 2) {
            }
        }
    }

    override fun bleWriteData(params: Map<*, *>) {
        // A missing value or a value that is not an ArrayList gives an empty list. The String
        // element type is not checked at runtime.
        val writeData = (params["data"] as? ArrayList<String>) ?: arrayListOf()
        coroutine.launch {
            controller?.bleOperate?.dataExchange(
                RideBluetoothWriteData(
                    readResultType ?: 0,
                    commandType == 2,
                    writeData
                )
            ) {
            }
        }
    }

    override fun bleCancelConnection() {
        innerCloseLastConn()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun destroy() {
        innerCloseLastConn()
    }

    override fun bleScanWithConfig(context: Context, params: Map<*, *>?) {
        // Both precondition failures return silently. The observer is added before bikeNO is
        // checked, so a missing bikeNO returns with the observer registered and commandType and
        // readResultType left at their previous values.
        if (context !is LifecycleOwner) return
        if (params == null) return
        context.lifecycle.addObserver(this)
        bikeNo = (params["bikeNO"] as? String) ?: return
        commandType = (params["commandType"] as? Int)
        readResultType = (params["readResultType"] as? Int)
        // Any earlier connection is closed so that only one controller is ever active.
        innerCloseLastConn()
        controller = RideEasyBluetoothController(
            context,
            bikeNo ?: ""
        ).also {
            it.bluetoothEventCallBack = eventCallBack
        }
        // Fires SCANNER_ON_ATTACH with an empty Intent, so bleBeginScanCallback is called
        // synchronously before this method returns.
        eventCallBack.onEvent(SCANNER_ON_ATTACH, Intent())
    }

    override fun bleConnect() {
        coroutine.launch {
            // Does nothing when no controller exists.
            controller?.bleOperate?.connect()
        }
    }

    /** BOS接口调用 */
    fun readCommandForBos(entity: ServiceEntity) {
        // The callback entity has to be set before readCommand runs.
        mBOperateClient.setBleReadCallBack(entity)
        mBOperateClient.readCommand()
    }

    fun writeBleDataForBos(params: Map<*, *>, entity: ServiceEntity) {
        // Missing bikeNo or cmd values become empty strings.
        val biNo = (params["bikeNo"] as String?) ?: ""
        val cmd = (params["cmd"] as String?) ?: ""
        // 只有传入 commandType 时才更新 mCmdType
        val cmdTypeParam = params["commandType"] as Int?
        if (cmdTypeParam != null) {
            mCmdType = cmdTypeParam
        }
        // mCmdType keeps the last commandType that was given, but this call falls back to 2 when
        // the key is absent, not to the stored mCmdType.
        val cmdType = cmdTypeParam ?: 2
        val readD = (params["readDataType"] as Int?) ?: 0
        // With readDataType 1, the data is written through the controller and success is reported
        // at once, without waiting for the write result. Any other value opens the lock through
        // RMBleBOperateClient.
        if (readD == 1) {
            bleWriteData(entity.params)
            entity.callback.onSuccessWithoutData()
        } else {
            mBOperateClient.openLockByBluetooth(
                biNo,
                cmd,
                cmdType,
                entity.applicationContext,
                RMBleBOperateClient.BOSOpenLockCallBack(entity)
            )
        }
    }
}

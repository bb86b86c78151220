/*
 * Opens a bike lock over Bluetooth and forwards operator reads to a gateway ServiceEntity.
 * openLockByBluetooth checks the adapter and searches for the bike by number. When the bike is
 * found, it stops the search, configures the shared BleOperator for the command type and connects.
 * The command is written once the connection succeeds. Connect, write and read actions come back
 * through BleOperatorActionListener and are relayed to an OpenLockCallback. BOSOpenLockCallBack
 * and BleReadCallBackImpl turn these outcomes into string codes on the entity's callback.
 * readCommand starts a read on the same operator.
 */
package com.cytavel.rm.bluetooth.sparrowservice

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context

import androidx.lifecycle.LifecycleObserver

import app.logging.AppLog

import com.cytavel.rm.bluetooth.SERVICE_UUID

import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.syvoro.blelibrary.BikeLockScanner
import com.syvoro.blelibrary.BikeSearchListener
import com.syvoro.blelibrary.model.HexPayload

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class RMBleBOperateClient : LifecycleObserver {

    private var coroutine: CoroutineScope = CoroutineScope(Dispatchers.Main)

    private var readResultType: Int? = null
    private var commandType: Int? = null

    var operateCallback: RMBleOperateCallback? = null

    private var bikeNo: String? = null
    /**
     * Replaced on every openLockByBluetooth call, so only the latest request's listener is kept
     * here.
     */
    private var searchCallBack: BikeSearchListener? = null
    var mBleLockSearch = BikeLockScanner()

    /**
     * One operator is shared by all calls: each found bike reconfigures it and replaces its action
     * listener, so overlapping requests act on the same settings.
     */
    val bleOperator = BleOperator()

    fun openLockByBluetooth(
        bikeNo: String,
        cmd: String,
        cmdType: Int,
        context: Context? = null,
        openLockCallback: OpenLockCallback
    ) {
        val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        // With no adapter, or the adapter off, the caller is only told to turn Bluetooth on and no
        // search starts.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled) {
            mBleLockSearch.startScan()
            searchCallBack = object : BikeSearchListener {
                override fun onBikeFound(bikeNo: String, device: BluetoothDevice) {
                    AppLog.verbose("onBikeFound，找到蓝牙车辆，停止蓝牙扫描")
                    mBleLockSearch.stopScan(false)
                    bleOperator.apply {
                        // Type 2 sends encoded commands on SERVICE_UUID with notify-on-connect
                        // off; any other type turns notify and unencoded mode on and uses the
                        // literal service UUID below.
                        if (cmdType == 2) {
                            setOpenNotifyOnConnect(false)
                            setOpenUnEncode(false)
                            setServiceUuid(SERVICE_UUID)
                        } else {
                            AppLog.verbose("setOpenNotifyOnConnect开始写短指令")
                            setOpenNotifyOnConnect(true)
                            setOpenUnEncode(true)
                            setServiceUuid(UUID.fromString("0000fee9-0000-1000-8000-00805f9b34fb"))
                        }
                    }
                    bleOperator.setOnOperatorActionListener(
                        BleOperatorActionListener(
                            cmdType,
                            bleOperator,
                            cmd,
                            object : BleCallback {
                                override fun onReadSuccess(result: String?) {
                                    openLockCallback?.onBluetoothReadSuccess(cmdType, result)
                                }

                                override fun onWriteSuccess() {
                                    openLockCallback?.onBluetoothWriteSuccess()
                                }

                                override fun onError(info: String) {
                                    AppLog.verbose("BleCallback onError蓝牙")
                                    mBleLockSearch.stopScan(false)
                                    openLockCallback?.onBleOpenLockFail(cmdType, "连接超时")
                                }
                            })
                    )
                    bleOperator.connectDevice(context, device, 10000)
                }

                override fun onError(errorCode: Int) {
                    AppLog.verbose("蓝牙连接超时")
                    openLockCallback?.onBleOpenLockFail(cmdType, "蓝牙连接超时")
                }
            }
            mBleLockSearch.searchWithTimeout(bikeNo, 10000, searchCallBack);
        } else {
            openLockCallback.onOpenBluetooth()
        }
    }

    interface OpenLockCallback {
        fun onOpenBluetooth()

        fun onBluetoothWriteSuccess()

        fun onBluetoothReadSuccess(cmdType: Int?, result: String?)

        fun onBleOpenLockFail(cmdType: Int, errorInfo: String)

        fun onNetOpenLockSuccess()
    }

    /**
     * Replaces the operator's read callback; read data reaches entity as text decoded from hex,
     * and a failed read as "-1".
     */
    fun setBleReadCallBack(entity: ServiceEntity) {
        val bleReadCallBack = BleReadCallBackImpl(entity)
        bleOperator.setBleReadCallBack(bleReadCallBack)
    }

    private open class BleReadCallBackImpl(val entity: ServiceEntity) : BleOperator.BleReadCallBack {

        override fun onError(info: String?) {
            // Reported as the write path reports an operator error.
            entity.callback.onSuccess("-1")
        }

        override fun onReadSuccess(result: String) {
            AppLog.verbose("数据读取成功回调CallBack")
            val hexString = hexStringToString(result)
            entity.callback.onSuccess(hexString)
        }

        /**
         * Turns each pair of hex digits into one character, e.g. "4142" gives "AB". An odd
         * trailing digit is dropped, so "41425" also gives "AB". A non-hex pair makes toInt(16)
         * throw NumberFormatException.
         */
        fun hexStringToString(hexStr: String): String {
            var str = ""
            val charCount = hexStr.length / 2
            if (charCount > 0) {
                for (i in 0 until charCount) {
                    val hex = hexStr.substring(2 * i, 2 * (i + 1))
                    str += hex.toInt(16).toChar()
                }
            }
            return str
        }
    }

    /**
     * Starts a read on the same operator whose read callback setBleReadCallBack installs, passing
     * 10000 as the connect and search calls do.
     */
    fun readCommand() {
        bleOperator.readCommand(10000)
    }

    /**
     * Maps lock outcomes to codes on the entity callback: "1" for a written command, "0" when
     * Bluetooth is off or the search fails, and "-1" for an operator error. Reads and network
     * success send nothing.
     */
    class BOSOpenLockCallBack(private val entity: ServiceEntity) : OpenLockCallback {
        override fun onOpenBluetooth() {
            entity.callback.onSuccess("0")
        }

        override fun onBluetoothWriteSuccess() {
            entity.callback.onSuccess("1")
        }

        override fun onBluetoothReadSuccess(cmdType: Int?, result: String?) {
        }

        override fun onBleOpenLockFail(cmdType: Int, errorInfo: String
        ) {
            // Matches only the exact message sent from the operator-error path; the search-error
            // message differs, so it falls through to "0".
            if (errorInfo == "连接超时") {
                entity.callback.onSuccess("-1")
            } else {
                entity.callback.onSuccess("0")
            }
        }

        override fun onNetOpenLockSuccess() {
        }
    }

    /**
     * Bridges the library's action callback to BleCallback and sends cmd as soon as the connection
     * succeeds.
     */
    private class BleOperatorActionListener(
        var commandType: Int? = 2, val bleOperator: BleOperator, val cmd: String, val bleCallback: BleCallback
    ) : com.syvoro.blelibrary.BleCallback {
        /**
         * Action codes: 1 means connected, 2 written, 3 read with data; any other code is ignored.
         */
        override fun onAction(action: Int, data: String?) {
            when (action) {
                1 -> {
                    onConnectSuccess()
                }

                2 -> {
                    onWriteSuccess()
                }

                3 -> run { onReadSuccess(data) }
            }
        }

        fun onWriteSuccess() {
            bleCallback.onWriteSuccess()
        }

        fun onReadSuccess(data: String?) {
            bleCallback.onReadSuccess(data)
        }

        fun onConnectSuccess() {
            AppLog.verbose("sendCommandWithNoEncode蓝牙连接成功，开始写入指令")

            // A null type, like any type other than 2, writes the command unencoded; only type 2
            // uses the encoding send, and both pass 8000.
            if (commandType == null) {
                AppLog.verbose("进入到短指令")
                bleOperator.sendCommandWithNoEncode(HexPayload(cmd, false), 8000)
            } else if (commandType == 2) {
                bleOperator.sendCommand(HexPayload(cmd), 8000)
            } else {
                AppLog.verbose("进入到短指令")
                bleOperator.sendCommandWithNoEncode(HexPayload(cmd, false), 8000)
            }
        }

        /**
         * Any other error disconnects first and then reports, which reaches the open-lock caller
         * as a failure carrying the operator-error text.
         */
        override fun onError(action: Int) {
            AppLog.verbose("BleOperatorActionListener，回调到onError报蓝牙连接失败")
            // 错误码 22 不处理
            if (action != 22) {
                bleOperator.disConnect()
                bleCallback.onError("蓝牙连接失败")
            }
        }
    }
}

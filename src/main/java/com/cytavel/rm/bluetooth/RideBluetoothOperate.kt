/*
 * Drives one BLE device over GATT: it connects with capped timeouts and retries, writes commands
 * in MTU-sized chunks, and reads replies through a replaceable reader. connect and internalConnect
 * fill gatt, mtuValue and the shared callbackListProxy. writeData, readData and subscribeRawNotify
 * all depend on that state, so a connect must succeed first. The class is itself the first
 * listener in that proxy, which is how onConnectionStateChangeProxy hears about disconnects. Each
 * step reports progress as global events through internalPostEvent, tagged with the device name
 * and, for one write-and-read action, a shared random id; disConnect clears all of that state.
 */
package com.cytavel.rm.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.rm.bluetooth.callback.OnAutoDisconnectListener
import com.cytavel.rm.bluetooth.connector.ConnectStatusEnum
import com.cytavel.rm.bluetooth.connector.RideBluetoothConnectResult
import com.cytavel.rm.bluetooth.connector.RideBluetoothConnector
import com.cytavel.rm.bluetooth.event.RideBluetoothGlobalEvent
import com.cytavel.rm.bluetooth.event.RideBluetoothGlobalEventPoster
import com.cytavel.rm.bluetooth.hb.HexUtils
import com.cytavel.rm.bluetooth.model.RideBluetoothReadResult
import com.cytavel.rm.bluetooth.model.RideBluetoothReadState
import com.cytavel.rm.bluetooth.model.RideBluetoothWriteData
import com.cytavel.rm.bluetooth.reader.RideBluetoothReader
import com.cytavel.rm.bluetooth.reader.RideRawNotifyReader
import com.cytavel.rm.bluetooth.utils.RideBluetoothUtils
import com.cytavel.rm.bluetooth.wrapper.BluetoothGattCallbackListProxy
import com.cytavel.rm.bluetooth.wrapper.DefaultBluetoothGattCallbackProxy
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.Semaphore
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The protocol supplies the service and write UUIDs, the MTU to request, the MTU threshold for
 * reusing a link and the parse mode. When ohoLocalName is set, it replaces device.name in events
 * and reader names.
 */
class RideBluetoothOperate(
    val device: BluetoothDevice,
    private val configure: RideBluetoothConfigure,
    // OHO设备本地名称，为空时使用device.name
    private val ohoLocalName: String? = null,
    // 默认HB协议
    private val protocol: RideBleProtocol = RideBleProtocol.HB
) : DefaultBluetoothGattCallbackProxy() {

    /**
     * MTU the connector reported for the current link. convertCommand uses it to split writes, and
     * internalConnect reuses a live link only when it is at least
     * protocol.singlePacketMtuThreshold. It is null before connecting and after disConnect.
     */
    private var mtuValue: Int? = null

    private var gatt: BluetoothGatt? = null

    /**
     * Created once in internalConnect with this object as its first listener, then reused across
     * reconnects and shared with writers and readers, which add their own listeners to it.
     * disConnect sets it back to null.
     */
    private var callbackListProxy: BluetoothGattCallbackListProxy? = null

    /**
     * Resolved on first use; when the manager returns null, internalConnect returns
     * CONNECT_UN_KNOW.
     */
    private val connector: RideBluetoothConnector? by lazy { RideBluetoothManager.connector() }

    /**
     * Only one reader exists at a time: readData and subscribeRawNotify destroy the previous one
     * before installing a new one, and preReadEvent uses its uuid as the event id.
     */
    private var reader: RideBluetoothReader? = null

    /**
     * 当前Gatt是否连接成功
     *
     * @return true：已连接， false：未连接, 或者连接状态未知
     */
    fun isConnected(): Boolean {
        // All three must hold: the connector alone could report a link for which this object holds
        // no gatt, and a null proxy means disConnect has run.
        return callbackListProxy != null
                && gatt != null
                && connector?.isConnected(device) == true
    }

    /**
     * Wraps internalConnect with CONNECT_START and a closing event. SUCCESS and
     * CONNECT_SUCCESS_CONNECTED both map to CONNECT_SUCCESS, and any unlisted code, such as
     * CONNECT_FAILED or CONNECT_UN_KNOW, maps to CONNECT_FAILED. The code itself is returned
     * unchanged.
     */
    suspend fun connect(
        timeOut: Long = configure.connectTimeout,
        retry: Int = 1,
        mtu: Int? = protocol.requestMtu
    ): Int {
        internalPostEvent(RideBluetoothGlobalEvent.CONNECT_START)
        val result = internalConnect(timeOut, retry, mtu)
        val temp = when (result) {
            CONNECT_TIMEOUT -> RideBluetoothGlobalEvent.CONNECT_TIME_OUT
            CONNECT_SUCCESS_CONNECTED, SUCCESS -> RideBluetoothGlobalEvent.CONNECT_SUCCESS
            CONNECT_RETRY_SUCCESS -> RideBluetoothGlobalEvent.CONNECT_RETRY_SUCCESS
            CONNECT_RETRY_FAILED -> RideBluetoothGlobalEvent.CONNECT_RETRY_FAILED
            else -> RideBluetoothGlobalEvent.CONNECT_FAILED
        }
        internalPostEvent(temp)
        return result
    }


    /**
     * 连接Mac地址
     */
    private suspend fun internalConnect(timeOut: Long, retry: Int, mtu: Int?): Int {
        connector ?: return CONNECT_UN_KNOW
        // A live link is reused without reconnecting when no MTU is requested, or when the stored
        // MTU already meets the protocol threshold. Otherwise the link is rebuilt below so the MTU
        // can be negotiated again.
        if (this.connector?.isConnected(device) == true && gatt != null) {
            if (mtu == null) {
                return CONNECT_SUCCESS_CONNECTED
            }
            val tempMtu = mtuValue
            if (tempMtu != null && tempMtu >= protocol.singlePacketMtuThreshold) {
                return CONNECT_SUCCESS_CONNECTED
            }
        }
        // From here on the connection is rebuilt, so the old MTU and this listener's state are
        // dropped first.
        mtuValue = null
        resetSelf()
        // Zero or negative means wait without limit; otherwise the wait is capped at 5000 ms, so
        // 12000 becomes 5000 while 3000 stays 3000.
        val realTimeOut = if (timeOut <= 0) {
            null
        } else {
            5000L.coerceAtMost(timeOut)
        }

        val temp = callbackListProxy ?: BluetoothGattCallbackListProxy(listOf(this)).also {
            callbackListProxy = it
        }

        // Without a timeout, a null connector result returns CONNECT_UN_KNOW directly. With a
        // timeout, a null connector makes withTimeout yield null, which is handled just below.
        val result = if (realTimeOut == null) {
            this.connector?.connectDevice(device, temp, mtu) ?: return CONNECT_UN_KNOW
        } else {
            try {
                withTimeout(realTimeOut) {
                    this@RideBluetoothOperate.connector?.connectDevice(device, temp, mtu)
                }
            } catch (time: TimeoutCancellationException) {
                // 超时后判断是否已连接，是则直接返回成功
                if (this.isConnected()) {
                    RideBluetoothConnectResult(ConnectStatusEnum.SUCCESS, gatt)
                } else {
                    internalPostEvent(RideBluetoothGlobalEvent.CONNECT_TIME_OUT)
                    RideBluetoothConnectResult(ConnectStatusEnum.TIMEOUT, null)
                }
            }
        }
        if (result == null) {
            return CONNECT_UN_KNOW
        }
        mtuValue = result.mtuValue
        gatt = result.gatt

        // Any SUCCESS status yields SUCCESS, and FAILED closes and returns at once without
        // retrying. TIMEOUT skips the retries only under the stated timeout condition; every other
        // status falls through to the retry loop.
        if (result.status == ConnectStatusEnum.SUCCESS) {
            return if (result.status == ConnectStatusEnum.SUCCESS) {
                SUCCESS
            } else {
                CONNECT_SUCCESS_CONNECTED
            }
        } else if (result.status == ConnectStatusEnum.FAILED) {
            closeSelf()
            return CONNECT_FAILED
        } else if (result.status == ConnectStatusEnum.TIMEOUT && (realTimeOut == null || realTimeOut > 5000L)) {
            closeSelf()
            this.connector?.disConnectDevice(device, temp, gatt, ohoLocalName)
            return CONNECT_TIMEOUT
        }

        // retry counts extra attempts after the first: with 1 there is one more try, and with 0 or
        // less the loop is skipped and the method goes straight to CONNECT_RETRY_FAILED.
        var retryIndex = retry

        // 重试连接
        while (retryIndex > 0) {

            retryIndex -= 1
            // Each attempt first tears down the previous link through the same proxy, then
            // connects again with a fixed 5000 ms limit.
            this.connector?.disConnectDevice(device, temp, gatt, ohoLocalName)
            internalPostEvent(RideBluetoothGlobalEvent.CONNECT_RETRY)

            val retryResult = try {
                withTimeout(5000L) {
                    this@RideBluetoothOperate.connector?.connectDevice(device, temp, mtu)
                }
            } catch (time: TimeoutCancellationException) {
                // 超时后判断是否已连接，是则直接返回成功
                if (this.isConnected()) {
                    RideBluetoothConnectResult(ConnectStatusEnum.SUCCESS, gatt)
                } else {
                    // The retry-timeout event is posted only while another attempt remains; the
                    // last timeout is reported by the final CONNECT_RETRY_FAILED instead.
                    if (retryIndex > 0) {
                        internalPostEvent(RideBluetoothGlobalEvent.CONNECT_RETRY_TIME_OUT)
                    }
                    RideBluetoothConnectResult(ConnectStatusEnum.TIMEOUT, null)
                }
            }

            // A null result, from a missing connector, still uses up an attempt, because
            // retryIndex was already decremented.
            if (retryResult == null) {
                continue
            }

            // gatt is stored even after a failed attempt, so the next disConnectDevice call
            // receives it; mtuValue is replaced only on success.
            gatt = retryResult.gatt
            if (retryResult.status == ConnectStatusEnum.SUCCESS) {
                mtuValue = retryResult.mtuValue
                return CONNECT_RETRY_SUCCESS
            }
        }

        // With all attempts used, the method closes and disconnects before reporting
        // CONNECT_RETRY_FAILED.
        closeSelf()
        this.connector?.disConnectDevice(device, temp, gatt, ohoLocalName)

        return CONNECT_RETRY_FAILED
    }

    /**
     * 写入命令
     * @param data 具体命令数据
     * @return 是否写入成功，本函数不体现命令是否执行成功，参考结果类中的Code
     */
    private suspend fun writeData(data: RideBluetoothWriteData): Int {
        // The checks run on local copies of gatt and the proxy, and the proxy copy is the one the
        // write listener is added to.
        val tempGatt = gatt
        val callbackListProxy = this.callbackListProxy
        if (tempGatt == null || callbackListProxy == null) {
            return NOT_CONNECT
        }

        if (!data.check()) {
            return WRITE_DATA_NULL
        }

        // Long and short commands go to different services of the protocol, but both use the same
        // write characteristic.
        val uuid = if (data.isLongCommand) {
            protocol.serviceUuid
        } else {
            protocol.serviceUuidShort
        }

        val service = tempGatt.getService(uuid) ?: return SERVICE_NULL

        val characteristic =
            service.getCharacteristic(protocol.writeUuid) ?: return CHARACTERISTIC_NULL

        // convertCommand returns the chunks to write as first and a single-command flag as second;
        // mtuValue, which may be null, is passed in for the split.
        val immutablePair = RideBluetoothUtils.convertCommand(data, mtuValue)
        val singleCommand = immutablePair.second
        val pairList = immutablePair.first

        // readType 2 is the mode in which the reader is already listening, so PRE_READ is posted
        // right after the last chunk is acknowledged rather than by readData.
        val isNotifyMode = 2 == data.readType
        // 这个值主要用于统计一次动作，多次写入问题
        val rwUUID = UUID.randomUUID().toString()

        internalPostEvent(RideBluetoothGlobalEvent.PRE_WRITE, singleCommand, rwUUID)

        // The suspension resumes from the write callback on success or a GATT error, or from the
        // loop below when a write is refused or the wait is interrupted.
        return suspendCancellableCoroutine { continuation ->
            val queue = LinkedBlockingQueue(pairList)
            // One permit paces the writes: the loop takes it before each chunk and the write
            // callback gives it back. With three chunks, chunk 1 goes at once; the loop then
            // blocks until callback 1, sends chunk 2, blocks until callback 2, sends chunk 3 and
            // exits. Callback 3 then finds the queue empty and resumes with SUCCESS.
            val semaphore = Semaphore(1)
            val lastWriteResultListener = object : DefaultBluetoothGattCallbackProxy() {
                override fun onCharacteristicWriteProxy(
                    gatt: BluetoothGatt?,
                    characteristic: BluetoothGattCharacteristic?,
                    status: Int
                ) {
                    super.onCharacteristicWriteProxy(gatt, characteristic, status)
                    if (continuation.isActive && !continuation.isCancelled) {
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            // A success that leaves chunks in the queue only frees the semaphore
                            // so the loop can send the next chunk; the call finishes only on the
                            // final acknowledgement.
                            if (queue.isEmpty()) {
                                closeSelf()
                                internalPostEvent(RideBluetoothGlobalEvent.WRITE_SUCCESS, singleCommand, rwUUID)
                                if (isNotifyMode) {
                                    preReadEvent()
                                }
                                continuation.resume(SUCCESS)
                            }
                        } else {
                            // On a GATT error the remaining chunks are dropped, which also ends
                            // the sending loop once it wakes.
                            queue.clear()
                            closeSelf()
                            internalPostEvent(RideBluetoothGlobalEvent.WRITE_FAILED, singleCommand, rwUUID)
                            continuation.resume(WRITE_ERROR)
                        }
                    }
                    // 必须确保写入数据是单线程的，避免写入次数顺序错乱。
                    semaphore.release()
                }
            }
            // The listener is registered before the first write so that no acknowledgement arrives
            // while nothing is listening.
            callbackListProxy.addProxy(lastWriteResultListener)
            do {
                // Cancellation, for example from an outer withTimeout, is checked before each
                // chunk, and here the coroutine is not resumed.
                if (!continuation.isActive || continuation.isCancelled) {
                    queue.clear()
                    lastWriteResultListener.closeSelf()
                    internalPostEvent(RideBluetoothGlobalEvent.WRITE_FAILED, singleCommand, rwUUID)
                    break
                }
                try {
                    // Blocks the calling thread, not just the coroutine, until the previous
                    // chunk's callback releases the permit; both callers run this on
                    // Dispatchers.IO.
                    semaphore.acquire()
                    val bytes = queue.poll()
                    if (bytes != null) {
                        characteristic.value = bytes
                        if (gatt == null) {
                            queue.clear()
                            lastWriteResultListener.closeSelf()
                            internalPostEvent(RideBluetoothGlobalEvent.WRITE_FAILED, singleCommand, rwUUID)
                            continuation.resume(WRITE_ERROR_LOOP_GATT_NULL)
                        }
                        // 统计一次写入动作，每次写入的数据大小
                        internalPostEvent(
                            RideBluetoothGlobalEvent.WRITE_ING, singleCommand, rwUUID,
                            Bundle().apply {
                                putInt("extra_ride_bluetooth_event_write_ing_data_size", bytes.size)
                            }
                        )
                        logger(msg = "蓝牙写入数据为 [${bytes.size}]：${HexUtils.byteArrayToString(bytes)}")
                        // A false result means the stack refused the chunk and no write callback
                        // is expected, so the loop resumes with WRITE_ERROR itself.
                        val result = gatt?.writeCharacteristic(characteristic)
                        logger(msg = "writeCharacteristic调用结果为【$result】")
                        if (result == false) {
                            queue.clear()
                            lastWriteResultListener.closeSelf()
                            internalPostEvent(RideBluetoothGlobalEvent.WRITE_FAILED, singleCommand, rwUUID)
                            if (continuation.isActive) {
                                continuation.resume(WRITE_ERROR)
                            }
                            break
                        }
                    }
                } catch (ex: InterruptedException) {
                    ex.printStackTrace()
                    queue.clear()
                    internalPostEvent(RideBluetoothGlobalEvent.WRITE_FAILED, singleCommand, rwUUID)
                    continuation.resume(WRITE_ERROR_LOOP_EXCEPTION)
                    lastWriteResultListener.closeSelf()
                    break
                }
            } while (!queue.isEmpty())
        }
    }

    /**
     * Destroys the current reader without touching the connection.
     */
    fun clearReader() {
        reader?.destroy()
        reader = null
    }

    @SuppressLint("MissingPermission")
    suspend fun disConnect(): Boolean {
        // The listener is cleared first so the disconnect caused by this call does not reach it;
        // the posted runnable reads the field only when it runs, after this assignment.
        onAutoDisconnectListener = null
        closeSelf()
        connector?.disConnectDevice(device, callbackListProxy, gatt, ohoLocalName)
        callbackListProxy = null
        gatt = null
        reader?.destroy()
        reader = null
        mtuValue = null
        // A 500 ms pause gives the system time to drop the link before the check; if the wait is
        // cancelled, true is returned without checking.
        try {
            delay(500)
        } catch (e: Exception) {
            return true
        }
        var res = true
        try {
            // Returns true when the system no longer reports the device as connected, and also
            // when that check throws.
            res = !RideBluetoothUtils.isConnect(this.configure.application, device)
        } catch (e: Exception) {
            // No-op.
        }
        return res
    }

    /**
     * Any transition to disconnected, whatever the status, is relayed to onAutoDisconnectListener
     * on the main thread.
     */
    override fun onConnectionStateChangeProxy(gatt: BluetoothGatt?, status: Int, newState: Int) {
        super.onConnectionStateChangeProxy(gatt, status, newState)
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            RideBluetoothManager.mainHandler.post {
                onAutoDisconnectListener?.onAction()
            }
        }
    }

    var onAutoDisconnectListener: OnAutoDisconnectListener? = null

    /**
     * 读取命令
     * @param readType 读取类型
     * @param longCommand 命令类型，短|长
     */
    fun readData(readType: Int, longCommand: Boolean, readCallback: (RideBluetoothReadResult) -> Unit) {
        try {
            reader?.destroy()
            val realName = ohoLocalName ?: device.name
            this.reader = RideBluetoothReaderFactory.createRideBluetoothReader(longCommand, readType, realName, protocol)
            // readType 1 posts PRE_READ here, after the new reader exists, so its uuid tags the
            // event; readType 2 gets the event from writeData instead.
            if (1 == readType) {
                preReadEvent()
            }
            // gatt and the proxy are passed as they are, even when null. Any exception while
            // creating or starting the reader is reported as FAILED with -99.
            reader?.readData(gatt, callbackListProxy, readCallback)
        } catch (e: Exception) {
            readCallback(RideBluetoothReadResult(RideBluetoothReadState.FAILED, -99))
        }

    }

    /**
     * 订阅 RAW 协议 Notify 特征（不发起写入）。
     *
     * @return 0 — 订阅就绪或等待超时；
     *         读取失败时返回结果中的 extraCode（为空则 -99）；
     *         非 RAW 协议或订阅异常时返回 -99。
     */
    @SuppressLint("MissingPermission")
    internal suspend fun subscribeRawNotify(
        readyTimeout: Long,
        callback: (RideBluetoothReadResult) -> Unit,
    ): Int {
        if (protocol.parseMode != ParseMode.RAW) {
            logger(msg = "subscribeRawNotify 仅支持 RAW 协议")
            return -99
        }
        // Completed once, with 0 when the notify subscription is ready or with the first failure's
        // code; later complete calls have no effect, while the callback still receives every
        // result.
        val ready = CompletableDeferred<Int>()
        reader?.destroy()
        val realName = ohoLocalName ?: device.name
        val rawReader = RideRawNotifyReader(realName, protocol).also {
            it.onNotifyReady = { ready.complete(0) }
            this.reader = it
        }
        try {
            rawReader.readData(gatt, callbackListProxy) { result ->
                if (result.state != RideBluetoothReadState.SUCCESS && !ready.isCompleted) {
                    ready.complete(result.extraCode ?: -99)
                }
                callback(result)
            }
        } catch (e: Exception) {
            logger(msg = "subscribeRawNotify 异常: $e")
            rawReader.destroy()
            // The identity check leaves the field alone if another reader has replaced this one in
            // the meantime.
            if (this.reader === rawReader) this.reader = null
            return -99
        }

        // 等待订阅就绪；超时则按 SUCCESS 继续。
        return withTimeoutOrNull(readyTimeout) { ready.await() }
            ?: run {
                logger(msg = "subscribeRawNotify ${readyTimeout}ms 内未收到 onDescriptorWrite，"
                    + "按原逻辑兜底继续")
                SUCCESS
            }
    }

    /**
     * 主动写入 RAW 协议数据。
     *
     * @param data         写入数据。
     * @param writeTimeout 单次写入超时。
     * @return [writeData] 的结果码；超时或异常时返回 -99。
     */
    internal suspend fun writeRaw(
        data: RideBluetoothWriteData,
        writeTimeout: Long = configure.writeTimeout,
    ): Int = withContext(Dispatchers.IO) {
        // TimeoutCancellationException is a subtype of CancellationException, so its clause must
        // come first: that turns a timeout into -99 while any other cancellation is still
        // rethrown.
        try {
            withTimeout(writeTimeout) { writeData(data) }
        } catch (timeout: TimeoutCancellationException) {
            logger(msg = "writeRaw 写入超时 ${writeTimeout}ms")
            -99
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logger(msg = "writeRaw 写入异常: $e")
            -99
        }
    }

    /**
     * RAW Reader 当前是否已订阅成功。
     */
    internal fun isRawNotifySubscribed(): Boolean = (reader as? RideRawNotifyReader)?.isSubscribed == true

    /**
     * 写入数据并读取结果
     * @param data 写入数据
     * @param writeTimeout 写入超时
     * @param callback 读取结果回调
     */
    @SuppressLint("MissingPermission")
    suspend fun dataExchange(
        data: RideBluetoothWriteData,
        writeTimeout: Long = configure.writeTimeout,
        callback: (RideBluetoothReadResult) -> Unit
    ) {
        logger(msg = "dataExchange readType: ${data.readType}")
        // In notify mode the reader is registered first and given one second before the write so
        // the reply is not missed. The write's result code is not checked; only exceptions, such
        // as a timeout, are reported as FAILED with -99.
        if (2 == data.readType) {
            readData(data.readType, data.isLongCommand, callback)
            withContext(Dispatchers.IO) {
                // 先注册读取，延迟后再写入
                delay(1 * 1000)
                if (!isActive) {
                    return@withContext
                }
                try {
                    withTimeout(writeTimeout) {
                        writeData(data)
                    }
                } catch (ex: Exception) {
                    callback(RideBluetoothReadResult(RideBluetoothReadState.FAILED, -99))
                }
            }
        } else {
            // Other modes write first and start reading only after writeData returns SUCCESS. Any
            // other code is passed to the callback with FAILED, and a timeout or other exception
            // posts WRITE_FAILED and reports -99.
            withContext(Dispatchers.IO) {
                try {
                    val writeResult = withTimeout(writeTimeout) {
                        writeData(data)
                    }
                    if (writeResult != SUCCESS) {
                        callback(RideBluetoothReadResult(RideBluetoothReadState.FAILED, writeResult))
                        return@withContext
                    }
                    readData(data.readType, data.isLongCommand, callback)
                } catch (e: Exception) {
                    internalPostEvent(RideBluetoothGlobalEvent.WRITE_FAILED)
                    callback(RideBluetoothReadResult(RideBluetoothReadState.FAILED, -99))
                }
            }
        }
    }


    /**
     * Every event carries the device name. The single-command flag and the extra bundle are added
     * when given, and rwUUID only for read or write flow events and only when it is not empty.
     */
    private fun internalPostEvent(
        event: RideBluetoothGlobalEvent,
        singleCommand: Boolean? = null,
        rwUUID: String? = null,
        extra: Bundle? = null
    ) {
        RideBluetoothGlobalEventPoster.post(event) {
            putString(
                "extra_ride_bluetooth_event_name",
                ohoLocalName ?: device.name
            )
            if (singleCommand != null) {
                putBoolean("extra_ride_bluetooth_event_single_command", singleCommand)
            }
            if (event.isReadFlow() || event.isWriteFlow()) {
                if (!TextUtils.isEmpty(rwUUID)) {
                    putString("extra_ride_bluetooth_event_rw_uuid", rwUUID)
                }
            }
            if (extra != null) {
                putAll(extra)
            }
        }
    }

    private fun preReadEvent() {
        val event = RideBluetoothGlobalEvent.PRE_READ
        internalPostEvent(event, rwUUID = reader?.uuid())
    }

    /**
     * Connect codes and write codes reuse some numbers, for example -4 is both CONNECT_TIMEOUT and
     * CHARACTERISTIC_NULL, so a code is read by the method that returned it.
     */
    companion object {
        const val CONNECT_SUCCESS_CONNECTED = 1

        /**
         * 再次连接成功
         */
        const val CONNECT_RETRY_SUCCESS = 2

        const val SUCCESS = 0

        const val NOT_CONNECT = -1

        /**
         * 再次连接失败
         */
        const val CONNECT_RETRY_FAILED = -2

        const val CONNECT_UN_KNOW = -3

        const val CONNECT_TIMEOUT = -4

        const val CONNECT_FAILED = -1

        const val CHARACTERISTIC_NULL = -4

        const val WRITE_DATA_NULL = -2

        const val SERVICE_NULL = -3


        const val EXCEPTION = -99
        const val WRITE_ERROR = -5
        const val WRITE_ERROR_LOOP_GATT_NULL = -6
        const val WRITE_ERROR_LOOP_EXCEPTION = -7

    }
}

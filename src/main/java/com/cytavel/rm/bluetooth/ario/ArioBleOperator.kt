/*
 * Drives one BLE session with an Ario vehicle through scan, connect, token authentication and
 * command writes, and reports each outcome to a Listener. scan and connectAndAuth each launch a
 * coroutine on a main-dispatcher scope and keep it in runningJob. The stage and authPassed fields
 * decide what later calls may do. All vehicle replies come through a single Notify subscription
 * whose callback forwards to whatever notifyHandler is current, so exchange and writeCommand each
 * install their own handler before writing. Phone Bluetooth turning off and unexpected link loss
 * are handled by listeners that act on the current stage. connectAndAuth needs a prior successful
 * scan, and writeCommand needs completed authentication.
 */
package com.cytavel.rm.bluetooth.ario

import android.bluetooth.BluetoothDevice
import com.cytavel.rm.bluetooth.RideBleProtocol
import com.cytavel.rm.bluetooth.RideBluetoothManager
import com.cytavel.rm.bluetooth.RideBluetoothOperate
import com.cytavel.rm.bluetooth.RideBluetoothState
import com.cytavel.rm.bluetooth.callback.OnAutoDisconnectListener
import com.cytavel.rm.bluetooth.logger
import com.cytavel.rm.bluetooth.model.RideBluetoothReadResult
import com.cytavel.rm.bluetooth.model.RideBluetoothReadState
import com.cytavel.rm.bluetooth.model.RideBluetoothWriteData
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Ario 车辆蓝牙连接封装：「扫描 → 连接 → 秘钥鉴权 → 业务指令收发」全流程。
 *
 * 1. 写业务指令前校验「秘钥鉴权已通过」的内存态（实例持有 RideBluetoothOperate + 已鉴权标记）。
 * 2. 感知手机蓝牙开关（[RideBluetoothState]），蓝牙关闭时中断当前流程。
 * 3. Notify 回调封装在类中，鉴权回复按序列号配对 [ArioProtocolCodec.decodeSerial]（见 [exchange]）。
 */
class ArioBleOperator(private val listener: Listener) {

    /**
     * All timeouts are in milliseconds. scanDevice waits SCAN_TIMEOUT + 1000 = 31000 ms, which
     * gives the scan session (it receives SCAN_TIMEOUT itself) one extra second before the
     * coroutine gives up.
     */
    companion object {
        private const val TAG = "ArioBleOperator"

        /** 扫描超时 */
        const val SCAN_TIMEOUT = 30 * 1000L

        /** 鉴权：写入鉴权包后最多等待鉴权回复的时间 */
        const val AUTH_TIMEOUT = 11 * 1000L

        /** 鉴权：写入鉴权包的超时 */
        const val AUTH_WRITE_TIMEOUT = 3 * 1000L

        /** 业务指令：写入后最多等待车端回复的时间 */
        const val COMMAND_RESPONSE_TIMEOUT = 10 * 1000L

        /** 写入数据按长指令处理 */
        private const val IS_LONG_COMMAND = true

        /** 等待 Notify 订阅就绪的超时 */
        const val NOTIFY_READY_TIMEOUT = 1 * 1000L

        /** 写入后等待 Notify 回复的读取类型 */
        private const val READ_TYPE_WAIT_NOTIFY = 2

        /** 订阅 Notify 失败码：均表示 Notify 未真正建立，收不到车端回复 */
        private val SUBSCRIBE_FAILED_CODES = setOf(-1, -3, -4, -201, -202)
    }

    /**
     * Most callbacks run in coroutines on the main-dispatcher scope. onCommandFailed may also come
     * from the Bluetooth-state or auto-disconnect listeners, and their calling thread is decided
     * by RideBluetoothManager.
     */
    interface Listener {
        /** 开始扫描（UI提示进度等） */
        fun onScanStart()

        /** 扫描结果 */
        fun onScanResult(found: Boolean)

        /** 开始连接（UI提示进度等） */
        fun onConnectStart()

        /** 连接 + 秘钥鉴权全部完成的结果。false 时业务指令不会成功。 */
        fun onConnectResult(success: Boolean)

        /** 指令阶段失败（写入前连接不可用 / 连接意外断开 / 手机蓝牙关闭） */
        fun onCommandFailed(reason: String)

        /** 业务指令写入失败（通道异常），需重试 */
        fun onCommandWriteFailed()
    }

    /**
     * The mutable fields below have no locking, so they depend on this single main-thread scope.
     * SupervisorJob stops one failed job from cancelling the others launched here.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    /** 当前会话的 [RideBluetoothOperate] */
    private var operate: RideBluetoothOperate? = null

    /** 状态机（四态）：IDLE / SCANNING / CONNECTING / READY（READY 才可下发业务指令）。 */
    private var stage = Stage.IDLE

    /** 手机蓝牙关闭中断扫描或连接时的失败原因，供流程结束日志使用。 */
    private var abortReason: String? = null

    /** 终止当前正在进行的扫描：把挂起的协程立即恢复为 null 并停掉扫描。 */
    private var abortScan: (() -> Unit)? = null

    /** 已鉴权标记：只有鉴权包回复成功后才置 true，写指令前校验 */
    private var authPassed = false

    /** 已扫描到的设备（连接时直接使用） */
    private var scannedDevice: BluetoothDevice? = null
    /**
     * Set as soon as scan starts, even if the scan later fails. connectAndAuth uses it as the
     * service name, and canReuseConnection compares it case-insensitively.
     */
    private var scannedLocalName: String? = null

    /**
     * Holds whichever job was launched last by scan, connectAndAuth or writeCommand. A later
     * launch overwrites it, so cancelRunning and the Bluetooth-off handler can only cancel the
     * most recent one.
     */
    private var runningJob: Job? = null

    /** 单次请求-回复交换期间等待结果的句柄（见 [exchange]），连接意外断开时由断连回调完成。 */
    private var pendingExchange: CompletableDeferred<Exchange>? = null

    /**
     * scan registers the state listener at most once, and only destroy unregisters it, so the
     * listener stays active across repeated scans.
     */
    private var bluetoothListenerRegistered = false

    /**
     * 单次请求-回复的交换结果：把「回复/写失败/超时/断连」变成结果而非异常，
     * 鉴权基于它做分支。
     */
    private sealed class Exchange {
        /** 收到与本次请求配对的有效回复 */
        data class Replied(val hex: String?) : Exchange()

        /** 收到回复但解码不出序列号 */
        data class Undecodable(val hex: String?) : Exchange()

        /** 订阅 Notify 或写入失败 */
        data class WriteFailed(val code: Int?) : Exchange()

        /** 等待超时未收到回复 */
        object NoReply : Exchange()

        /** 等待回复期间连接意外断开 */
        data class Disconnected(val reason: String) : Exchange()
    }

    /**
     * cancelRunning also resets stage and authPassed. It does not release the current operate, so
     * an earlier connection stays open until connectAndAuth or destroy releases it.
     */
    fun scan(localName: String) {
        cancelRunning()
        // 重新扫描 = 旧设备作废，必须重新连接 + 鉴权
        authPassed = false
        scannedDevice = null
        scannedLocalName = localName
        registerBluetoothStateListener()
        // Cleared before entering SCANNING so that the finish log only shows a Bluetooth-off
        // reason recorded during this scan.
        abortReason = null
        stage = Stage.SCANNING
        runningJob = scope.launch {
            try {
                logger(TAG, "开始扫描，广播名=$localName")
                listener.onScanStart()
                // scanDevice returns null on timeout, on a missing scanner, on scan failure, or
                // when abortScan fires because Bluetooth turned off. In that last case abortReason
                // replaces the not-found message.
                val device = scanDevice(localName)
                stage = Stage.IDLE
                if (device == null) {
                    listener.onScanResult(false)
                    logFinish(Step.SCAN, abortReason ?: "未扫描到广播名 $localName 的设备")
                    return@launch
                }
                scannedDevice = device
                listener.onScanResult(true)
            } catch (e: Exception) {
                stage = Stage.IDLE
                listener.onScanResult(false)
                logFinish(Step.SCAN, "扫描异常: ${e.message}")
            }
        }
    }

    /** 流程步骤，配合 [logFinish] 打印流程结束日志。 */
    enum class Step { SCAN, CONNECT, AUTH }

    /**
     * 用扫描到的设备建立连接并完成秘钥鉴权，结果经 [Listener.onConnectResult] 回调；
     * 失败时释放连接。
     */
    fun connectAndAuth(token: String) {
        // Copied into locals so the launched coroutine keeps the device and name even if a new
        // scan clears the fields meanwhile.
        val device = scannedDevice
        val serviceName = scannedLocalName
        if (device == null || serviceName == null) {
            listener.onConnectResult(false)
            logFinish(Step.CONNECT, "内部状态异常：未扫描到设备就发起连接")
            return
        }
        abortReason = null
        stage = Stage.CONNECTING
        runningJob = scope.launch {
            try {
                // A null result is reported as failure before the existing connection is touched.
                val createdOperate = RideBluetoothManager.createRideBluetoothOperate(
                    device = device,
                    ohoLocalName = serviceName,
                    protocol = RideBleProtocol.ario()
                )
                if (createdOperate == null) {
                    val message = "蓝牙组件未初始化，createRideBluetoothOperate 返回 null"
                    stage = Stage.IDLE
                    listener.onConnectResult(false)
                    logFinish(Step.CONNECT, message)
                    return@launch
                }
                // The previous session is released before the new operate is stored. After that,
                // its Notify callbacks fail the operate identity check in subscribeNotify, and its
                // auto-disconnect listener returns early.
                releaseConnection()
                operate = createdOperate

                listener.onConnectStart()
                val connectCode = createdOperate.connect()
                // 0/1/2 视为已连接
                val isConnected = connectCode == 0 || connectCode == 1 || connectCode == 2
                logger(TAG, "连接结果 code=$connectCode, connected=$isConnected")
                if (!isConnected) {
                    val message = "连接失败，code=$connectCode"
                    stage = Stage.IDLE
                    listener.onConnectResult(false)
                    logFinish(Step.CONNECT, message)
                    // Logged first and then released, so the failure is recorded even though
                    // disconnecting runs under NonCancellable and can take time.
                    releaseConnection()
                    return@launch
                }

                // 连接成功：感知意外断连
                watchPassiveDisconnect(createdOperate)

                // 写入鉴权包（serial 为 0）并等回复
                val authHex = ArioProtocolCodec.buildAuthPacketHex(token)
                // Only a Notify whose decoded serial equals 0 counts as the reply, and the wait is
                // AUTH_TIMEOUT = 11000 ms.
                val auth = exchange(createdOperate, authHex, AUTH_TIMEOUT, 0)
                val replyHex = (auth as? Exchange.Replied)?.hex
                // Any Replied result counts as passed. The reply's values are decoded only for
                // logging.
                val authPassed = auth is Exchange.Replied
                val replyValues = ArioProtocolCodec.describeValues(ArioProtocolCodec.decodeValues(replyHex))
                logger(TAG, "鉴权结果=${auth::class.simpleName}, 回复值=$replyValues, 通过=$authPassed")

                if (authPassed) {
                    // The qualified name is needed because the local val authPassed shadows the
                    // field.
                    this@ArioBleOperator.authPassed = true
                    stage = Stage.READY
                    logger(TAG, "连接与鉴权均通过，可下发业务指令")
                    listener.onConnectResult(true)
                } else {
                    // The when covers every subclass of the sealed Exchange. The Replied branch
                    // only keeps it exhaustive, because this path runs only when auth is not
                    // Replied.
                    val reason = when (auth) {
                        is Exchange.WriteFailed -> when (auth.code) {
                            -201 -> "FFF6 Notify开启失败"
                            -202 -> "FFF6能力不匹配"
                            else -> "鉴权包写入失败，code=${auth.code}（见 RideBluetoothOperate 错误码）。没写进去，与 token 无关，先看连接是否已断"
                        }

                        Exchange.NoReply -> "鉴权包已写入，但写入后 10000ms 内无 serial 匹配的 Notify。" +
                                "车端鉴权成功时会回 \"1\"、失败会回 \"0\"，两者都没有说明车端没在处理：" +
                                "可能是 BLE 黑名单静默（IoT 协议 8B13，可查 35603 确认开关）、" +
                                "车辆休眠/小电池供电、或 BLE 外设异常（可查 33035）"

                        is Exchange.Undecodable -> "鉴权回包无法解码（${(auth.hex?.length ?: 0) / 2}B），与 iOS 一致判失败"
                        is Exchange.Disconnected -> "鉴权期间${auth.reason}，与 iOS 一致立即判连接失败"
                        is Exchange.Replied -> "鉴权通过"
                    }
                    stage = Stage.IDLE
                    listener.onConnectResult(false)
                    logFinish(Step.AUTH, reason, replyHex)
                    releaseConnection()
                }
            } catch (e: Exception) {
                stage = Stage.IDLE
                logger(TAG, "连接/鉴权异常: ${e.message}")
                listener.onConnectResult(false)
                logFinish(Step.CONNECT, abortReason ?: "连接/鉴权异常: ${e.message}")
                releaseConnection()
            }
        }
    }

    /** 发一条业务指令。已鉴权则写入，未鉴权则拒绝。 */
    fun writeCommand(commandHex: String): Boolean {
        // A true return only means the write coroutine was launched. Failures arrive later through
        // onCommandFailed or onCommandWriteFailed.
        val activeOperate = operate
        if (!authPassed || activeOperate == null) {
            logger(TAG, "鉴权未通过或连接已释放，拒绝下发业务指令")
            return false
        }
        runningJob = scope.launch {
            try {
                // 写入前校验连接仍可用
                if (!activeOperate.isConnected()) {
                    listener.onCommandFailed("写入前连接已不可用")
                    return@launch
                }
                // 写指令协程句柄；Notify 订阅失败拿不到回复时用它取消挂起的写入
                val writeJob = coroutineContext[Job]
                notifyHandler = { result ->
                    if (result.state == RideBluetoothReadState.SUCCESS) {
                        ArioProtocolCodec.describeValues(ArioProtocolCodec.decodeValues(result.data))
                    } else if (result.extraCode in SUBSCRIBE_FAILED_CODES) {
                        writeJob?.cancel()
                    }
                }
                if (!activeOperate.isRawNotifySubscribed()) {
                    val subscribeCode = subscribeNotify(activeOperate)
                    if (subscribeCode != 0) {
                        // 订阅失败码以断连回调为准，不再重复判失败；其余属通道异常，提示重试。
                        val retryable = subscribeCode !in SUBSCRIBE_FAILED_CODES &&
                            authPassed && operate === activeOperate
                        if (retryable) {
                            listener.onCommandWriteFailed()
                        }
                        return@launch
                    }
                }
                logger(TAG, "写业务指令: ${commandHex.length / 2}B")
                val writeData = RideBluetoothWriteData(
                    readType = READ_TYPE_WAIT_NOTIFY,
                    isLongCommand = IS_LONG_COMMAND,
                    bluetoothKey = arrayListOf(commandHex)
                )
                // Unlike exchange, this call passes no write timeout.
                val ret = activeOperate.writeRaw(writeData)
                // -99：写入超时/异常
                if (ret == -99 &&
                    authPassed && operate === activeOperate
                ) {
                    listener.onCommandWriteFailed()
                }
            } catch (e: CancellationException) {
                // 取消（连接释放或订阅失败）无需处理
            } catch (e: Exception) {
                logger(TAG, "写指令异常: ${e.message}")
            }
        }
        return true
    }

    /**
     * 请求-回复交互：必要时订阅 Notify 后写 [hex]，挂起等待序列号与 [expectedSerial]
     * 配对的回复，最多 [waitTimeout] 毫秒。
     */
    private suspend fun exchange(
        activeOperate: RideBluetoothOperate,
        hex: String,
        waitTimeout: Long,
        expectedSerial: Long
    ): Exchange {
        // Publishing the handle lets watchPassiveDisconnect end the wait with Disconnected instead
        // of waiting for the timeout.
        val reply = CompletableDeferred<Exchange>()
        pendingExchange = reply
        val sendData = RideBluetoothWriteData(
            readType = READ_TYPE_WAIT_NOTIFY,
            isLongCommand = IS_LONG_COMMAND,
            bluetoothKey = arrayListOf(hex)
        )

        // coroutineScope makes writeJob a child. The finally block cancels it so that returning
        // does not wait for a write that is still suspended.
        return coroutineScope {
            // Counts every successful Notify, including ones with a different serial, so the
            // timeout log can show how many packets arrived.
            val replyCount = AtomicInteger(0)
            notifyHandler = { result ->
                when (result.state) {
                    RideBluetoothReadState.SUCCESS -> {
                        val count = replyCount.incrementAndGet()
                        val replyHex = result.data
                        val replySerial = ArioProtocolCodec.decodeSerial(replyHex)
                        logger(
                            TAG,
                            "车端回复第 ${count} 包 [${(replyHex?.length ?: 0) / 2}B] " +
                                "serial=${replySerial}, 回复值=${ArioProtocolCodec.describeValues(ArioProtocolCodec.decodeValues(replyHex))}"
                        )
                        // 序列号不一致说明是其他请求的回复，丢弃继续等本次的；
                        // 解码不出序列号的数据直接当作本次回复
                        when (replySerial) {
                            null -> reply.complete(Exchange.Undecodable(replyHex))
                            expectedSerial -> reply.complete(Exchange.Replied(replyHex))
                        }
                    }

                    else -> reply.complete(Exchange.WriteFailed(result.extraCode))
                }
            }

            val writeJob = launch {
                if (!activeOperate.isRawNotifySubscribed()) {
                    val subscribeCode = subscribeNotify(activeOperate)
                    // A failed subscription completes the exchange at once instead of leaving it
                    // to time out.
                    if (subscribeCode != 0) {
                        reply.complete(Exchange.WriteFailed(subscribeCode))
                        return@launch
                    }
                }
                // The write is bounded by AUTH_WRITE_TIMEOUT = 3000 ms inside the overall wait. A
                // successful write does not complete the exchange; only a matching Notify does.
                val ret = activeOperate.writeRaw(sendData, AUTH_WRITE_TIMEOUT)
                // -99：写入超时/异常
                if (ret == -99) {
                    logger(TAG, "鉴权包写入超时/异常")
                    reply.complete(Exchange.WriteFailed(ret))
                }
            }

            try {
                // On timeout, withTimeoutOrNull yields null, which is logged and then mapped to
                // NoReply.
                withTimeoutOrNull(waitTimeout) { reply.await() }.also { result ->
                    if (result == null) {
                        logger(
                            TAG, "${waitTimeout}ms 内没收到 serial=$expectedSerial 的回复" +
                                    "（共收到 $replyCount 包）"
                        )
                    }
                } ?: Exchange.NoReply
            } finally {
                // 不论正常返回还是异常，都取消未完成的写入协程
                writeJob.cancel()
                // The identity check stops this call from clearing the handle of a newer exchange.
                if (pendingExchange === reply) pendingExchange = null
            }
        }
    }

    /** 流程结束日志：原因 + 步骤（含可选的车端回复值）。 */
    private fun logFinish(
        step: Step,
        reason: String,
        responseHex: String? = null
    ) {
        // When the response decodes to no values, only the reason is logged.
        val values = ArioProtocolCodec.decodeValues(responseHex)
        val message = if (values.isEmpty()) reason else "$reason, 回复值=$values"
        logger(TAG, "流程结束 step=$step, message=$message")
    }

    /**
     * All five conditions must hold, and the live isConnected check runs last. If scannedLocalName
     * is null, equals returns false. The name match ignores case.
     */
    fun canReuseConnection(localName: String): Boolean {
        return operate != null &&
                authPassed &&
                stage == Stage.READY &&
                scannedLocalName.equals(localName, ignoreCase = true) &&
                operate?.isConnected() == true
    }

    /**
     * Checks neither stage nor whether the link is still connected.
     */
    fun isAuthenticated(): Boolean = authPassed && operate != null

    /**
     * releaseConnection is a suspend function, so it runs on a fresh scope that scope.cancel()
     * does not affect. With Main.immediate on the main thread, operate is cleared before this call
     * returns.
     */
    fun destroy() {
        cancelRunning()
        unregisterBluetoothStateListener()
        CoroutineScope(Dispatchers.Main.immediate).launch { releaseConnection() }
        scope.cancel()
    }

    /**
     * Drops authentication and stage but leaves any open connection in operate untouched.
     */
    private fun cancelRunning() {
        runningJob?.cancel()
        runningJob = null
        authPassed = false
        stage = Stage.IDLE
    }

    /**
     * Idempotent, so repeated scans do not stack listeners.
     */
    private fun registerBluetoothStateListener() {
        if (bluetoothListenerRegistered) return
        bluetoothListenerRegistered = true
        RideBluetoothManager.registerBluetoothStateListener(
            listener = bluetoothStateListener
        )
    }

    private fun unregisterBluetoothStateListener() {
        if (!bluetoothListenerRegistered) return
        bluetoothListenerRegistered = false
        RideBluetoothManager.unRegisterBluetoothStateListener(bluetoothStateListener)
    }

    /** 手机蓝牙关闭时按当前阶段中断流程。 */
    private val bluetoothStateListener: (RideBluetoothState) -> Unit = { state ->
        when (state) {
            // OFF and TURNING_OFF can both arrive. The first sets stage to IDLE, so the second
            // falls into the IDLE branch and does nothing.
            RideBluetoothState.STATE_OFF,
            RideBluetoothState.STATE_TURNING_OFF -> onBluetoothStateChanged()

            else -> Unit
        }
    }

    /**
     * This handler never releases the connection itself. In CONNECTING, the cancelled job's catch
     * block releases it; in READY, the connection stays in operate.
     */
    private fun onBluetoothStateChanged() {
        when (stage) {
            Stage.SCANNING -> {
                stage = Stage.IDLE
                abortReason = "手机蓝牙已关闭，扫描中断"
                // abortScan resumes the scan with null as a normal return, not a cancellation, so
                // scan takes the not-found path and logs abortReason.
                abortScan?.invoke()
                Unit
            }

            Stage.CONNECTING -> {
                stage = Stage.IDLE
                abortReason = "手机蓝牙已关闭，连接/鉴权中断"
                // Cancelling makes connectAndAuth's catch block report failure with this
                // abortReason and release the connection.
                runningJob?.cancel()
                Unit
            }

            Stage.READY -> {
                stage = Stage.IDLE
                // The authPassed guard reports the failure at most once, even if the
                // auto-disconnect listener fires as well.
                if (authPassed) {
                    authPassed = false
                    listener.onCommandFailed("手机蓝牙已关闭")
                }
            }

            Stage.IDLE -> Unit
        }
    }

    private enum class Stage {
        /** 空闲 */
        IDLE,

        /** 扫描中，结果经 onScanResult 回调 */
        SCANNING,

        /** 连接 + 鉴权进行中，结果经 onConnectResult 回调 */
        CONNECTING,

        /** 连接+鉴权通过，可下发业务指令 */
        READY
    }

    /** 扫描广播名为 [serviceName] 的设备，超时或失败返回 null。 */
    private suspend fun scanDevice(serviceName: String): BluetoothDevice? {
        // A missing scanner returns null at once, and scan reports it as not found.
        val scanner = RideBluetoothManager.scanner()
        if (scanner == null) return null
        return withTimeoutOrNull(SCAN_TIMEOUT + 1000L) {
            // Each resume is guarded by isActive, so a find, a failure and an abort arriving in
            // any order resume the coroutine only once.
            suspendCancellableCoroutine { continuation ->
                val callback = ArioLocalNameScanCallback(
                    targetLocalName = serviceName,
                    onFound = {
                        if (continuation.isActive) continuation.resume(it)
                    },
                    onFailed = {
                        if (continuation.isActive) continuation.resume(null)
                        Unit
                    }
                )
                val scan = ArioLeScanSession(SCAN_TIMEOUT, callback)
                // 协程取消时停止扫描
                continuation.invokeOnCancellation { scan.stop() }
                abortScan = { if (continuation.isActive) continuation.resume(null); scan.stop() }
                scan.start()
            }
        }
    }

    /** 当前 Notify 回复的处理者，由订阅回调转发。 */
    @Volatile
    private var notifyHandler: ((RideBluetoothReadResult) -> Unit)? = null

    /** 订阅 Notify：只把当前连接上的回复转发给 [notifyHandler]，返回订阅结果码。 */
    private suspend fun subscribeNotify(
        activeOperate: RideBluetoothOperate
    ): Int {
        System.currentTimeMillis()
        // The filter drops Notifies from a session that has since been released or replaced.
        // notifyHandler is read at each delivery, so whichever handler is current at that moment
        // receives the result. A return of 0 means subscribed.
        return activeOperate.subscribeRawNotify(NOTIFY_READY_TIMEOUT) {
            if (operate === activeOperate) notifyHandler?.invoke(it)
        }
    }

    /**
     * 监听连接被动断开：指令阶段回调失败，鉴权阶段结束正在等待的交换。
     */
    private fun watchPassiveDisconnect(activeOperate: RideBluetoothOperate) {
        // Replaces any earlier listener on this operate.
        activeOperate.onAutoDisconnectListener = object : OnAutoDisconnectListener {
            override fun onAction() {
                // Ignores disconnects from a session that has already been released or replaced.
                if (operate !== activeOperate) return
                // authPassed separates the command phase from authentication. During
                // authentication, completing a null or already-completed pendingExchange changes
                // nothing.
                if (authPassed) {
                    authPassed = false
                    stage = Stage.IDLE
                    listener.onCommandFailed("指令阶段连接意外断开")
                } else {
                    // 立即结束交换（而非等回复超时）
                    pendingExchange?.complete(Exchange.Disconnected("连接意外断开"))
                }
            }
        }
    }

    /**
     * 断连与释放当前连接；即使协程已取消也会完成断连。
     */
    private suspend fun releaseConnection() {
        // operate and notifyHandler are cleared before suspending, so callbacks that arrive while
        // disconnecting are dropped. A second call returns immediately.
        val activeOperate = operate ?: return
        operate = null
        notifyHandler = null
        // NonCancellable lets clearReader and disConnect finish even when the caller's coroutine
        // is already cancelled, such as in connectAndAuth's catch block.
        withContext(NonCancellable) {
            try {
                activeOperate.clearReader()
                activeOperate.disConnect()
            } catch (e: Exception) {
                logger(TAG, "断连异常: ${e.message}")
            }
        }
    }
}

/*
 * Coordinates one ARIO bike's Bluetooth session. start validates its inputs and derives the
 * broadcast name. It then either reuses the authenticated link or builds a fresh ArioBleOperator
 * that scans, and connect authenticates with the stored token. Each write re-encodes the server
 * command, records its serial, moves to WAITING and arms a 10-second timeout on the main looper.
 * Replies come back through a global broadcast receiver filtered by name, which settles the
 * command as SUCCEEDED or FAILED, and close resets every piece of this shared state.
 */
package com.cytavel.rm.bluetooth.ario

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.cytavel.rm.bluetooth.RideBluetoothManager
import com.cytavel.rm.bluetooth.event.RideBluetoothGlobalEvent
import com.cytavel.rm.bluetooth.logger
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import java.io.IOException

/**
 * ARIO 蓝牙控车流程的协调器，回调统一切到主线程：
 *
 *  1. 由 imei 派生广播名 localName，交给 [ArioBleOperator] 扫描、连接、鉴权；
 *  2. 把扫描 / 连接状态转给外部回调；
 *  3. 监听全局蓝牙事件，只处理事件名等于 localName 的业务事件
 *     （WRITE / PRE_WRITE / WRITE_FAILED / READ_SUCCESS / READ_FAILED / DISCONNECT）；
 *  4. 校验并重编服务端控车报文后写入；
 *  5. 单指令状态机：一次只处理一条指令，前一条未决时拒收新指令，
 *     按 serial 匹配车端回复，超时未回即判失败。判失败后到达的读取事件不再转发，
 *     判成功后到达的读取事件原样透传。
 *
 * 复用已鉴权连接：当前会话未销毁、连接可复用且计算出的 localName 跟上次一样
 * 时，跳过扫描/连接/鉴权，直接回连接成功。
 */
class ArioBluetoothController(private val callback: Callback) {

    /**
     * Scan, connect and command-failure notifications are delivered through postMain; onEvent is
     * called directly from the broadcast receiver's onReceive.
     */
    interface Callback {
        /** 开始搜索扫描设备 只在此处通知*/
        fun onScanStart()
        /** 扫描结果 只在此处通知*/
        fun onScanResult(isSuccess: Boolean)
        /** 开始连接服务 只在此处通知*/
        fun onConnectStart()
        /** 连接结果 只在此处通知*/
        fun onConnectResult(isSuccess: Boolean)
        /**
         * 蓝牙业务回调（命中本 Controller 的 localName 才会到这里，防串）。
         * READ_SUCCESS 已过 serial 归属校验；其余事件原样透传。
         */
        fun onEvent(event: RideBluetoothGlobalEvent, intent: Intent)
        /** 业务方收到数据读取失败回调后动作*/
        fun onCommandReadFailed()
        /** 业务方收到数据写入失败回调后动作*/
        fun onCommandWriteFailed()
    }

    /** 本条指令的运行态 */
    private enum class CommandState { IDLE, WAITING, SUCCEEDED, FAILED }

    /** 当前会话对应的 token（用于连接鉴权） */
    private var token: String? = null

    /** localName: 由 imei 派生的广播名 */
    private var localName: String? = null

    /**
     * Non-null only while a session exists; isActive, connect and write all return early when it
     * is null.
     */
    private var operator: ArioBleOperator? = null

    /** 当前是否已向全局事件总线登记 receiver（幂等防重复） */
    private var eventReceiver: BroadcastReceiver? = null

    /** 本条指令的 serial（写入时记录，用于回包归属校验） */
    @Volatile
    private var commandSerial: Long? = null

    /** 本条指令的状态机态 */
    @Volatile
    private var commandState = CommandState.IDLE

    /** 指令结果超时判定（写入成功后开始计时，收到 PRE_WRITE 时重新计时） */
    private val commandTimeout = Runnable {
        // 指令已发出但未等到车端回复 → 本条指令判失败。
        failCommand("${10 * 1000L}ms 内未收到 serial=$commandSerial 的车端回复")
    }

    /**
     * 把等待中的指令（force 为 true 时也包括空闲态）判失败，并通知上层读取失败；
     * 其他状态下不做处理。
     */
    private fun failCommand(message: String, force: Boolean = false) {
        // Proceeds only from WAITING, or from IDLE when force is set. SUCCEEDED and FAILED are
        // final, so a late failure cannot overturn a matched reply or notify twice.
        if (commandState != CommandState.WAITING && (!force || commandState != CommandState.IDLE)) return
        mainHandler.removeCallbacks(commandTimeout)
        commandState = CommandState.FAILED
        logger(
            "ArioBleOperator",
            "本条指令判失败：$message；之后到达的包丢弃"
        )
        postMain {
            callback.onCommandReadFailed()
        }
    }

    /**
     * Tears down any earlier session before reporting, so a rejected start leaves no older
     * operator or receiver running.
     */
    private fun failStart(message: String) {
        close()
        reportFailed(ArioBleOperator.Step.SCAN, message)
    }

    /**
     * Bound to the main looper whatever thread first touches it.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Runs inline when already on the main thread, keeping order with the caller's state changes;
     * otherwise it queues the action.
     */
    private fun postMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post { action() }
        }
    }

    // 释放连接并重置指令状态
    fun close() {
        // Unregistering first stops late broadcasts for the old name from reaching callbacks after
        // the reset.
        eventReceiver?.let { RideBluetoothManager.unRegisterGlobalEventReceiver(it) }
        eventReceiver = null
        operator?.destroy()
        operator = null
        token = null
        localName = null
        // Removing the timeout keeps a stale Runnable from failing a command of the next session.
        mainHandler.removeCallbacks(commandTimeout)
        commandSerial = null
        commandState = CommandState.IDLE
    }

    fun isActive(): Boolean = operator != null

    // 校验服务端控车报文并重新编码，解析失败返回 null
    @Throws(IOException::class)
    private fun refreshServerCommandHex(serverHex: String): String? {
        // Decoding is only a validity check and its result is discarded; refreshServerCommand
        // re-encodes from the original hex. The logged size is hex length halved, e.g. 40
        // characters log 20B.
        if (ArioProtocolCodec.decodeServerCommand(serverHex) == null) {
            logger(
                "ArioBleOperator",
                "服务端控车报文解析失败，无法重编（${serverHex.length / 2}B）"
            )
            return null
        }
        return ArioProtocolCodec.refreshServerCommand(serverHex)
    }

    /**
     * 用已保存的 token 连接并鉴权。
     */
    fun connect() {
        // Without an operator, start has not succeeded and the call is silently ignored.
        val op = operator ?: return
        // An empty token counts as missing and is reported as a CONNECT failure, i.e.
        // onConnectResult(false).
        val connectToken = token.takeUnless { it.isNullOrEmpty() } ?: run {
            reportFailed(
                ArioBleOperator.Step.CONNECT,
                "内部状态异常：连接阶段缺少 token"
            )
            return
        }
        op.connectAndAuth(connectToken)
    }

    /**
     * 根据 imei 派生广播名并开始扫描
     */
    fun start(bikeNo: String?, imei: String?, token: String?) {
        // Checks run in the order bikeNo, imei, token; the first failure closes the session and
        // reports onScanResult(false). bikeNo is checked but never stored.
        if (bikeNo.isNullOrEmpty()) {
            failStart("缺少 bikeNO")
            return
        }
        val newName = ArioBroadcastName.fromImei(imei)
        if (newName == null) {
            failStart(
                "imei 无效（长度 ${imei?.trim()?.length ?: 0}，需 ≥14），无法派生广播名"
            )
            return
        }
        if (token.isNullOrEmpty()) {
            failStart("缺少 token，无法完成蓝牙鉴权")
            return
        }
        // Reuse keeps the current operator. Otherwise the old session is closed before the new
        // token and name are stored, since close clears both.
        if (tryReuseConnection(newName, token)) return

        close()
        this.token = token
        this.localName = newName
        val newOperator = ArioBleOperator(operatorListener)
        operator = newOperator
        newOperator.scan(newName)
    }

    private fun tryReuseConnection(newName: String, newToken: String): Boolean {
        // Refuses while a command is pending, so reuse cannot wipe its serial and timeout.
        val op = operator ?: return false
        // 复用判定：无未决指令，同 localName 且连接仍可复用
        if (commandState == CommandState.WAITING) return false
        if (localName != newName || !op.canReuseConnection(newName)) return false

        logger("ArioBleOperator", "复用已鉴权连接 $newName：跳过扫描/连接/鉴权，直接回连接成功")
        // Resetting to IDLE drops the previous command's SUCCEEDED or FAILED state, so late
        // READ_SUCCESS packets are discarded.
        mainHandler.removeCallbacks(commandTimeout)
        commandSerial = null
        commandState = CommandState.IDLE
        this.token = newToken
        // Goes through operatorListener so success arrives via postMain like a real connection
        // result; no scan callbacks are sent.
        operatorListener.onConnectResult(true)
        return true
    }

    @Throws(IOException::class)
    fun write(command: String?) {
        // Returns silently, with no callback, when there is no operator, a command is pending or
        // authentication has not passed.
        val op = operator ?: return
        // 前一条指令未决时拒收新指令，IDLE/SUCCEEDED/FAILED 则放行
        if (commandState == CommandState.WAITING) return
        if (!op.isAuthenticated()) {
            logger("ArioBleOperator", "ARIO 鉴权未通过，忽略本次写入")
            return
        }
        // 只接受能解析并重编的服务端控车报文
        val writeHex = command?.takeIf { it.isNotBlank() }?.let(::refreshServerCommandHex)
        if (writeHex.isNullOrEmpty()) {
            logger(
                "ArioBleOperator",
                "ARIO 写入阶段缺少或无法解析业务指令，本条指令判失败"
            )
            // 直接判失败并通知上层
            mainHandler.removeCallbacks(commandTimeout)
            // No serial is recorded, and because the state is FAILED rather than WAITING, the next
            // write is accepted.
            commandSerial = null
            commandState = CommandState.FAILED
            postMain { callback.onCommandReadFailed() }
            return
        }
        // 记录本条指令的 serial 并进入等待
        mainHandler.removeCallbacks(commandTimeout)
        // The serial comes from the re-encoded hex, which replies are matched against; a null
        // serial makes shouldForwardRead accept any decodable reply.
        commandSerial = ArioProtocolCodec.decodeSerial(writeHex)
        commandState = CommandState.WAITING
        // Registered before writing so an early reply is not missed; it stays registered until
        // close.
        registerEventReceiver()
        // If nothing was sent, the state returns to IDLE with no timeout or callback, while
        // commandSerial keeps its value until the next write.
        if (!op.writeCommand(writeHex)) {
            // 未发出：撤回等待状态
            commandState = CommandState.IDLE
            return
        }
        // The timer starts only after a successful send; PRE_WRITE restarts it and every terminal
        // transition removes it.
        mainHandler.postDelayed(commandTimeout, 10 * 1000L)
    }

    /**
     * 全局事件登记：监听蓝牙事件，事件名等于本 Controller 的 localName
     * 才放行（防止多车串台）。写入/读取流程事件和 DISCONNECT 转给上层。
     */
    private fun registerEventReceiver() {
        // At most one receiver per session. It captures name at registration, which stays
        // consistent because close clears both together.
        if (eventReceiver != null) return
        val name = localName ?: return
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
                val bundle = intent?.extras ?: return
                // 只处理本车 localName 的事件
                if (bundle.getString("extra_ride_bluetooth_event_name") != name) return
                val event =
                    bundle.getSerializable("extra_ride_bluetooth_event") as? RideBluetoothGlobalEvent
                        ?: return
                // Only write-flow, read-flow and DISCONNECT events pass; other events for this
                // name are dropped.
                if (!event.isWriteFlow() && !event.isReadFlow() && event != RideBluetoothGlobalEvent.DISCONNECT) {
                    return
                }

                // READ_SUCCESS 需通过 serial 归属校验才转发
                if (event == RideBluetoothGlobalEvent.READ_SUCCESS &&
                    !shouldForwardRead(bundle.getString("extra_ride_bluetooth_event_read_data"))
                ) return
                // PRE_WRITE 时重新开始超时计时
                if (event == RideBluetoothGlobalEvent.PRE_WRITE && commandState == CommandState.WAITING) {
                    mainHandler.removeCallbacks(commandTimeout)
                    mainHandler.postDelayed(commandTimeout, 10 * 1000L)
                }
                // WRITE_FAILED reaches onEvent even when not WAITING; only the state change is
                // conditional, and onCommandWriteFailed is not called here.
                if (event == RideBluetoothGlobalEvent.WRITE_FAILED) {
                    if (commandState == CommandState.WAITING) {
                        mainHandler.removeCallbacks(commandTimeout)
                        commandState = CommandState.FAILED
                        logger("ArioBleOperator", "指令写入失败，本条指令判失败，之后到达的包丢弃")
                    }
                }
                if (event == RideBluetoothGlobalEvent.READ_FAILED) {
                    // READ_FAILED outside WAITING is swallowed, so a failure after success or
                    // timeout never reaches the callback.
                    if (commandState != CommandState.WAITING) return
                    mainHandler.removeCallbacks(commandTimeout)
                    commandState = CommandState.FAILED
                    logger("ArioBleOperator", "指令读取失败，本条指令判失败，之后到达的包丢弃")
                }

                // Forwards everything that survived the filters, including DISCONNECT, which
                // leaves the command state unchanged.
                callback.onEvent(event, intent)
            }
        }
        eventReceiver = receiver
        RideBluetoothManager.registerGlobalEventReceiver(receiver)
    }


    /**
     * READ_SUCCESS 过闸：从回复中解出 serial，与本条指令匹配才转给前端。
     *
     * @return true = 放行转发（与本条指令匹配，或已判成功）；false = 丢弃
     *         （已判失败 / 空闲 / serial 不匹配 / 无法解码）
     */
    private fun shouldForwardRead(replyHex: String?): Boolean {
        // Only WAITING inspects serials; after SUCCEEDED, every later READ_SUCCESS passes without
        // decoding.
        when (commandState) {
            CommandState.SUCCEEDED -> return true          // 已判成功，之后的包原样转给前端
            CommandState.FAILED,
            CommandState.IDLE -> return false              // 已判失败或无指令，直接丢弃
            CommandState.WAITING -> Unit
        }
        val reply = ArioProtocolCodec.decodeSerial(replyHex)
        if (reply == null) {
            // 无法解码的回复：本条指令判失败
            failCommand("车端回复无法解码（${(replyHex?.length ?: 0) / 2}B）")
            return false
        }
        val mine = commandSerial
        // Example: commandSerial 7 and reply serial 8 drops the packet but stays WAITING, so the
        // matching reply or the timeout still decides.
        if (mine != null && reply != mine) return false   // serial 不匹配，不属于本条指令，丢弃
        // serial 匹配：本条指令判成功，转给前端
        mainHandler.removeCallbacks(commandTimeout)
        commandState = CommandState.SUCCEEDED
        logger("ArioBleOperator", "车端回复 serial=$reply 与本条指令匹配，转给前端；之后的包原样透传")
        return true
    }

    private val operatorListener = object : ArioBleOperator.Listener {
        override fun onConnectStart() = postMain { callback.onConnectStart() }

        override fun onScanStart() = postMain { callback.onScanStart() }

        override fun onScanResult(success: Boolean) = postMain { callback.onScanResult(success) }

        override fun onConnectResult(success: Boolean) = postMain { callback.onConnectResult(success) }

        // force=true lets an operator failure move IDLE to FAILED as well, still notifying
        // onCommandReadFailed.
        override fun onCommandFailed(reason: String) = postMain { failCommand(reason, true) }

        // 写入异常/超时：等待中的指令判失败并通知上层
        override fun onCommandWriteFailed() {
            // No force path here: outside WAITING nothing changes and the upper layer is not told.
            postMain {
                if (commandState == CommandState.WAITING) {
                    mainHandler.removeCallbacks(commandTimeout)
                    commandState = CommandState.FAILED
                    logger("ArioBleOperator", "指令写入异常/超时，本条指令判失败，之后到达的包丢弃")
                    callback.onCommandWriteFailed()
                }
            }
        }
    }

    /** 前置校验失败时通知业务层 */
    private fun reportFailed(step: ArioBleOperator.Step, message: String) {
        postMain {
            logger(
                "ArioBleOperator",
                "ARIO 前置校验失败 step=$step: $message"
            )
            // SCAN maps to onScanResult(false), CONNECT and AUTH to onConnectResult(false); any
            // other step is only logged.
            when (step) {
                ArioBleOperator.Step.SCAN -> callback.onScanResult(false)
                ArioBleOperator.Step.CONNECT, ArioBleOperator.Step.AUTH -> callback.onConnectResult(false)
                else -> Unit
            }
        }
    }
}

/*
 * Fetches one experiment result on an IO coroutine and delivers it on the main thread through a
 * handler bound to the main looper. requestExperiment stores the listener on that handler, builds
 * an AbRequest from the constructor's identity fields plus the per-call request, and posts a
 * delayed timeout message. It then runs the blocking fetch, cancels the timeout and posts the
 * result. Listener, timeout callback, delay and executed flag all live on that one handler, so
 * they hold the values from the latest calls on this instance.
 */
package com.cytavel.abtest.core.net

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.cytavel.abtest.core.GalileoAbSDK
import com.cytavel.abtest.core.bean.AbRequest
import com.cytavel.abtest.core.bean.AbTestResultSingleRequest
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.bean.ExperimentRespInfo
import com.cytavel.abtest.core.bean.LocalExperimentTypes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 实验请求同步，结果在主线程回调
 */
class ExperimentSyncer internal constructor(
    internal val sdk: GalileoAbSDK? = null,
    val deviceId: String? = null,
    val userGuid: String? = null,
    val userNewId: String? = null,
    val appVersion: String? = null
) {

    /**
     * Bound to the main looper, so the timeout callback and the listener both run on the main
     * thread, one message at a time.
     */
    class SyncHandler(looper: Looper) : Handler(looper) {

        /**
         * 超时回调
         */
        var callback: (() -> Unit)? = null

        /**
         * 同步后实验逻辑回调
         */
        var listener: ResultListener? = null

        /**
         * 实验是否加载超时，超时后独立回调
         */
        var executed = false

        /**
         * 超时时长，默认400ms
         */
        var delay = 400L

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_TIMEOUT -> {
                    callback?.let {
                        try {
                            it.invoke()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Set only when a timeout callback exists, and even if that callback
                        // threw. Each request resets it when it starts.
                        executed = true
                    }
                }

                // The executed flag tells the listener whether the timeout already fired. With the
                // default 400 ms delay, a 600 ms fetch runs the callback first and then
                // onSuccess(experiment, true), while a 200 ms fetch gives only
                // onSuccess(experiment, false).
                MSG_RESULT -> {
                    listener?.let {
                        val resp = msg.obj as? ExperimentRespInfo
                        val experiment = resp?.experiment
                        // A missing response, as when sdk is null, becomes code -1 and
                        // onFailure(-1, "", executed). Only code 0 counts as success, even when
                        // experiment is null.
                        val code = resp?.code ?: -1
                        // Listener exceptions are printed, not rethrown, so they don't escape
                        // handleMessage on the main thread.
                        try {
                            if (code == 0) {
                                it.onSuccess(experiment, executed)
                            } else {
                                it.onFailure(code, resp?.msg ?: "", executed)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

    }


    interface ResultListener {

        /**
         * 实验加载成功
         */
        fun onSuccess(experiment: Experiment?, executed: Boolean)

        /**
         * 实验加载失败,可以根据业务场景选择降级处理
         */
        fun onFailure(code: Int, msg: String?, executed: Boolean)

    }

    private val handler: SyncHandler = SyncHandler(Looper.getMainLooper())

    /**
     * 设置超时参数和回调
     * @param callback 超时回调
     * @param delay 超时时长
     */
    fun setCallbackWithDelay(delay: Long, callback: () -> Unit) {
        // The coroutine in requestExperiment reads both values, so set them before calling it.
        handler.callback = callback
        handler.delay = delay
    }
    /**
     * 实验获取
     * @param resultSingleRequest 实验获取请求参数
     * @param listener 结果回调
     * */
    fun requestExperiment(resultSingleRequest: AbTestResultSingleRequest, listener: ResultListener?) {
        handler.listener = listener
        // Reset before the timeout is posted, so a timeout from an earlier request isn't reported
        // for this one.
        handler.executed = false
        val request = AbRequest(
            appVersion = appVersion
            , ssId = deviceId
            , userGuid = userGuid
            , userNewId = userNewId
            , timestamp = System.currentTimeMillis()
            , experimentId = resultSingleRequest.experimentId
            , cacheVersionId = resultSingleRequest.cacheVersion
            , cacheTime = resultSingleRequest.cacheTime
        )
        request.customVariable = resultSingleRequest.customVariable
        request.defaultArgs = resultSingleRequest.defaultArgs
        request.isNewLoad = resultSingleRequest.isNewLoad
        request.configVersion = resultSingleRequest.configVersion
        GlobalScope.launch(Dispatchers.IO) {
            // The countdown starts when the coroutine begins on the IO thread, not when
            // requestExperiment is called.
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, handler.delay)
            // Blocks this IO coroutine until the fetch returns; a null sdk skips the fetch and
            // leads to the failure path.
            val exp = sdk?.getExperimentResult(request = request)
            exp?.experiment?.let {
                // Tags the fresh result as server data (code 0) to tell it apart from cached or
                // fallback data.
                it.markResultType(LocalExperimentTypes.TYPE_SERVER_DATA)
            }
            // Cancels the timeout if it hasn't been handled yet; if it already ran, executed stays
            // true and reaches the listener.
            handler.removeMessages(MSG_TIMEOUT)
            handler.obtainMessage(MSG_RESULT).also {
                it.obj = exp
                it.sendToTarget()
            }
        }
    }

    companion object {
        /**
         * Distinct what codes let handleMessage tell the two posted messages apart.
         */
        const val MSG_TIMEOUT = 99
        const val MSG_RESULT = 100
    }

}

/*
 * Runs a suspend action on IO until it reports success or maxRetries attempts are used up, waiting
 * intervalMillis after each failure. It then passes the last result to the callback on that IO
 * thread.
 */
package com.cytavel.abtest.core.net

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import log.AppLog
import app.scope.JobScope

class RequestTimer(
    private val maxRetries: Long = 3,
    private val intervalMillis: Long = 2000,
    private val coroutineScope: CoroutineScope = JobScope(),
    private var action: suspend () -> TimerResult
) {

    class TimerResult() {
        var isSuccess = false
        var message: String? = null
        var detail: String? = null
    }

    private var callback : ((TimerResult?) -> Unit)? = null

    fun setCallback(callback : (TimerResult?) -> Unit) {
      this.callback = callback
    }

    fun start() {
        coroutineScope.launch(Dispatchers.IO) {
            var count = 0;
            var success = false
            var result : TimerResult? = null
            // count only counts failures. With the defaults and three failures, the action runs
            // three times, about 6 s is spent waiting (including after the last failure), and the
            // callback gets the third failed result. A maxRetries of zero passes null.
            while (count < maxRetries) {
                val r = action.invoke()
                result = r
                if (r.isSuccess) {
                    success = true
                    break
                }
                delay(intervalMillis)
                count++
                AppLog.logDebugWithTag("abtest", "请求失败，继续尝试, count = $count")
            }
            if (success) {
                AppLog.logDebugWithTag("abtest", "请求成功, timer退出")
            }
            AppLog.logDebugWithTag("abtest", "请求结束，重试次数 $count")
            // If action throws, the coroutine ends before this point and the callback is not
            // invoked.
            callback?.invoke(result)
        }
    }
}

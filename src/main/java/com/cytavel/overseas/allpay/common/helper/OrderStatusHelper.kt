/*
 * Polls the order status endpoint for one order guid until the status is SUCCESS, FAIL or CLOSE,
 * the retry budget is spent, or the token is invalid. Each attempt waits on the main dispatcher
 * and queries. It then either ends through onSuccess or onFailed or calls pollOrderStatus again,
 * with retryCount on the instance shared across attempts.
 */
package com.cytavel.overseas.allpay.common.helper

import android.app.Activity
import com.cytavel.overseas.allpay.common.R
import com.cytavel.overseas.allpay.common.model.api.QueryOrderStatusAction
import com.cytavel.overseas.allpay.common.model.response.OrderStatusData
import com.cytavel.overseas.allpay.common.net.AllPayNetApi
import com.cytavel.overseas.allpay.common.utils.isFinishingOrDestroyed
import com.cytavel.overseas.allpay.common.utils.localizedString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 轮询查询预下单的订单状态
 *
 */
class OrderStatusHelper {

    /**
     * FAILED_CODE marks an order the server reported as FAIL or CLOSE; TIMEOUT_CODE marks a spent
     * retry budget, whatever the last outcome was.
     */
    companion object {
        /**
         * 订单失败或关闭的错误码
         */
        const val FAILED_CODE: Int = 50
        /**
         * 重试超时错误码
         */
        const val TIMEOUT_CODE: Int = 51
    }

    /**已重试次数 */
    private var retryCount = 0

    /**
     * 轮询查询状态
     * @param activity 当前查询订单的activity
     * @param firstDelayTime 第一次轮询间隔
     * @param delayTime 后续每次轮询间隔
     * @param maxRetryCount 轮询次数限制
     * @param guid 支付订单标识值
     * @param onSuccess 轮询查询返回成功的回调
     * @param onFailed 轮询失败(token失效,返回订单失败或关闭,轮询`maxRetryCount`次数仍未成功)的回调
     */
    fun pollOrderStatus(
        activity: Activity,
        firstDelayTime: Long,
        delayTime: Long,
        maxRetryCount: Int,
        guid: String,
        onSuccess: () -> Unit,
        onFailed: (Int, String) -> Unit
    ) {
        // Each attempt launches in a fresh main-dispatcher scope, so the finishing checks before
        // and after the request are what stop the chain when the screen goes away.
        CoroutineScope(Dispatchers.Main).launch {
            //请求前的延时,首次使用firstDelayTime
            delay(if(retryCount == 0){ firstDelayTime } else { delayTime })
            //查询时activity已经结束,不再请求
            if (activity.isFinishingOrDestroyed()) return@launch
            val action = QueryOrderStatusAction()
            action.payOrderGuid = guid
            val response = AllPayNetApi.queryOrderStatus(activity, action)
            // Checked again because the activity may finish while the request is in flight; no
            // callback fires in that case.
            if (activity.isFinishingOrDestroyed()) return@launch
            // Token errors end polling without a retry and carry the server code.
            if (response.isTokenError) {
                onFailed(response.code, activity.localizedString(R.string.oap_common_token_error))
                return@launch
            }
            // With maxRetryCount 3, at most four requests are made before onFailed(TIMEOUT_CODE,
            // "timeout").
            if (!response.isSuccess) {
                //请求未成功,进入重试流程
                if (retryCount < maxRetryCount) {
                    retryCount++
                    pollOrderStatus(
                        activity, firstDelayTime, delayTime, maxRetryCount, guid,
                        onSuccess, onFailed
                    )
                } else {
                    //重试到限制后仍未成功,判断为超时
                    onFailed(TIMEOUT_CODE, "timeout")
                }
                return@launch
            }
            // Null data and a null orderStatus both land in the null branch and retry.
            val responseData = response.data as OrderStatusData?
            when (responseData?.orderStatus) {
                //未返回订单状态
                null -> {
                    //进入重试流程
                    if (retryCount < maxRetryCount) {
                        retryCount++
                        pollOrderStatus(
                            activity, firstDelayTime, delayTime, maxRetryCount, guid,
                            onSuccess, onFailed
                        )
                    } else {
                        onFailed(TIMEOUT_CODE, "timeout")
                    }
                }
                "SUCCESS" -> onSuccess()
                "FAIL", "CLOSE" -> {
                    //订单失败或关闭,返回订单状态
                    val errorMsg = responseData?.orderStatus ?: ""
                    // The message is the raw status, so callers receive "FAIL" or "CLOSE"; these
                    // end polling without a retry.
                    onFailed(FAILED_CODE, errorMsg)
                }
                else -> {
                    //状态未知,继续轮询
                    if (retryCount < maxRetryCount) {
                        // Any other status string is treated as not final and uses the same retry
                        // budget.
                        retryCount++
                        pollOrderStatus(
                            activity, firstDelayTime, delayTime, maxRetryCount, guid,
                            onSuccess, onFailed
                        )
                    } else {
                        onFailed(TIMEOUT_CODE, "timeout")
                    }
                }
            }
        }
    }
}

/*
 * Polls the agreement query endpoint for one payment product until the agreement reads as signed,
 * the retry budget is spent, or the token is reported invalid. Each attempt is a coroutine on the
 * main dispatcher that waits, sends the request and reports the raw result. It then either
 * finishes through onSuccess or onFailed or calls pollSignStatus again. retryCount and startTime
 * live on the instance and are shared by all attempts.
 */
package com.cytavel.overseas.allpay.common.helper

import android.app.Activity
import com.cytavel.overseas.allpay.common.R
import com.cytavel.overseas.allpay.common.model.api.QueryAgreementAction
import com.cytavel.overseas.allpay.common.model.entity.QueryResultInfo
import com.cytavel.overseas.allpay.common.model.response.AgreementData
import com.cytavel.overseas.allpay.common.net.AllPayNetApi
import com.cytavel.overseas.allpay.common.utils.isFinishingOrDestroyed
import com.cytavel.overseas.allpay.common.utils.localizedString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 协议查询轮询工具类,用于查询用户是否绑约成功
 *
 */
class AgreementResultQueryHelper  {

    companion object {
        /**
         * Passed to onFailed when the retry budget runs out, whether the last attempt failed at
         * the request level or the agreement was still unsigned.
         */
        const val TIMEOUT_CODE = 400
    }

    /**
     * Retries already made on this instance; zero selects firstDelayTime, and it is compared with
     * maxRetryCount before each further attempt.
     */
    private var retryCount = 0

    /**
     * 轮询启动时间
     */
    private var startTime = 0L

    /**
     * 创建查询结果对象
     */
    private fun createResultInfo(): QueryResultInfo {

        val resultInfo = QueryResultInfo()
        // Measured from the first pollSignStatus call on this instance, because startTime is
        // stamped only while it is still zero and recursive retries keep it.
        resultInfo.queryDuration = (System.currentTimeMillis() - startTime)
        // Counts requests, not retries: with maxRetryCount 2 and every attempt unsigned, the final
        // timeout reports queryTimes 3.
        resultInfo.queryTimes = (retryCount + 1)
        return resultInfo
    }

    /**
     * 轮询查询状态
     * @param activity 发起查询的activity
     * @param firstDelayTime 启动轮询后第一次发起请求的间隔
     * @param delayTime 后续请求的间隔
     * @param maxRetryCount 最大重试次数,第一次请求不算重试
     * @param paymentInst 查询协议对应的支付产品编码
     * @param onSuccess 查询到协议绑定成功的回调
     * @param onFailed token失效或重试了所有次仍未成功的回调
     * @param onEveryTimeResult 每次请求返回后的回调
     */
    fun pollSignStatus(
        activity: Activity,
        firstDelayTime: Long,
        delayTime: Long,
        maxRetryCount: Int,
        paymentInst: String,
        onSuccess: (QueryResultInfo) -> Unit,
        onFailed: (Int, String, QueryResultInfo) -> Unit,
        onEveryTimeResult: (Boolean, Int, String) -> Unit
    ) {
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }

        // A new scope is created for every attempt, so the activity checks below are what end the
        // chain once the screen goes away.
        CoroutineScope(Dispatchers.Main).launch{
            // Example: firstDelayTime 1000, delayTime 2000 and maxRetryCount 2 send requests about
            // 1 s, 3 s and 5 s after the first call, plus request time.
            delay(if(retryCount == 0) {firstDelayTime} else {delayTime})
            //查询时activity已经结束,不再请求
            if (activity.isFinishingOrDestroyed()) return@launch
            val action = QueryAgreementAction()
            action.paymentInsts = mutableListOf(paymentInst)
            val resq =
                AllPayNetApi.queryAgreement(activity, action)
            // Fires for every response, before the token and status checks, even if the activity
            // finishes right after.
            onEveryTimeResult(resq.isSuccess, resq.code, resq.msg ?: "")
            //回调后activity可能已结束,不再处理
            if (activity.isFinishingOrDestroyed()) return@launch
            // A token error ends polling at once with the server code and a localized message,
            // without retrying.
            if (resq.isTokenError) {
                onFailed(
                    resq.code,
                    activity.localizedString(R.string.oap_common_token_error),
                    createResultInfo()
                )
                return@launch
            }
            if (resq.isSuccess == false) {
                if (retryCount < maxRetryCount) {
                    retryCount++
                    pollSignStatus(
                        activity,
                        firstDelayTime,
                        delayTime,
                        maxRetryCount,
                        paymentInst,
                        onSuccess,
                        onFailed, onEveryTimeResult
                    )
                } else {
                    onFailed(
                        AgreementResultQueryHelper.TIMEOUT_CODE,
                        "timeout",
                        createResultInfo()
                    )
                }
                return@launch
            }
            // Null data, or no entry for this paymentInst, leaves agreement null, which falls to
            // the retry path like any signResult other than "signed".
            val temp = resq.data as AgreementData?
            val agreement = temp?.responseList?.firstOrNull { it.paymentInst == paymentInst }
            //success  绑约成功返回
            if ("signed" == agreement?.signResult) {
                onSuccess(createResultInfo())
            } else {
                //未签约,进入重试流程
                if (retryCount < maxRetryCount) {
                    retryCount++
                    pollSignStatus(
                        activity,
                        firstDelayTime,
                        delayTime,
                        maxRetryCount,
                        paymentInst,
                        onSuccess,
                        onFailed, onEveryTimeResult
                    )
                } else {
                    onFailed(
                        AgreementResultQueryHelper.TIMEOUT_CODE,
                        "timeout",
                        createResultInfo()
                    )
                }
            }

        }
    }


}

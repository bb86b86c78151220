/*
 * Binds a card for a payment agreement and, when the server asks for it, runs a 3DS challenge and
 * then polls for the agreement result. agreementWith3ds turns the raw params into an
 * ApplyAgreementEntity and starts a main-thread coroutine. That coroutine shows loading, sends the
 * async bind-card request and branches on the returned status. The challenge goes through the
 * inherited performPayment, and polling goes through AgreementResultQueryHelper. The caller's
 * PayResultCallback first gets onSuccess describing the bind request, then onResultMap, onError or
 * onCancel as later steps report.
 */
package com.cytavel.overseas.allpay.hb3ds.performer

import android.app.Activity
import analytics.AnalyticsCallback
import analytics.PayResultCallback
import app.core.MapState
import com.cytavel.overseas.allpay.common.helper.AgreementResultQueryHelper
import com.cytavel.overseas.allpay.common.model.api.AsyncBindCardAction
import com.cytavel.overseas.allpay.common.model.entity.CommonDetailResult
import com.cytavel.overseas.allpay.common.net.AllPayNetApi
import app.util2.JsonUtils
import com.cytavel.overseas.allpay.common.utils.LogUtils
import com.cytavel.overseas.allpay.common.utils.isFinishingOrDestroyed
import com.cytavel.overseas.allpay.hb3ds.model.OAP3dsErrorCode
import com.cytavel.overseas.allpay.hb3ds.model.entity.ApplyAgreementEntity
import com.cytavel.overseas.allpay.hb3ds.model.entity.OAP3dsEntity
import com.cytavel.overseas.allpay.hb3ds.utils.ErrorCodeMapper
import com.cytavel.overseas.allpay.hb3ds.utils.OAP3dsParamsUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Reuses showLoading, dismissLoading and performPayment from Base3dsPerformer, so one loading
 * indicator is shown and hidden across the bind, challenge and polling steps.
 */
class Agreement3dsPerformer : Base3dsPerformer() {
    companion object {
        private val TAG = Agreement3dsPerformer::class.java.simpleName
    }

    private fun buildAsyncBindCardAction(activity: Activity, entity: ApplyAgreementEntity): AsyncBindCardAction {
        return AsyncBindCardAction().apply {
            paymentInst = entity.paymentInst
            // Locale.ROOT keeps the uppercasing independent of the device language; the value is
            // null when overlayCover or its countryCode is null.
            userCountryCode = MapState.overlayCover?.countryCode?.uppercase(Locale.ROOT)
            cardNo = entity.cardNo
            holderName = entity.holderName
            expiryYear = entity.expiryYear
            expiryMonth = entity.expiryMonth
            cvv = entity.cvv
            returnUrl = OAP3dsParamsUtil.getReturnUrl(activity, entity.paymentInst)
            browserInfo = OAP3dsParamsUtil.getBrowserInfo(activity, entity.paymentInst)
        }
    }

    /**
     * mchId and authenticationParams come from the bind-card response, not from the input entity,
     * so this can only be built after the request succeeds.
     */
    private fun buildOAP3dsEntity(
        entity: ApplyAgreementEntity,
        mchId: String?,
        authenticationParams: String?
    ): OAP3dsEntity {
        return OAP3dsEntity().apply {
            clientKey = entity.clientKey
            paymentInst = entity.paymentInst
            source = entity.source
            channel = entity.channel
            this.authenticationParams = authenticationParams
            this.mchId = mchId
        }
    }

    /**
     * 绑卡 + 可选 3DS 挑战流程
     */
    fun agreementWith3ds(activity: Activity, params: Map<String, Any?>, callback: PayResultCallback) {
        // Round-tripping through JSON maps the untyped map onto the entity's fields; a null result
        // or an unusable entity ends with ERROR_PARAMS before any request is sent.
        val entity = JsonUtils.fromJson(JsonUtils.toJson(params), ApplyAgreementEntity::class.java)
        if (entity?.isUsable() != true) {
            callback.onError(
                OAP3dsErrorCode.ERROR_PARAMS,
                "clientKey=${entity?.clientKey};paymentInst=${entity?.paymentInst};cardNo=${entity?.cardNo}",
                null,
                null
            )
            return
        }
        // Nothing cancels this scope when the activity goes away, so the steps after the network
        // call check isFinishingOrDestroyed before touching the UI or the callback.
        CoroutineScope(Dispatchers.Main).launch {
            val requestText = entity.loadingText
            showLoading(activity, requestText)

            val paymentInst = entity.paymentInst.orEmpty()
            val response = AllPayNetApi.asyncBindCard(activity, buildAsyncBindCardAction(activity, entity))

            // When the activity is gone, the coroutine stops here without dismissing loading or
            // calling the callback.
            if (isFinishingOrDestroyed(activity)) return@launch
            dismissLoading()

            // On request failure, both callbacks fire in order: onSuccess with a failed
            // CommonDetailResult carrying the raw code, then onError with the code mapped by
            // validateBindCode.
            if (!response.isSuccess()) {
                LogUtils.i("$TAG asyncBindCardInfo failed code=${response.getCode()},msg=${response.getMsg()} ---->")
                val requestFailedResult = CommonDetailResult()
                requestFailedResult.setSuccess(false)
                requestFailedResult.setErrorCode(response.getCode())
                requestFailedResult.setErrorMsg(response.getMsg())

                callback.onSuccess(requestFailedResult, null, null)
                callback.onError(
                    ErrorCodeMapper.validateBindCode(response.getCode()),
                    response.getMsg() ?: "",
                    null,
                    null
                )
                return@launch
            }

            val result = response.getData()
            val status = result.status
            val authenticationParams = result.authenticationParams

            // Always reports the bind request itself as successful; requestSuccess and actionType
            // are passed on to the caller unchanged.
            fun onApplyBindResult(requestSuccess: Boolean, actionType: String?) {
                val requestSuccessResult = CommonDetailResult().apply {
                    setSuccess(true)
                }
                callback.onSuccess(requestSuccessResult, requestSuccess, actionType)
            }

            // Loading is shown again because it was dismissed after the bind call. Polling ends in
            // onResultMap with an empty map, or in onError with a code from validatePollingCode.
            // Each single poll result also goes to onCancel.
            fun onPolling(requestSuccess: Boolean, actionType: String?) {
                LogUtils.debug("$TAG pollingAgreementStatus ---->")
                showLoading(activity, requestText)
                pollAgreementStatus(
                    activity = activity,
                    paymentInst = paymentInst,
                    onFinish = {
                        dismissLoading()
                        LogUtils.debug("$TAG pollingAgreementStatus onSuccess---->")
                        callback.onResultMap(emptyMap(), requestSuccess, actionType)
                    },
                    onFailed = { failedCode, failedMsg ->
                        dismissLoading()
                        LogUtils.i("$TAG pollingAgreementStatus onFailed code=$failedCode,msg=$failedMsg---->")
                        callback.onError(ErrorCodeMapper.validatePollingCode(failedCode), failedMsg,
                            requestSuccess, actionType)
                    },
                    onResult = { result ->
                        callback.onCancel(result, requestSuccess, actionType)
                    }
                )
            }


            // Status "1" means a 3DS challenge is needed. For status "2", the caller gets
            // onSuccess(false, null) and then onResultMap(emptyMap, false, null). Any other status
            // yields onError with the response code and message.
            if (status == "1") {
                // 状态为 1 时必须有 authenticationParams，否则无法进入 3DS 身份认证流程
                if (authenticationParams.isNullOrEmpty()) {
                    // Without authentication params the challenge is skipped, but the agreement
                    // status is still polled, with requestSuccess false.
                    onApplyBindResult(false, null)
                    onPolling(requestSuccess = false, actionType = null)
                    return@launch
                }

                val oap3dsEntity = buildOAP3dsEntity(entity, result.mchId, authenticationParams)
                // 请求成功，且签约的情况下轮询
                onApplyBindResult(true, oap3dsEntity.getActionType())
                // Polling starts only after the challenge reports back through performAgreement's
                // onResult.
                performAgreement(activity, oap3dsEntity, { success, actionType ->
                    onPolling(success, actionType)
                }, callback)
            } else {
                onApplyBindResult(false, null)
                if (status == "2") {
                    callback.onResultMap(emptyMap(), false, null)
                } else {
                    callback.onError(response.getCode(), response.getMsg() ?: "",
                        false, null)
                }
            }
        }
    }

    /**
     * Turns the AnalyticsCallback events from performPayment into PayResultCallback calls. Errors
     * go straight to the caller with requestSuccess true. onEvent and onComplete both lead to the
     * same onResult(true, actionType).
     */
    private fun performAgreement(
        activity: Activity,
        entity: OAP3dsEntity,
        onResult: (Boolean, String?) -> Unit,
        callback: PayResultCallback
    ) {
        performPayment(activity, entity, object : AnalyticsCallback() {
            override fun onError(code: Int, errorMsg: String) {
                if (isFinishingOrDestroyed(activity)) return
                callback.onError(code, errorMsg, true, entity.getActionType())
            }

            override fun onEvent(data: Map<String, Any>) {
                if (isFinishingOrDestroyed(activity)) return
                onResult(true, entity.getActionType())
            }

            override fun onComplete() {
                if (isFinishingOrDestroyed(activity)) return
                onResult(true, entity.getActionType())
            }
        })
    }

    /**
     * 轮询三次查询签约结果
     */
    private fun pollAgreementStatus(
        activity: Activity,
        paymentInst: String,
        onFinish: () -> Unit,
        onFailed: (code: Int, msg: String) -> Unit,
        onResult: (result: CommonDetailResult) -> Unit
    ) {
        // Passes the helper no first delay, a delay of 3000 between queries and a maximum of 3
        // retries; the helper's third onFailed argument is dropped.
        AgreementResultQueryHelper().pollSignStatus(
            activity = activity,
            firstDelayTime = 0,
            delayTime = 3000,
            maxRetryCount = 3,
            paymentInst = paymentInst,
            onSuccess = { onFinish() },
            onFailed = { failedCode, failedMsg, _ ->
                onFailed(failedCode, failedMsg)
            },
            onEveryTimeResult = { isSuccess, errorCode, errorMsg ->
                val requestPollingResult = CommonDetailResult()
                requestPollingResult.setSuccess(isSuccess)
                if (!isSuccess) {
                    // Only failed polls carry an error code and message; a successful poll result
                    // sets just the success flag.
                    requestPollingResult.setErrorCode(errorCode)
                    requestPollingResult.setErrorMsg(errorMsg)
                }

                onResult(requestPollingResult)
            }
        )
    }
}

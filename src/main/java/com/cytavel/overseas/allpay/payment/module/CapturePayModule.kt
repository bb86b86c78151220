/*
 * Runs a capture-style payment in three stages: start a third-party platform chosen from the
 * payment channel, confirm the charge with PayConfirmRepository.capture once the platform reports
 * success or the activity is dismissed, then finish, fail or poll according to the returned
 * status. Each stage reports its outcome through reportResult before the caller is notified. The
 * capturing flag, together with the base class's requesting flag, keeps overlapping triggers from
 * starting a second capture while one is in flight.
 */
package com.cytavel.overseas.allpay.payment.module

import android.app.Activity
import com.cytavel.overseas.allpay.R
import com.cytavel.overseas.allpay.common.utils.LogUtils
import com.cytavel.overseas.allpay.common.utils.isFinishingOrDestroyed
import com.cytavel.overseas.allpay.common.utils.localizedString
import com.cytavel.overseas.allpay.payment.model.api.CaptureAction
import app.core.MapState
import app.payment.PayConfirmRepository
import app.tracking.PaymentTracker
import callback.PaymentCallback
import kotlinx.coroutines.launch
import pay.PayErrorMapper
import pay.config.PlatformFactory
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Capture 支付模块（B1601）
 * 唤起第三方 → 确认扣款 → 上报 → 轮询
 */
internal class CapturePayModule : BasePayModule() {

    /**
     * Set just before the capture coroutine launches and cleared once its response arrives for a
     * live activity; captureAndPolling refuses to start while it is true.
     */
    private val capturing = AtomicBoolean(false)

    override fun onPayStart(activity: Activity) {
        // The channel is mapped to a method name, and PlatformFactory returns null for methods it
        // cannot handle; that case fails with code 99 before any activity is attached.
        val method = PayErrorMapper.mapPaymentMethod(paymentModel?.channel)
        val paySdkStrategy = PlatformFactory.INSTANCE.createPlatform(method
        )

        if (paySdkStrategy == null) {
            notifyFailed(
                clearCallback = true,
                errorCode = 99,
                errorMsg = activity.localizedString(R.string.oap_pay_core_channel_not_support)
            )
            return
        }

        attach(activity)
        paySdkStrategy.setParams(buildCaptureParams())
        paySdkStrategy.setCallback(object : PaymentCallback {
            override fun onSuccess(data: String) {
                // Callbacks that arrive after the activity is finishing are dropped entirely, so
                // there is no report and no notification.
                if (activity.isFinishingOrDestroyed()) return
                reportResult(true, null, null)
                // A successful platform callback is not the final result: it only leads to the
                // server-side capture, which decides success or failure.
                captureAndPolling(activity)
            }

            override fun onError(code: Int, errorMsg: String) {
                if (activity.isFinishingOrDestroyed()) return
                reportResult(false, code.toString(), errorMsg)
                // The platform's raw code and message are translated into the code and message
                // handed to the caller.
                val (paramCode, paramMsg) = PayErrorMapper.mapStatusError(activity, code, errorMsg)
                notifyFailed(
                    clearCallback = true,
                    errorCode = paramCode,
                    errorMsg = paramMsg
                )
            }
        })
        paySdkStrategy.start(activity)
    }

    override fun onActivityDismissed(activity: Activity) {
        // Dismissal also triggers capture, so both this path and onSuccess can fire; the guard at
        // the top of captureAndPolling lets only one of them proceed at a time.
        captureAndPolling(activity)
    }

    private fun buildCaptureParams(): MutableMap<String, Any?> {
        val map: MutableMap<String, Any?> = mutableMapOf()
        val isReleaseEnv: Boolean
        // Example: channel "B1601" with MapState disabled and env "sandbox" gives false, while a
        // null env gives true. With MapState enabled the value is always true, and any other
        // channel with MapState disabled gives false.
        if (confirmData?.channel == "B1601" && !MapState.isEnabled) {
            isReleaseEnv = confirmData?.credential?.env != "sandbox"
        } else {
            isReleaseEnv = MapState.isEnabled
        }
        map["isReleaseEnv"] = isReleaseEnv
        // Missing credential fields are stored as null values, not left out of the map.
        map["clientId"] = confirmData?.credential?.clientId
        map["orderId"] = confirmData?.credential?.channelOrderId
        map["returnUrl"] = MapState.config?.name
        return map
    }

    private fun reportResult(
        channelTradeNo: String?,
        isSuc: Boolean,
        errorCode: String?,
        errorMsg: String?,
        institutionCode: String?,
        institutionMsg: String?,
    ) {
        PaymentTracker.reportPaymentCapture(
            channelTradeNo,
            paymentModel,
            isSuc,
            errorCode,
            errorMsg,
            institutionCode,
            institutionMsg
        )
    }

    /**
     * 确认扣款 + 结果处理
     */
    private fun captureAndPolling(activity: Activity) {
        // Rejects a new capture while a capture or a status request is already running, and logs
        // both flags for diagnosis.
        if (capturing.get() || requesting.get()) {
            LogUtils.warn("captureAndPolling called but isCaptureIng=${capturing.get()} isRequestStatusIng=${requesting.get()}")
            return
        }
        if (callback == null) {
            LogUtils.warn("captureAndPolling called but callback null")
            return
        }

        LogUtils.debug("capture called ----")
        // Set before launch so that a second call arriving before the coroutine runs is already
        // rejected.
        capturing.set(true)

        scope.launch {
            // If the activity is already closing when the coroutine starts, no request is sent.
            if (activity.isFinishingOrDestroyed()) return@launch

            showLoading(
                context = activity,
                msg = activity.localizedString(R.string.oap_pay_core_paying)
            )
            // 确认扣款
            val innerChannelTradeNo = confirmData?.credential?.innerChannelTradeNo
            val params = CaptureAction().apply {
                guid = confirmData?.guid
                this.innerChannelTradeNo = innerChannelTradeNo
                tenantId = MapState.overlayCover?.tenantId
            }
            val response = PayConfirmRepository.capture(
                context = activity,
                params = params,
            )
            // A response that arrives after the activity closes only hides the loader; nothing is
            // reported or notified.
            if (activity.isFinishingOrDestroyed()) {
                hideLoading()
                return@launch
            }
            hideLoading()

            val resultData = response.data
            LogUtils.debug("capture response code=${response.code} errorCode=${resultData?.errorCode}")

            capturing.set(false)

            // response 解析
            // token 失效
            if (response.isTokenError()) {
                reportResult(
                    channelTradeNo = innerChannelTradeNo,
                    isSuc = false,
                    errorCode = response.code.toString(),
                    errorMsg = activity.localizedString(R.string.oap_common_token_error),
                    institutionCode = null,
                    institutionMsg = null
                )
                notifyFailed(
                    clearCallback = true,
                    errorCode = response.code,
                    errorMsg = activity.localizedString(R.string.oap_common_token_error)
                )
                return@launch
            }

            // 成功返回确认数据
            if (response.isSuccess() && resultData != null) {
                // Only "SUCCESS" and "FAIL" are final. Every other status, including null, falls
                // to the else branch.
                when (val status = resultData.status) {
                    "SUCCESS" -> {
                        reportResult(
                            channelTradeNo = innerChannelTradeNo,
                            isSuc = true,
                            errorCode = status,
                            errorMsg = null,
                            institutionCode = resultData.institutionCode,
                            institutionMsg = resultData.institutionMsg
                        )

                        notifySuccess()
                    }

                    "FAIL" -> {
                        // An empty or null errorMessage is replaced by the generic localized
                        // error; this text is both reported and passed to the caller with code 99.
                        val errorMsg = if (resultData.errorMessage.isNullOrEmpty()) {
                            activity.localizedString(R.string.oap_pay_core_other_error)
                        } else {
                            resultData.errorMessage.orEmpty()
                        }
                        reportResult(
                            channelTradeNo = innerChannelTradeNo,
                            isSuc = false,
                            errorCode = status,
                            errorMsg = errorMsg,
                            institutionCode = resultData.institutionCode,
                            institutionMsg = resultData.institutionMsg
                        )
                        notifyFailed(
                            clearCallback = true,
                            errorCode = 99,
                            errorMsg = errorMsg
                        )
                    }

                    else -> {
                        // A non-final status is reported with isSuc true, and the status string
                        // goes in the errorCode slot; the final result is then left to
                        // order-status polling.
                        reportResult(
                            channelTradeNo = innerChannelTradeNo,
                            isSuc = true,
                            errorCode = status,
                            errorMsg = null,
                            institutionCode = resultData.institutionCode,
                            institutionMsg = resultData.institutionMsg
                        )
                        pollOrderStatus(activity)
                    }
                }
                return@launch
            }

            // 请求失败
            val errorMsg = if (response.msg.isNullOrEmpty()) {
                activity.localizedString(R.string.oap_pay_core_other_error)
            } else {
                response.msg
            }
            reportResult(
                channelTradeNo = innerChannelTradeNo,
                isSuc = false,
                errorCode = response.code.toString(),
                errorMsg = errorMsg,
                institutionCode = null,
                institutionMsg = null
            )
            notifyFailed(
                clearCallback = true,
                errorCode = 99,
                errorMsg = errorMsg
            )
        }
    }
}

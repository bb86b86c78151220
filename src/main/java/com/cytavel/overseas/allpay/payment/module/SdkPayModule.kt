/*
 * Pays through a platform SDK chosen from the payment channel. It builds that SDK's parameters
 * from the confirm credential, reports the SDK's result, then either polls order status or fails
 * with a mapped error. The started SDK is kept in sdkHandler until it calls back, so a dismissal
 * before then can release it before polling.
 */
package com.cytavel.overseas.allpay.payment.module

import android.app.Activity
import com.cytavel.overseas.allpay.R
import com.cytavel.overseas.allpay.common.utils.isFinishingOrDestroyed
import com.cytavel.overseas.allpay.common.utils.localizedString
import app.core.MapState
import callback.PaymentCallback
import pay.PayErrorMapper
import pay.config.PaymentPlatform
import pay.config.PlatformFactory

/**
 * SDK 支付模块（微信、支付宝）
 * 唤起 SDK → 上报结果 → 轮询订单状态
 */
internal class SdkPayModule : BasePayModule() {

    /**
     * Non-null only between start and the SDK's first callback; onActivityDismissed releases
     * whatever is still held.
     */
    private var sdkHandler: PaymentPlatform? = null

    override fun onPayStart(activity: Activity) {
        // When checkConfirmStatus returns false, no SDK is created or attached.
        if (!checkConfirmStatus(activity)) return

        val channel = paymentModel?.channel
        val method = PayErrorMapper.mapPaymentMethod(channel)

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

        sdkHandler = paySdkStrategy
        attach(activity)

        paySdkStrategy.setParams(buildSdkParams(method))
        paySdkStrategy.setCallback(object : PaymentCallback {
            override fun onSuccess(data: String) {
                // Cleared before the finishing check, so the reference is dropped even when the
                // callback is otherwise ignored.
                sdkHandler = null

                if (activity.isFinishingOrDestroyed()) return

                reportResult(true, null, null)
                // SDK success is only reported here; the payment result itself comes from polling
                // order status.
                pollOrderStatus(activity)
            }

            override fun onError(code: Int, errorMsg: String) {
                sdkHandler = null

                if (activity.isFinishingOrDestroyed()) return

                reportResult(false, code.toString(), errorMsg)
                val (paramCode, paramMsg) = PayErrorMapper.mapStatusError(
                    context = activity,
                    code = code,
                    errorMsg = errorMsg
                )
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
        // 释放 SDK 后轮询订单状态
        sdkHandler?.release()
        sdkHandler = null
        pollOrderStatus(activity)
    }

    private fun buildSdkParams(channel: String?): Map<String, Any?> {
        val map: MutableMap<String, Any?> = mutableMapOf()
        // Keyed on the mapped method name, not the raw channel; any other method gets an empty
        // map.
        when (channel) {
            "ALIPAY_APM_SDK" -> {
                val isReleaseEnv: Boolean
                // This is the reverse of the capture module's rule. With MapState enabled the
                // value is always true; otherwise env "sandbox" gives false, and any other or null
                // env gives true.
                if (MapState.isEnabled) {
                    isReleaseEnv = true
                } else {
                    isReleaseEnv = confirmData?.credential?.env != "sandbox"
                }
                map["isReleaseEnv"] = isReleaseEnv
                map["sessionData"] = confirmData?.credential?.sessionData
            }

            "ALIPAY_APM_API" -> {
                map["normalUrl"] = confirmData?.credential?.normalUrl
                map["applinkUrl"] = confirmData?.credential?.applinkUrl
                map["schemeUrl"] = confirmData?.credential?.schemeUrl
            }

            "WECHAT_PAY" -> {
                val credential = confirmData?.credential
                map["appId"] = credential?.appId
                map["partnerId"] = credential?.partnerId
                map["prepayId"] = credential?.prepayId
                map["nonceStr"] = credential?.nonceStr
                map["timeStamp"] = credential?.timeStamp
                map["packageValue"] = credential?.packageValue
                map["sign"] = credential?.sign
            }
        }
        return map
    }
}

/*
 * Runs a card-binding sign flow in two stages. First, pay picks a payment platform for the current
 * channel, fills it with values from extraParams and the shared MapState overlay, and starts it.
 * The platform then reports a payment token to SignCallback, which records the token and passes it
 * to doSign, which opens the agreement step through ThreeDsLauncher. Only onResultMap and onError
 * of that step reach the module's own success or failure callbacks; its onSuccess and onCancel
 * only record tracking events. If no platform can be created, the flow ends at once with code 99.
 */
package com.cytavel.overseas.allpay.sign.module

import android.app.Activity
import analytics.PayResultCallback
import com.cytavel.overseas.allpay.R
import com.cytavel.overseas.allpay.common.model.entity.CommonDetailResult
import com.cytavel.overseas.allpay.common.utils.AppInfoUtils
import com.cytavel.overseas.allpay.common.utils.isFinishingOrDestroyed
import com.cytavel.overseas.allpay.common.utils.localizedString
import callback.PaymentCallback
import resolver.PaymentInstResolver
import app.core.MapState
import pay.config.PlatformFactory
import sign.tracking.AgreementTracker
import threeds.ThreeDsLauncher

/** 绑卡 / 订阅 */
class CardSignPlatform : BaseSignModule() {

    override fun pay(activity: Activity) {
        val paymentAppId = PaymentInstResolver.getPlatformKey(channel)
        val platform = PlatformFactory.INSTANCE.createPlatform(paymentAppId)
        // An unknown channel yields no platform, which is reported as 99 with the localized
        // not-supported text, and nothing else is started.
        if (platform == null) {
            callback?.onError(
                99,
                activity.localizedString(R.string.oap_sign_core_channel_not_support)
            )
            return
        }

        // 统一参数获取
        val brand = extraParams?.get("brand") as? String
        val amount = extraParams?.get("amount") as? String
        // A missing or non-string clientKey becomes an empty string, and that same value travels
        // on into SignCallback and doSign.
        val clientKey = extraParams?.get("clientKey") as? String ?: ""
        // Both null and "" fall back to the app name, so the platform always receives some brand.
        val brandValue = brand.takeUnless { it.isNullOrEmpty() } ?: AppInfoUtils.getAppName(activity)
        // Anything other than a list leaves this null, and it is still put into the params as
        // null.
        val supportCardOrgs = extraParams?.get("supportCardOrgs") as? List<*>

        // 统一添加基础参数
        val platformParams = mutableMapOf<String, Any?>().apply {
            put("isReleaseEnv", MapState.isEnabled)
            put("brand", brandValue)
            put("amount", amount)
            put("clientKey", clientKey)
            // Without an overlay the currency and country code go in as empty strings, not null.
            put("currency", MapState.overlayCover?.currency ?: "")
            put("countryCode", MapState.overlayCover?.countryCode ?: "")

            // 平台特定参数
            when (channel) {
                "ADYEN_GOOGLEPAY_SIGN" -> {
                    put("googlePayMerchantId", MapState.overlayCover?.googlePayMerchantId ?: "")
                    put("adyenMerchantId", MapState.overlayCover?.adyenMerchantId ?: "")
                }
                "STRIPE_GOOGLEPAY_SIGN" -> put("gateway", "stripe")
            }

            // 支持的卡组织
            put("supportCardOrgs", supportCardOrgs)
        }

        // 统一设置参数和回调
        platform.setParams(platformParams)
        // The callback keeps the activity and clientKey so that the token step can continue into
        // doSign with the same key.
        platform.setCallback(SignCallback(activity, this, clientKey))
        platform.start(activity)
    }

    /**
     * This is the second stage: the payment token arrives as cardNo and is sent to the agreement
     * launcher together with the channel's payment instrument.
     */
    private fun doSign(activity: Activity, clientKey: String, cardNo: String) {
        val paymentInst = PaymentInstResolver.getPaymentInst(channel)
        val params = mapOf(
            "clientKey" to clientKey,
            "paymentInst" to paymentInst,
            "cardNo" to cardNo,
            "loadingText" to activity.localizedString(R.string.oap_sign_ing),
            "source" to "订阅",
            "channel" to channel
        )
        ThreeDsLauncher.startAgreement(
            activity,
            params,
            object : PayResultCallback() {
                override fun onSuccess(
                    result: CommonDetailResult,
                    isPolling: Boolean?,
                    errorCode: String?
                ) {
                    AgreementTracker.trackSignResult(
                        channel,
                        result,
                        isPolling,
                        errorCode
                    )
                }

                override fun onCancel(
                    result: CommonDetailResult,
                    isSuccess: Boolean,
                    errorCode: String?
                ) {
                    AgreementTracker.trackPollingSignResult(
                        channel,
                        result,
                        isSuccess,
                        errorCode
                    )
                }

                // This is the only path that reports success to the module's caller.
                override fun onResultMap(
                    result: Map<String, Any>,
                    isSuccess: Boolean,
                    errorCode: String?
                ) {
                    callbackSuccess()
                }

                override fun onError(errorCode: Int, errorMsg: String, moduleCode: Boolean?, resultMessage: String?) {
                    callbackFailed(errorCode, errorMsg)
                }
            })
    }

    private class SignCallback(
        private val activity: Activity,
        private val platform: CardSignPlatform,
        private val clientKey: String,
    ) : PaymentCallback {
        override fun onSuccess(paymentToken: String) {
            // If the activity is finishing or destroyed, the token is dropped with no tracking and
            // no callback to the caller.
            if (activity.isFinishingOrDestroyed()) {
                return
            }
            AgreementTracker.trackPaymentToken(
                platform.channel,
                CommonDetailResult().apply { success = true })
            platform.doSign(activity, clientKey, paymentToken)
        }

        override fun onError(code: Int, message: String) {
            if (activity.isFinishingOrDestroyed()) {
                return
            }
            AgreementTracker.trackPaymentToken(
                platform.channel,
                CommonDetailResult().apply {
                    success = false
                    errorCode = code
                    errorMsg = message
                }
            )
            // Token errors are tracked as a failed result, and their own code and message then go
            // straight to the caller.
            platform.callbackFailed(code, message)
        }
    }
}

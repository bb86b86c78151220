/*
 * Starts a gateway payment for a PaymentModel. The channel code is mapped to a platform key and
 * PlatformFactory creates the matching platform. buildParams then fills that platform's
 * parameters. Its callback is wrapped so that errors go to notifyFailure and success data to
 * notifySuccess. An unsupported channel fails with code 99 before anything is launched.
 */
package com.cytavel.overseas.allpay.payment.premodule

import android.app.Activity
import com.cytavel.overseas.allpay.R
import com.cytavel.overseas.allpay.common.utils.PaymentChannelMapper
import com.cytavel.overseas.allpay.common.utils.localizedString
import com.cytavel.overseas.allpay.payment.model.entity.PaymentModel
import app.core.MapState
import callback.PaymentCallback
import pay.PayErrorMapper
import pay.config.PlatformFactory

/**
 * 网关支付相关可支付通道出来handler
 */
class GatewayPaymentHandler : BasePaymentHandler() {

    override fun startPayment(activity: Activity, paymentModel: PaymentModel) {
        val channelCode = paymentModel.channel
        val platformKey = PayErrorMapper.mapPaymentMethod(channelCode)
        // If createPlatform returns null, the caller gets code 99 with the localized not-supported
        // message, and the method returns without starting anything.
        val paymentSdk = PlatformFactory.INSTANCE.createPlatform(platformKey) ?: run {
            notifyFailure(
                99,
                activity.localizedString(R.string.oap_pay_core_channel_not_support)
            )
            return
        }
        paymentSdk.setParams(buildParams(activity, paymentModel))
        paymentSdk.setCallback(object : PaymentCallback {
            override fun onError(code: Int, errorMsg: String) {
                notifyFailure(code, errorMsg)
            }

            override fun onSuccess(data: String) {
                // The platform's success string is passed on under the single key "token".
                notifySuccess(mapOf("token" to data))
            }
        })
        paymentSdk.start(activity)
    }

    private fun buildParams(
        activity: Activity,
        paymentModel: PaymentModel
    ): Map<String, Any?> {
        val channelCode = paymentModel.channel
        val platformKey = PayErrorMapper.mapPaymentMethod(channelCode)
        // The map's keys depend on the platform key: "ADYEN_GOOGLE_PAY" gets the two merchant ids
        // from MapState.overlayCover, and any other key gets the model's mchId and the provider
        // name for the channel code.
        return linkedMapOf<String, Any?>().apply {
            when (channelCode) {
                // 这两个通道固定使用正式环境
                "B1501", "B1502" -> {
                    put("isReleaseEnv", true)
                }

                else -> {
                    // All other channels follow MapState.isEnabled for the environment flag.
                    put("isReleaseEnv", MapState.isEnabled)
                }
            }
            put("brand", resolveBrand(activity, paymentModel))
            put("amount", paymentModel.amount)
            put("clientKey", paymentModel.clientKey)
            // When overlayCover is null, currency and country default to "USD" and "US", and the
            // merchant ids below default to empty strings.
            put("currency", MapState.overlayCover?.currency ?: "USD")
            put("countryCode", MapState.overlayCover?.countryCode ?: "US")
            put("supportCardOrgs", paymentModel.supportCardOrgs)
            if (platformKey == "ADYEN_GOOGLE_PAY") {
                put("googlePayMerchantId", MapState.overlayCover?.googlePayMerchantId ?: "")
                put("adyenMerchantId", MapState.overlayCover?.adyenMerchantId ?: "")
            } else {
                put("gatewayMerchantId", paymentModel.mchId)
                put("gateway", PaymentChannelMapper.INSTANCE.toProviderName(channelCode))
            }
        }
    }
}

package com.cytavel.overseas.allpay.platform.adyengoogle

import android.app.Activity
import callback.PaymentCallback
import com.cytavel.overseas.allpay.platform.googlepay.DirectGooglePayActivity
import pay.config.PaymentPlatform

/**
 * Google Pay 经 Adyen 网关：Google Pay 以 Adyen 商户号（adyenMerchantId）令牌化，token 原样返回
 */
class AdyenGooglePayPlugin : PaymentPlatform() {

    override fun start(activity: Activity) {
        val adyenParams = HashMap<String, Any?>(params ?: emptyMap())
        adyenParams["gateway"] = GATEWAY_ADYEN
        adyenParams["gatewayMerchantId"] = params?.get("adyenMerchantId")
        DirectGooglePayActivity.start(activity, adyenParams, object : PaymentCallback {
            override fun onSuccess(data: String) {
                notifySuccess(data)
            }

            override fun onError(code: Int, errorMsg: String) {
                notifyFailure(code, errorMsg)
            }
        })
    }

    private companion object {
        const val GATEWAY_ADYEN = "adyen"
    }
}

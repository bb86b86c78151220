/*
 * Adapts the SDK-based Alipay+ flow to PaymentPlatform. start launches AlipayOpenSdkActivity with
 * this platform's params and forwards that activity's error or success to notifyFailure or
 * notifySuccess.
 */
package com.cytavel.overseas.allpay.platform.alipay

import android.app.Activity
import callback.PaymentCallback
import pay.config.PaymentPlatform

class AlipaySdkPlatform : PaymentPlatform() {

    override fun start(activity: Activity) {
        AlipayOpenSdkActivity.start(
            activity = activity,
            params = params,
            callback = object : PaymentCallback {
                override fun onError(code: Int, errorMsg: String) {
                    notifyFailure(code, errorMsg)
                }

                override fun onSuccess(data: String) {
                    notifySuccess(data)
                }
            },
        )
    }

}

/*
 * Plugs Google Pay into the PaymentPlatform flow: start launches DirectGooglePayActivity with the
 * inherited params and forwards its token or error code and message to notifySuccess or
 * notifyFailure.
 */
package com.cytavel.overseas.allpay.platform.googlepay

import android.app.Activity
import callback.PaymentCallback
import pay.config.PaymentPlatform

class GooglePayPlatform : PaymentPlatform() {
    override fun start(activity: Activity) {
        DirectGooglePayActivity.start(activity,params, object : PaymentCallback {
            override fun onSuccess(data: String) {
                this@GooglePayPlatform.notifySuccess(data)
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                this@GooglePayPlatform.notifyFailure(errorCode, errorMsg)
            }
        })
    }
}

/*
 * Adapts the PayPal flow to PaymentPlatform: start launches HBPaypalActivity with getParams() and
 * passes its success payload to notifySuccess and its error code and message to notifyFailure
 * unchanged.
 */
package com.cytavel.overseas.allpay.platform.paypal

import android.app.Activity
import callback.PaymentCallback
import pay.config.PaymentPlatform

internal class PaypalPlatform : PaymentPlatform() {
    override fun start(activity: Activity) {
        HBPaypalActivity.start(activity, getParams(), object : PaymentCallback {
            override fun onSuccess(data: String) {
                this@PaypalPlatform.notifySuccess(data)
            }

            override fun onError(code: Int, errorMsg: String) {
                this@PaypalPlatform.notifyFailure(code, errorMsg)
            }
        })
    }
}

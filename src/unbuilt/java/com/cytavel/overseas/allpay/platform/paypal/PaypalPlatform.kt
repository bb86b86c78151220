package com.cytavel.overseas.allpay.platform.paypal

import android.app.Activity
import listener.PaymentCallback
import pay.config.BasePayPlatform

internal class PaypalPlatform : BasePayPlatform() {
    /**
     * Relays the activity's one-shot result to notifySuccess or notifyFailure. If getParams()
     * returns null, start sends an empty map.
     */
    override fun startPayment(activity: Activity) {
        HBPaypalActivity.start(activity, getParams(), object : PaymentCallback {
            override fun onSuccess(data: String) {
                this@PaypalPlatform.notifySuccess(data)
            }

            override fun onFailure(code: Int, errorMsg: String) {
                this@PaypalPlatform.notifyFailure(code, errorMsg)
            }
        })
    }
}

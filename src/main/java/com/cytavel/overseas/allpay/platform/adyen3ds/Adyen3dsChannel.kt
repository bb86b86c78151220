/*
 * Runs an Adyen 3DS action by launching Adyen3dsActionActivity with this platform's params, then
 * relays the activity's error code and message, or its success string, to notifyFailure and
 * notifySuccess.
 */
package com.cytavel.overseas.allpay.platform.adyen3ds

import android.app.Activity
import callback.PaymentCallback
import pay.config.PaymentPlatform

class Adyen3dsChannel : PaymentPlatform() {
    override fun start(activity: Activity) {
        Adyen3dsActionActivity.launch(activity, params, object : PaymentCallback {
            override fun onError(code: Int, errorMsg: String) {
                notifyFailure(code, errorMsg)
            }

            override fun onSuccess(data: String) {
                notifySuccess(data)
            }
        })
    }
}

package com.cytavel.overseas.allpay.platform.adyen3ds

import android.app.Activity
import paycallback.PaymentCallback
import pay.config.Adyen3dsSdk

class Adyen3dsChannel : Adyen3dsSdk() {
    override fun start(activity: Activity) {
        // Relays the activity's result to this SDK's own notify methods; on success the data is
        // the redirectResult string.
        Adyen3dsActionActivity.launch(activity, params, object : PaymentCallback {
            override fun onFailure(code: Int, errorMsg: String) {
                notifyFailure(code, errorMsg)
            }

            override fun onSuccess(data: String) {
                notifySuccess(data)
            }
        })
    }
}

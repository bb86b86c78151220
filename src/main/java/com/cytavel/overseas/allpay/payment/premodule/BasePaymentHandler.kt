/*
 * Abstract base for payment handlers: subclasses implement startPayment and report through
 * notifySuccess or notifyFailure, each of which forwards to the current callback and then clears
 * it, so only the first report reaches the caller.
 */
package com.cytavel.overseas.allpay.payment.premodule

import android.app.Activity
import android.content.Context
import app.callback.ResultListener
import com.cytavel.overseas.allpay.common.utils.AppInfoUtils
import com.cytavel.overseas.allpay.payment.model.entity.PaymentModel

abstract class BasePaymentHandler {
    var callback: ResultListener? = null

    abstract fun startPayment(activity: Activity, paymentModel: PaymentModel)

    open fun resolveBrand(context: Context, paymentModel: PaymentModel): String {
        // A null or empty brand falls back to the app name from AppInfoUtils.
        return paymentModel.brand?.takeIf { it.isNotEmpty() } ?: AppInfoUtils.getAppName(context)
    }

    open fun notifySuccess(result: Map<String, Any>) {
        callback?.onSuccess(result)
        callback = null
    }

    open fun notifyFailure(code: Int, errorMsg: String) {
        callback?.onFailure(code, errorMsg)
        callback = null
    }
}

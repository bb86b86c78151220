/*
 * Decides which channel codes are accepted and hands a PaymentModel to the handler that
 * PaymentHandlerFactory builds for its channel, with results going to the caller's ResultListener.
 */
package com.cytavel.overseas.allpay.payment.core

import android.app.Activity

import app.callback.ResultListener
import com.cytavel.overseas.allpay.R
import com.cytavel.overseas.allpay.common.utils.localizedString
import com.cytavel.overseas.allpay.payment.model.entity.PaymentModel
import com.cytavel.overseas.allpay.payment.premodule.PaymentHandlerFactory

internal object ChannelPayDispatcher {

    /**
     * Exact, case-sensitive match against seven fixed codes; any other string, including an empty
     * one, returns false.
     */
    fun isSupportedChannel(channel: String): Boolean {
        return channel == "B1803"
                || channel == "B1811"
                || channel == "B1501"
                || channel == "B1502"
                || channel == "B2603"
                || channel == "B2605"
                || channel == "B2803"
    }

    fun payWithChannel(activity: Activity, paymentModel: PaymentModel, callback: ResultListener) {
        val payHandler = PaymentHandlerFactory.createHandler(paymentModel.channel)
        if (payHandler == null) {
            // With no handler for the channel the flow ends here with code 99 and a localized
            // message, and startPayment is never reached.
            callback.onFailure(99, activity.localizedString(R.string.oap_pay_core_channel_not_support))
            return
        }
        // The listener is attached before startPayment so the handler already has it when it
        // reports.
        payHandler.callback = callback
        payHandler.startPayment(activity, paymentModel)
    }
}

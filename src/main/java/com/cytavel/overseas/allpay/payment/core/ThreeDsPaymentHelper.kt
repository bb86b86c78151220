/*
 * Starts a 3-D Secure step for a payment through ThreeDsLauncher and turns the launcher's callback
 * into three caller lambdas: success, unknown outcome and failure. start3ds builds a parameter map
 * from the PaymentModel and the server Credential. Start3dsCallback maps launcher errors through
 * PayErrorMapper into a code and message before passing them on.
 */
package com.cytavel.overseas.allpay.payment.core

import android.app.Activity

import analytics.AnalyticsCallback
import com.cytavel.overseas.allpay.common.utils.LogUtils
import com.cytavel.overseas.allpay.payment.model.entity.PaymentModel
import com.cytavel.overseas.allpay.payment.model.response.Credential
import pay.PayErrorMapper
import threeds.ThreeDsLauncher

internal object ThreeDsPaymentHelper {

    /**
     * Checks four fixed codes, and a null channel returns false; the set overlaps with
     * ChannelPayDispatcher's list but is not the same, since B1801 appears only here.
     */
    fun isSpecialChannel(channel: String?): Boolean {
        return channel == "B1803" || channel == "B1801" || channel == "B1811" || channel == "B2803"
    }

    fun start3ds(
        activity: Activity,
        paymentModel: PaymentModel,
        credential: Credential,
        onSuccess: () -> Unit,
        onUnknown: () -> Unit,
        onFailed: (Int, String) -> Unit,
    ) {
        val params3ds = mutableMapOf<String, Any?>()
        params3ds["clientKey"] = paymentModel.clientKey
        // paymentInst holds the channel code translated by mapAdyenMethod, while the raw code is
        // also sent under "channel".
        params3ds["paymentInst"] = PayErrorMapper.mapAdyenMethod(paymentModel.channel)
        params3ds["mchId"] = credential.mchId
        params3ds["authenticationParams"] = credential.authenticationParams
        params3ds["source"] = describeSource(paymentModel)
        params3ds["channel"] = paymentModel.channel
        ThreeDsLauncher.start3ds(activity, params3ds, Start3dsCallback(onSuccess, activity, onFailed, onUnknown))
    }

    /**
     * Gives the Chinese label for pay-and-subscribe when source is PAY_AND_SIGN, and the plain pay
     * label otherwise, including when source is null.
     */
    private fun describeSource(model: PaymentModel): String {
        return if (model.source == PaymentModel.PAY_AND_SIGN) {
            "支付并订阅"
        } else {
            "支付"
        }
    }

    class Start3dsCallback(
        private val onSuccess: () -> Unit,
        private val activity: Activity,
        private val onFailed: (Int, String) -> Unit,
        private val onUnknown: () -> Unit,
    ) : AnalyticsCallback() {
        override fun onError(errorCode: Int, errorMsg: String) {
            LogUtils.e("Pay3dsManager start3ds onFailed errorCode=$errorCode errorMsg=$errorMsg")
            // The mapped pair's first element becomes the code and its second the message handed
            // to onFailed.
            val mapPayError = PayErrorMapper.mapPayError(activity, errorCode, errorMsg)
            onFailed.invoke(mapPayError.first, mapPayError.second)
        }

        /**
         * Every event counts as success; the data map is not read.
         */
        override fun onEvent(data: Map<String, Any>) {
            LogUtils.d("Pay3dsManager start3ds onSuccess --->")
            onSuccess.invoke()
        }

        /**
         * Completion is reported as the unknown outcome, not as success.
         */
        override fun onComplete() {
            LogUtils.d("Pay3dsManager start3ds onUnknown --->")
            onUnknown.invoke()
        }
    }

}

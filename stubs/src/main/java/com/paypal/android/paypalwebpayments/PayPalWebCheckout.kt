// Stand-in for the PayPal Android SDK (com.paypal.android corepayments / paypal-web-payments 1.x,
// not served by Maven Central).
// No PayPal checkout page is opened here: a checkout is cancelled unless the buyer's answer was
// given beforehand with PayPalWebCheckoutClient.approve(..) or .fail(..) (e.g. by a test).
package com.paypal.android.paypalwebpayments

import androidx.fragment.app.FragmentActivity
import com.paypal.android.corepayments.CoreConfig
import com.paypal.android.corepayments.PayPalSDKError

enum class PayPalWebCheckoutFundingSource { PAYPAL }

class PayPalWebCheckoutRequest(val orderId: String, val fundingSource: PayPalWebCheckoutFundingSource)

/** The approved order and the buyer who approved it. */
class PayPalWebCheckoutResult(val orderId: String, val payerId: String)

interface PayPalWebCheckoutListener {
    fun onPayPalWebSuccess(result: PayPalWebCheckoutResult)
    fun onPayPalWebFailure(error: PayPalSDKError)
    fun onPayPalWebCanceled()
}

class PayPalWebCheckoutClient(
    private val activity: FragmentActivity,
    private val configuration: CoreConfig,
    private val urlScheme: String,
) {
    var listener: PayPalWebCheckoutListener? = null

    fun start(request: PayPalWebCheckoutRequest) {
        val payerId = approvedBy
        val error = failure
        approvedBy = null
        failure = null
        when {
            payerId != null -> listener?.onPayPalWebSuccess(PayPalWebCheckoutResult(request.orderId, payerId))
            error != null -> listener?.onPayPalWebFailure(error)
            else -> listener?.onPayPalWebCanceled()
        }
    }

    companion object {
        private var approvedBy: String? = null
        private var failure: PayPalSDKError? = null

        /** The next checkout is approved by this payer. */
        fun approve(payerId: String) {
            approvedBy = payerId
        }

        /** The next checkout fails with this error. */
        fun fail(error: PayPalSDKError) {
            failure = error
        }
    }
}

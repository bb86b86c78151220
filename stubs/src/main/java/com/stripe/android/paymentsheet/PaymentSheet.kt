// Stand-in for the Stripe Android SDK's payment sheet (com.stripe:stripe-android, not served by
// Maven Central). No Stripe sheet is shown here: the payer closes it (Canceled) unless the sheet's
// result was given beforehand with PaymentSheet.answer(..) (e.g. by a test).
package com.stripe.android.paymentsheet

import androidx.activity.ComponentActivity
import com.stripe.android.PaymentConfiguration

sealed class PaymentSheetResult {
    object Completed : PaymentSheetResult()
    object Canceled : PaymentSheetResult()
    class Failed(val error: Throwable) : PaymentSheetResult()
}

fun interface PaymentSheetResultCallback {
    fun onPaymentSheetResult(paymentSheetResult: PaymentSheetResult)
}

class PaymentSheet(
    private val activity: ComponentActivity,
    private val callback: PaymentSheetResultCallback,
) {
    class Configuration(val merchantDisplayName: String)

    /** Sets up a card for later payments: confirms the SetupIntent of [setupIntentClientSecret]. */
    fun presentWithSetupIntent(setupIntentClientSecret: String, configuration: Configuration? = null) {
        // The publishable key must have been set up first, as with the SDK.
        PaymentConfiguration.getInstance(activity)
        presented += setupIntentClientSecret
        val result = next ?: PaymentSheetResult.Canceled
        next = null
        callback.onPaymentSheetResult(result)
    }

    companion object {
        private var next: PaymentSheetResult? = null

        /** The client secrets of the SetupIntents that sheets were shown for. */
        val presented = mutableListOf<String>()

        /** The result of the next sheet. */
        fun answer(result: PaymentSheetResult) {
            next = result
        }
    }
}

// Stand-in for the PayPal Android SDK (com.paypal.android corepayments / paypal-web-payments 1.x,
// not served by Maven Central).
package com.paypal.android.corepayments

/** A failed checkout: a code and its description. */
class PayPalSDKError(val code: Int, val errorDescription: String) : Exception(errorDescription) {
    override fun toString(): String = "PayPalSDKError(code=$code, errorDescription=$errorDescription)"
}

/*
 * Runs a Google Pay checkout through Adyen's GooglePayComponent and hands the outcome back to the
 * launching activity as a result Intent. onCreate locks the orientation and calls startGooglePay.
 * startGooglePay builds the amount and Adyen configuration from the launch extras and asks the
 * provider whether Google Pay is available. When it is, startGooglePay opens the Google Pay sheet
 * with request code 2001. onActivityResult then turns the sheet's return into a payResult code
 * through finishPay, which sets the result and closes the activity.
 */
package com.cytavel.ride.bizy.web.pay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.Log

import androidx.activity.ComponentActivity

import com.adyen.checkout.components.model.paymentmethods.Configuration
import com.adyen.checkout.components.model.paymentmethods.PaymentMethod
import com.adyen.checkout.components.model.payments.Amount
import com.adyen.checkout.googlepay.GooglePayComponent
import com.adyen.checkout.googlepay.GooglePayConfiguration
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.WalletConstants
import com.cytavel.ride.bizy.web.globalEnvTag

class HBPayActivity: ComponentActivity(){

    /**
     * The result code is RESULT_OK every time; the outcome lives in the payResult extra. It is 1
     * with the PaymentData JSON in data after a return from the sheet, 0 with msg "isAvailable
     * false" when Google Pay is unavailable, and -1 otherwise.
     */
    private fun finishPay(payResult: Int, msg: String? = null, data: String? = null) {
        val intent = Intent()
        intent.putExtra("payResult", payResult)
        intent.putExtra("msg", msg)
        intent.putExtra("data", data)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun startGooglePay() {
        val clientKey = intent.extras?.getString("clientKey") ?: ""
        val merchantId = intent.extras?.getString("merchantId") ?: ""
        val gatewayMerchantId = intent.extras?.getString("gatewayMerchantId") ?: ""
        val currency = intent.extras?.getString("currency") ?: ""
        // Missing extras fall back to an empty string or 0 rather than failing, and the amount is
        // read as an Int.
        val value = intent.extras?.getInt("amount") ?: 0
        val amount = Amount()
        amount.setCurrency(currency)
        // The integer extra is multiplied by 100 before it goes to Adyen, so an amount of 12
        // becomes 1200.
        amount.setValue(value * 100)
        // Only the exact tag "pro" selects Adyen LIVE together with the Google Pay production
        // environment; any other value uses both test environments.
        val isProduction = globalEnvTag == "pro"
        val googlePayConfiguration =
            GooglePayConfiguration.Builder(this, clientKey).setAmount(amount).setEnvironment(if (isProduction) com.adyen.checkout.core.api.Environment.LIVE else com.adyen.checkout.core.api.Environment.TEST)
                .setGooglePayEnvironment(if (isProduction) WalletConstants.ENVIRONMENT_PRODUCTION else WalletConstants.ENVIRONMENT_TEST).build()
        // The payment method is built locally with type "googlepay" and carries the merchant and
        // gateway merchant ids that the component uses for the wallet request.
        var paymentMethod = PaymentMethod()
        val configuration = Configuration()
        configuration.setMerchantId(merchantId)
        configuration.setGatewayMerchantId(gatewayMerchantId)
        paymentMethod.setConfiguration(configuration)
        paymentMethod.setName("Google Pay")
        paymentMethod.setType("googlepay")
        var mGooglePayComponent: GooglePayComponent? = null
        // Availability is reported asynchronously. The component is created with the configuration
        // passed to the lambda, not with the locally built one.
        GooglePayComponent.PROVIDER.isAvailable(
            application,
            paymentMethod,
            googlePayConfiguration
        ) { _: Boolean, paymentMethod: PaymentMethod, availableConfiguration: GooglePayConfiguration? ->
            try {
                // A null configuration means Google Pay is not available
                if (availableConfiguration != null) {
                    mGooglePayComponent = GooglePayComponent.PROVIDER.get(
                        this,
                        paymentMethod,
                        availableConfiguration
                    )
                    // Request code 2001 is the value onActivityResult matches to recognise the
                    // sheet's return.
                    mGooglePayComponent!!.startGooglePayScreen(this, 2001)
                } else {
                    finishPay(0, "isAvailable false")
                }
            } catch (exception: Exception) {
                // An exception here is only logged; no result is set and the activity stays open.
                Log.e("startGooglePayScreen", exception.message ?: "startGooglePayScreen error")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A return that carries data under request code 2001 is reported as payResult 1. A null
        // data or any other request code reports -1.
        if (requestCode == 2001 && data != null) {
            val paymentData = PaymentData.getFromIntent(data)
            finishPay(1, "", paymentData?.toJson())
        } else {
            finishPay(-1)
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Portrait is locked on every release except Android 8.0 (API 26), where
        // requestedOrientation is left untouched.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        startGooglePay()
    }

}

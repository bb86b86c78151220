/*
 * Runs a PayPal web checkout in its own activity and reports the outcome to one stored
 * PaymentCallback. start packs the parameters into the intent and stores the callback in a
 * companion field before launching the page. onCreate reads the parameters, builds a
 * PayPalWebCheckoutClient and starts checkout unless the page was recreated. The SDK listener ends
 * the page through finishWithSuccess or finishWithError, which call the stored callback and then
 * clear it.
 */
package com.cytavel.overseas.allpay.platform.paypal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.paypal.android.corepayments.CoreConfig
import com.paypal.android.corepayments.Environment
import com.paypal.android.corepayments.PayPalSDKError
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutClient
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutFundingSource
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutListener
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutRequest
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutResult
import callback.PaymentCallback
import com.cytavel.overseas.allpay.common.utils.ActivityConfigurator
import app.util2.JsonUtils
import com.cytavel.overseas.allpay.common.utils.filterStringKeys

internal class HBPaypalActivity : FragmentActivity() {

    companion object {
        private const val TAG = "OAP"

        private const val KEY_OPEN_TYPE = "openType"
        private const val OPEN_TYPE_PAY = "pay"
        private const val KEY_RESULT = "result"
        private const val KEY_PARAMS = "params"
        private const val DEFAULT_RETURN_URL = "hbpaypalreturn"

        /**
         * Kept in the companion, not the instance, so it survives the activity being destroyed and
         * recreated; a later start call replaces any callback still pending.
         */
        private var pendingCallback: PaymentCallback? = null

        fun getCallback(): PaymentCallback? = pendingCallback

        fun setCallback(callback: PaymentCallback?) {
            pendingCallback = callback
        }

        fun start(activity: Activity, params: Map<String, Any>?, callback: PaymentCallback) {
            val intent = Intent(activity, HBPaypalActivity::class.java).apply {
                // Copied into a HashMap so it can travel as a Serializable extra; null params
                // become an empty map, which later fails the clientId check with code 303.
                putExtra(KEY_PARAMS, HashMap(params ?: emptyMap<String, Any>()))
                putExtra(KEY_OPEN_TYPE, OPEN_TYPE_PAY)
            }
            pendingCallback = callback
            activity.startActivity(intent)
        }
    }

    private var firstResume = true

    private var isRestored = false

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityConfigurator.configure(this)
        super.onCreate(savedInstanceState)
        val openType = intent.getStringExtra(KEY_OPEN_TYPE)
        // A non-null saved state means the system recreated this page, which keeps startPayPal
        // from launching a second checkout.
        isRestored = savedInstanceState != null
        if (openType == OPEN_TYPE_PAY) {
            startPayPal()
        } else {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(getIntent())
        setIntent(intent)
        Log.d(TAG, "HBPaypalActivity onNewIntent ====>")
    }

    /**
     * The first resume comes right after onCreate has launched checkout; any later resume ends the
     * page without calling or clearing pendingCallback.
     */
    override fun onResume() {
        super.onResume()
        if (!firstResume) {// 首次之后的 onResume 直接关闭页面
            finish()
        }
        firstResume = false
    }

    /**
     * Both finish helpers call the callback, clear it and then finish, so a later listener event
     * finds it null and reports nothing.
     */
    private fun finishWithError(code: Int, errorMsg: String) {
        pendingCallback?.onError(code, errorMsg)
        pendingCallback = null
        finish()
    }

    private fun finishWithSuccess(jsonString: String) {
        pendingCallback?.onSuccess(jsonString)
        pendingCallback = null
        finish()
    }

    private fun startPayPal() {
        val mapParams = (intent.getSerializableExtra(KEY_PARAMS) as? Map<*, *>).filterStringKeys()
        // A missing or non-Boolean isReleaseEnv defaults to true and selects LIVE; only an
        // explicit false selects SANDBOX. For example, params holding only clientId and orderId
        // run against LIVE with DEFAULT_RETURN_URL.
        val isReleaseEnv = mapParams["isReleaseEnv"] as? Boolean ?: true
        val clientId = mapParams["clientId"] as? String ?: ""
        val payAuthorizationId = mapParams["orderId"] as? String ?: ""
        val returnUrl = mapParams["returnUrl"] as? String
        // Absent or non-String values fell back to empty strings above, so they are rejected here
        // with code 303 before any SDK object is built.
        if (clientId.isEmpty() || payAuthorizationId.isEmpty()) {
            finishWithError(303, "clientId or orderId is empty")
            return
        }
        val finalReturnUrl = if (returnUrl.isNullOrEmpty()) DEFAULT_RETURN_URL else returnUrl

        val config = CoreConfig(
            clientId = clientId,
            environment = if (isReleaseEnv) Environment.LIVE else Environment.SANDBOX,
        )

        val payPalWebCheckoutClient = PayPalWebCheckoutClient(
            this,
            config,
            finalReturnUrl,
        )
        payPalWebCheckoutClient.listener =
            object : PayPalWebCheckoutListener {
                override fun onPayPalWebSuccess(result: PayPalWebCheckoutResult) {
                    val jsonString = JsonUtils.toJson(result)
                    Log.d(TAG, "onPayPalWebSuccess: $jsonString ====>")

                    finishWithSuccess(jsonString)
                }

                override fun onPayPalWebFailure(error: PayPalSDKError) {
                    Log.e(TAG, "onPayPalWebFailure: $error ====>")
                    // SDK failures go to the caller as code 304 with the SDK's error description.
                    finishWithError(304, error.errorDescription)
                }

                override fun onPayPalWebCanceled() {
                    Log.d(TAG, "onPayPalWebCanceled ====>")
                }
            }
        val payPalWebCheckoutRequest = PayPalWebCheckoutRequest(
            orderId = payAuthorizationId,
            fundingSource = PayPalWebCheckoutFundingSource.PAYPAL
        )
        // A recreated page only listens for the result of the checkout already in progress.
        if (!isRestored) {
            payPalWebCheckoutClient.start(payPalWebCheckoutRequest)
        }
    }

}

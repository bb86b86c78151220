/*
 * Hosts an Adyen RedirectComponent for a 3DS action and reports the outcome through a static
 * callback. launch stores the callback in the companion and starts the activity with the params
 * map. onCreate reads the clientKey, the environment flag and the serialized action, then runs the
 * action and observes its results and errors. A redirect return arrives as an intent with data,
 * through onNewIntent or a fresh onCreate, and is passed to the component. Each finish path calls
 * the callback at most once and clears it, and onDestroy also clears it.
 */
package com.cytavel.overseas.allpay.platform.adyen3ds

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.Observer
import com.adyen.checkout.components.ActionComponentData
import com.adyen.checkout.components.ComponentError
import com.adyen.checkout.components.model.payments.response.Action
import com.adyen.checkout.core.api.Environment
import com.adyen.checkout.redirect.RedirectComponent
import com.adyen.checkout.redirect.RedirectConfiguration
import callback.PaymentCallback
import com.cytavel.overseas.allpay.common.utils.ActivityConfigurator
import com.cytavel.overseas.allpay.common.utils.filterStringKeys
import org.json.JSONObject

class Adyen3dsActionActivity : ComponentActivity() {
    private var actionHandler: RedirectComponent? = null
    private var isFirstResume: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityConfigurator.configure(this)
        super.onCreate(savedInstanceState)

        // An intent that carries data is a redirect return: it is forwarded, and the activity
        // finishes without reading any params.
        if (intent.data != null) {
            handleIntent(intent)
            return
        }

        val rawParams = intent.getSerializableExtra(EXTRA_PARAMS) as? Map<String, Any>
        val params = rawParams.filterStringKeys()
        val clientKey = params["clientKey"] as? String
        // A missing or non-Boolean flag selects the live environment.
        val isProdEnv = params["isReleaseEnv"] as? Boolean ?: true
        val sdkParamStr = params["sdkParamsStr"] as? String

        // A missing clientKey or action string fails with 303, and an exception while parsing or
        // setting up below fails with 304.
        if (clientKey.isNullOrEmpty() || sdkParamStr.isNullOrEmpty()) {
            finishWithError(303, "params error")
            return
        }

        try {
            val action = Action.SERIALIZER.deserialize(JSONObject(sdkParamStr))
            val actionConfig = RedirectConfiguration.Builder(this, clientKey)
                .setEnvironment(if (isProdEnv) Environment.LIVE else Environment.TEST)
                .build()
            actionHandler = RedirectComponent.PROVIDER.get(this, application, actionConfig)
            actionHandler?.handleAction(this, action)
            actionHandler?.observe(this, Observer { onRedirectResult(it) })
            actionHandler?.observeErrors(this, Observer { onObserveError(it) })

        } catch (e: Exception) {
            finishWithError(304, "adyen handleAction error")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        callback = null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            handleIntent(intent)
        }
    }

    /**
     * The first resume follows creation. Any later resume finishes the activity, and if no result
     * was reported by then, onDestroy clears the callback without calling it.
     */
    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
        } else {
            finish()
        }
    }

    /**
     * When onCreate received the data itself, actionHandler is still null, so the intent is passed
     * on only if the component exists. The activity finishes in every case.
     */
    private fun handleIntent(intent: Intent) {
        val url = intent.data?.toString()
        if (!url.isNullOrEmpty()) {
            actionHandler?.handleIntent(intent)
        }
        finish()
    }

    private fun onRedirectResult(details: ActionComponentData?) {
        // Only a non-empty "redirectResult" string in the details counts as success, and anything
        // else fails with 304.
        val detail = details?.details?.opt("redirectResult") as? String
        if (detail.isNullOrEmpty()) {
            finishWithError(304, "adyen detail null")
            return
        }
        finishWithResult(detail)
    }

    private fun onObserveError(it: ComponentError) {
        finishWithError(304, "adyen observe error ${it.errorMessage}")
    }

    private fun finishWithError(code: Int, errorMsg: String) {
        callback?.onError(code, errorMsg)
        callback = null
        finish()
    }

    private fun finishWithResult(detail: String) {
        callback?.onSuccess(detail)
        callback = null
        finish()
    }

    companion object Launcher {
        private const val EXTRA_PARAMS = "params"

        /**
         * 用全局静态对象保存回调函数，由启动的 activity 回传结果
         */
        private var pendingCallback: PaymentCallback? = null
        /**
         * The callback is held in a static field, so only one launch can be pending at a time, and
         * a new launch replaces the previous callback.
         */
        var callback: PaymentCallback?
            get() = pendingCallback
            set(value) {
                pendingCallback = value
            }

        fun launch(
            activity: Activity,
            params: Map<String, Any>?,
            callback: PaymentCallback
        ) {
            val intent = Intent(activity, Adyen3dsActionActivity::class.java)
            intent.putExtra(EXTRA_PARAMS, HashMap(params ?: emptyMap()))
            this.callback = callback
            activity.startActivity(intent)
        }
    }
}

/*
 * Hosts the Alipay+ checkout component in its own activity and turns the SDK's event codes into a
 * single PaymentCallback result. start stores the callback in a companion field and passes the
 * params as an Intent extra. onCreate reads sessionData, builds the client and opens the
 * component. SDK events then go through handleResult to finishWithSuccess or finishWithError, and
 * each of these clears the stored callback and closes the activity. Only one payment can wait at a
 * time, because a second start overwrites the shared callback.
 */
package com.cytavel.overseas.allpay.platform.alipay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import callback.PaymentCallback
import com.cytavel.overseas.allpay.common.utils.ActivityConfigurator
import com.cytavel.overseas.allpay.common.utils.LogUtils
import com.cytavel.overseas.allpay.common.utils.filterStringKeys
import java.util.HashMap
import app.result.EventResult
import app.checkout3.EasyPay
import app.checkout3.EasyPayConfig

class AlipayOpenSdkActivity : ComponentActivity() {

    companion object {

        private const val EXTRA_PARAMS = "params"

        /**
         * Held statically because a callback object cannot travel in the Intent. It is cleared
         * after the first result and in onDestroy, so each payment reports at most once.
         */
        var pendingCallback: PaymentCallback? = null

        fun start(activity: Activity, params: Map<String, Any>?, callback: PaymentCallback) {
            val intent = Intent(activity, AlipayOpenSdkActivity::class.java)
            // Copied into a HashMap so the extra is Serializable. A null map becomes an empty one,
            // which onCreate then rejects for lacking sessionData.
            intent.putExtra(EXTRA_PARAMS, HashMap(params ?: emptyMap()))
            pendingCallback = callback
            activity.startActivity(intent)
        }

        private fun handleResult(activity: AlipayOpenSdkActivity, eventCode: String?, eventResult: EventResult?) {
            LogUtils.log("Alipay+ SDK回调信息 eventCode=$eventCode eventResult=$eventResult")
            // Event codes not listed here are only logged and leave the activity open, waiting for
            // a later event.
            when (eventCode) {
                "SDK_PAYMENT_SUCCESSFUL" -> {
                    activity.finishWithSuccess()
                }

                "SDK_PAYMENT_CANCEL" -> {
                    // A user cancel reports code 301, which sets it apart from the 304 used for
                    // every failure below and in onCreate.
                    activity.finishWithError(301, "alipay eventCode=$eventCode message=${eventResult?.message}")
                }

                "SDK_PAYMENT_ERROR",
                "SDK_CREATEPAYMENT_PARAMETER_ERROR",
                "SDK_PAYMENT_FAIL",
                "SDK_CALL_URL_ERROR" -> {
                    activity.finishWithError(304, "alipay eventCode=$eventCode message=${eventResult?.message}")
                }
            }
        }

    }

    private var sdkClient: EasyPay? = null
    private var firstResume = true

    private fun finishWithError(code: Int, message: String) {
        pendingCallback?.onError(code, message)
        pendingCallback = null
        finish()
    }

    private fun finishWithSuccess() {
        pendingCallback?.onSuccess("")
        pendingCallback = null
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityConfigurator.configure(this)
        super.onCreate(savedInstanceState)
        val params = (intent.getSerializableExtra(EXTRA_PARAMS) as? Map<String, Any?>).filterStringKeys()
        val sessionData = params["sessionData"] as? String
        // A missing or non-Boolean value counts as release, so sandbox mode is enabled only by an
        // explicit false.
        val isReleaseEnv = params["isReleaseEnv"] as? Boolean ?: true

        if (sessionData.isNullOrEmpty()) {
            finishWithError(304, "sessionData:$sessionData")
            return
        }
        EasyPay.preload(applicationContext)
        val config = EasyPayConfig().apply {
            // 支付模式；当为sandbox环境设置为true；其他环境无需设置。
            if (!isReleaseEnv) setOption("sandbox", "true")
            // SDK events arrive here and decide how the activity finishes. handleResult lives in
            // the companion, so this activity is passed to it explicitly.
            setServiceCallback { eventCode, eventResult -> handleResult(this@AlipayOpenSdkActivity, eventCode, eventResult) }
        }
        try {
            sdkClient = EasyPay.EasyPayBuilder(this, config).build()
            sdkClient?.createComponent(this, sessionData)
        } catch (e: Throwable) {
            e.printStackTrace()
            finishWithError(304, "Alipay+ 打开错误${e.message}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        sdkClient?.destroy()
        sdkClient = null
        // If the activity closes without a result event, the callback is dropped here without
        // being invoked.
        pendingCallback = null
    }

    override fun onResume() {
        super.onResume()
        // The first resume follows onCreate. Any later one, such as coming back from another app,
        // closes the activity.
        if (firstResume) {
            firstResume = false
        } else {
            finish()
        }
    }
}

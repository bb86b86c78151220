/*
 * Runs one Google Pay checkout. start stores the callback in companion state and launches the
 * activity with a params map. onCreate parses the map into a GooglePayConfig, and startGooglePay
 * checks readiness before opening the Wallet payment sheet through AutoResolveHelper. The sheet's
 * outcome arrives in onActivityResult, which routes to token extraction or to an error path.
 * finishWithToken and finishWithError both report to the stored callback, clear it and finish, so
 * any later report finds no callback.
 */
package com.cytavel.overseas.allpay.platform.googlepay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.cytavel.overseas.allpay.platform.model.GooglePayConfig
import callback.PaymentCallback
import com.cytavel.overseas.allpay.common.utils.ActivityConfigurator
import com.cytavel.overseas.allpay.common.utils.LogUtils
import app.util2.JsonUtils
import com.cytavel.overseas.allpay.common.utils.ParamsParser
import com.cytavel.overseas.allpay.common.utils.filterStringKeys
import com.cytavel.overseas.allpay.common.utils.runSafely
import org.json.JSONArray
import org.json.JSONObject

/**
 * 直联 Google Pay 的 Activity。
 *
 * 用 [org.json.JSONObject] 拼装 Google Pay 请求，并通过 [AutoResolveHelper.resolveTask] 拉起原生收银台。
 *
 * ## 回调说明
 * - [PaymentCallback.onSuccess]：成功时传递 token 字符串（stripe 网关为 token JSON 中的 `id`，
 *   其他网关为 `tokenizationData.token` 原值）
 * - [PaymentCallback.onError]：失败时的错误码（301 用户取消、302 令牌异常、
 *   303 参数错误、304 结果错误、305 支付异常）及错误描述
 */
class DirectGooglePayActivity : ComponentActivity() {

    companion object {
        /**
         * Matched in onActivityResult; a result carrying any other request code is reported as
         * error 304.
         */
        private const val REQUEST_CODE = 2000
        private const val PARAMS_KEY = "params"

        private const val GATEWAY_STRIPE = "stripe"
        /**
         * Upper-case names that filterSupportedNetworks accepts, also used whole as the fallback
         * when no requested network matches.
         */
        private val SUPPORTED_NETWORKS = listOf("AMEX", "DISCOVER", "INTERAC", "JCB", "MASTERCARD", "VISA")

        /**
         * Lives in the companion, so all instances share it; a second start before the first flow
         * finishes replaces the earlier callback.
         */
        private var pendingCallback: PaymentCallback? = null

        /** 外部可读写的支付回调 */
        var callback: PaymentCallback?
            get() = pendingCallback
            set(value) {
                pendingCallback = value
            }

        /**
         * 启动 Google Pay 直联收银台
         */
        fun start(activity: Activity, params: Map<String, Any?>?, cb: PaymentCallback) {
            val intent = Intent(activity, DirectGooglePayActivity::class.java)
            // Copied into a HashMap so the extra is Serializable; null params become an empty map.
            intent.putExtra(PARAMS_KEY, HashMap(params ?: emptyMap()))
            // Set before startActivity so the callback is in place before the new activity can
            // report anything.
            callback = cb
            activity.startActivity(intent)
        }
    }

    /** 基础 Google Pay 请求结构 */
    private val baseRequest = JSONObject().apply {
        // Both the readiness request and the payment request are built by mutating this same
        // instance with apply.
        put("apiVersion", 2)
        put("apiVersionMinor", 0)
    }

    private var config: GooglePayConfig? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityConfigurator.configure(this)
        super.onCreate(savedInstanceState)
        val params = (intent.getSerializableExtra(PARAMS_KEY) as? Map<*, *>).filterStringKeys()
        val cfg = GooglePayConfig.fromParams(params)
        if (cfg == null) {
            // Reports keys whose values are not non-empty strings, e.g. {amount: "", currency:
            // "USD"} gives [amount]; keys absent from the map cannot be listed.
            val missingKeys = params.keys.filter { (params[it] as? String).isNullOrEmpty() }
            finishWithError(303, "params error: $missingKeys")
            return
        }
        // Kept so that parseStripeToken and the log lines can read the gateway later.
        config = cfg
        startGooglePay(cfg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CODE) {
            finishWithError(304, "requestCode error")
            return
        }
        // RESULT_OK carries PaymentData and RESULT_CANCELED means the sheet was closed by the
        // user; any other code, such as AutoResolveHelper's error result, goes to
        // handlePaymentError.
        when (resultCode) {
            Activity.RESULT_OK -> handlePaymentData(data)
            Activity.RESULT_CANCELED -> finishWithError(301, "user cancel")
            else -> handlePaymentError(data)
        }
    }

    private fun startGooglePay(cfg: GooglePayConfig) {
        // Production or test Wallet environment is chosen only by isReleaseEnv.
        val paymentsClient = Wallet.getPaymentsClient(
            this,
            Wallet.WalletOptions.Builder()
                .setEnvironment(if (cfg.isReleaseEnv) WalletConstants.ENVIRONMENT_PRODUCTION else WalletConstants.ENVIRONMENT_TEST)
                .build()
        )

        val allowedCardNetworks = filterSupportedNetworks(cfg.supportCardOrgs)

        // 无论 isReadyToPay 结果如何，都继续拉起收银台
        checkReadyToPay(paymentsClient, buildPaymentRequest(allowedCardNetworks)) { _ ->
            try {
                // Because baseRequest is shared, this put replaces the card-only
                // allowedPaymentMethods left by buildPaymentRequest with the method that includes
                // the tokenization spec.
                val request = baseRequest.apply {
                    put("allowedPaymentMethods", JSONArray().put(buildPaymentMethod(cfg, allowedCardNetworks)))
                    put("transactionInfo", JSONObject().apply {
                        put("totalPrice", cfg.amount)
                        put("totalPriceStatus", "FINAL")
                        put("currencyCode", cfg.currency)
                        put("countryCode", cfg.countryCode)
                    })
                    put("merchantInfo", JSONObject().apply {
                        put("merchantName", cfg.brand)
                    })
                }
                val paymentDataRequest = PaymentDataRequest.fromJson(request.toString())
                // Shows the payment sheet and delivers its outcome to onActivityResult under
                // REQUEST_CODE.
                AutoResolveHelper.resolveTask(
                    paymentsClient.loadPaymentData(paymentDataRequest),
                    this,
                    REQUEST_CODE
                )
            } catch (e: Exception) {
                // Any exception from building the JSON or from PaymentDataRequest.fromJson ends
                // the flow with code 305.
                LogUtils.e("直联googlepay(${config?.gateway})发起支付异常:${e.message}")
                finishWithError(305, "googlePayConfigBuilder error")
            }
        }
    }

    /** 校验设备 & 用户 Google Pay 就绪状态；错误时记录日志并回调 complete(false) */
    private fun checkReadyToPay(
        client: PaymentsClient,
        requestJson: JSONObject,
        complete: (Boolean) -> Unit
    ) {
        client.isReadyToPay(IsReadyToPayRequest.fromJson(requestJson.toString()))
            .addOnCompleteListener { task: Task<Boolean> ->
                try {
                    // getResult rethrows a failed task as ApiException; the broad catch below
                    // still calls complete(false) so the sheet is opened either way.
                    val ready = task.getResult(ApiException::class.java)
                    LogUtils.d("直联googlepay(${config?.gateway}) isReadyToPay ready=$ready")
                    complete(ready)
                } catch (e: Throwable) {
                    LogUtils.e("直联googlepay(${config?.gateway}) isReadyToPay Exception ${e.message}")
                    complete(false)
                }
            }
    }

    /** 筛选合法的卡组织（大写匹配），筛选结果为空则使用默认支持的全集 */
    private fun filterSupportedNetworks(requestedOrgs: List<String>): List<String> {
        // Only the comparison is upper-cased and the original string is kept, e.g. ["visa",
        // "UNIONPAY"] keeps ["visa"].
        val filtered = requestedOrgs.filter { it.uppercase() in SUPPORTED_NETWORKS }
        return ParamsParser.toStringList(filtered.ifEmpty { SUPPORTED_NETWORKS })
    }

    private fun buildPaymentRequest(allowedCardNetworks: List<String>): JSONObject {
        return baseRequest.apply {
            // The readiness check gets only the card type and networks, with no tokenization spec.
            put("allowedPaymentMethods", JSONArray().put(buildCardParameters(allowedCardNetworks)))
        }
    }

    private fun buildPaymentMethod(cfg: GooglePayConfig, allowedCardNetworks: List<String>): JSONObject {
        // The payment method is the same card parameters plus a PAYMENT_GATEWAY tokenization spec.
        return buildCardParameters(allowedCardNetworks).apply {
            put("tokenizationSpecification", JSONObject().apply {
                put("type", "PAYMENT_GATEWAY")
                put("parameters", createTokenizationParameters(cfg))
            })
        }
    }

    private fun buildCardParameters(allowedCardNetworks: List<String>): JSONObject {
        return JSONObject().apply {
            put("type", "CARD")
            put("parameters", JSONObject().apply {
                put("allowedCardNetworks", JSONArray(allowedCardNetworks))
                put("allowedAuthMethods", JSONArray(listOf("PAN_ONLY", "CRYPTOGRAM_3DS")))
            })
        }
    }

    /** 构造令牌化参数，区分 STRIPE 与其它网关 */
    private fun createTokenizationParameters(cfg: GooglePayConfig): JSONObject {
        // Exact, case-sensitive match: only the lower-case "stripe" takes the Stripe branch.
        return if (cfg.gateway == GATEWAY_STRIPE) {
            JSONObject().apply {
                put("gateway", cfg.gateway)
                put("stripe:version", "2018-10-31")
                // A missing key or merchant ID is sent as an empty string rather than failing
                // here.
                put("stripe:publishableKey", cfg.clientKey.orEmpty())
            }
        } else {
            JSONObject().apply {
                put("gateway", cfg.gateway)
                put("gatewayMerchantId", cfg.gatewayMerchantId.orEmpty())
            }
        }
    }

    /**
     * 处理收银台返回的 PaymentData，取出 `paymentMethodData.tokenizationData.token`。
     */
    private fun handlePaymentData(intent: Intent?) {
        val data = intent ?: return finishWithError(304, "data null")
        val paymentData = PaymentData.getFromIntent(data)
        // PaymentData is serialized to JSON and read back as a Map to walk the nested keys; a
        // missing level at any depth gives a null token and error 302.
        val json = JsonUtils.fromJson(paymentData?.toJson(), Map::class.java)
        val token = json
            ?.let { it["paymentMethodData"] as? Map<*, *> }
            ?.let { it["tokenizationData"] as? Map<*, *> }
            ?.get("token") as? String
        if (token.isNullOrEmpty()) {
            finishWithError(302, "token empty")
            return
        }
        // For gateways other than stripe this returns the raw token unchanged.
        val result = parseStripeToken(token)
        if (result.isNullOrEmpty()) {
            finishWithError(302, "resolve token failed, gateway=${config?.gateway}")
            return
        }
        finishWithToken(result)
    }

    /** 解析 Stripe token：Stripe 网关 token 为 JSON 字符串，取出其中的 `id`；其它网关原样返回 */
    private fun parseStripeToken(rawToken: String): String? {
        return if (config?.gateway == GATEWAY_STRIPE) {
            runCatching {
                // A Stripe token without id yields "", and malformed JSON yields null; both are
                // turned into error 302 by the empty check above.
                JSONObject(rawToken).optString("id", "")
            }.onFailure { it.printStackTrace() }.getOrNull()
        } else {
            rawToken
        }
    }

    private fun handlePaymentError(intent: Intent?) {
        var message: String? = ""
        runSafely { message = AutoResolveHelper.getStatusFromIntent(intent)?.statusMessage }
        // Falls back to "resultCode error" when no status message could be read or it is empty.
        if (message.isNullOrEmpty()) {
            message = "resultCode error"
        }
        finishWithError(304, message ?: "")
    }

    private fun finishWithToken(token: String) {
        LogUtils.d("直联googlepay(${config?.gateway}) 回调成功")
        callback?.onSuccess(token)
        // Clearing the shared callback makes any later report from this or another instance call
        // nothing.
        pendingCallback = null
        finish()
    }

    private fun finishWithError(code: Int, msg: String) {
        LogUtils.d("直联googlepay(${config?.gateway}) 回调失败 errorCode=$code errorMsg=$msg")
        callback?.onError(code, msg)
        pendingCallback = null
        finish()
    }
}

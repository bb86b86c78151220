/*
 * Exposes payment actions to web pages through the hybrid bridge under the service name
 * PayService. Each bridge method follows the same path: log the model JSON, reject an empty one,
 * parse it with Gson into a bean, sometimes validate it, call configPay, build a parameter map and
 * start a PaymentFacade flow. configPay writes the shared MapState fields, so it runs before the
 * PaymentFacade call, and each call replaces the providers set by the previous one. Every outcome,
 * success or failure, goes back to the page through googlePayResult with the caller's callbackId.
 */
package com.cytavel.overseas.allpay.hybrid

import android.text.TextUtils
import callback.BaseListener
import callback.EventListener
import callback.MapCallbackBase
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.google.gson.Gson
import com.cytavel.overseas.allpay.common.utils.LogUtils
import com.cytavel.overseas.allpay.hybrid.bean.H5GooglePayAndSignBean
import com.cytavel.overseas.allpay.hybrid.bean.H5GooglePayBaseBean
import com.cytavel.overseas.allpay.hybrid.bean.H5GooglePaySignBean
import com.cytavel.overseas.allpay.hybrid.bean.H5GooglePayWithoutUIBean
import app.core.MapState
import org.json.JSONObject
import app.payment2.PaymentFacade
import app.callback.ResultHandler

/**
 * HBHybridPayService
 *
 *
 * H5调用 "支付" 相关能力
 *
 */
@HybridService(name = "PayService")
class HBHybridPayService : BaseHybridService() {

    /**
     * Installs providers that read language and country values from this bean into the global
     * MapState fields, replacing whatever an earlier bridge call installed.
     */
    private fun configPay(bean: H5GooglePayBaseBean) {
        // 配置语言
        MapState.coverManager = LocaleProvider(bean)
        // 配置国家
        MapState.overlayCover = PayConfigProvider(bean)
    }

    /**
     * Builds the reply JSON. result is always present, errorCode and errorMsg only when non-null,
     * and every successData entry is added last. Because successData is written last, an entry
     * named result or errorCode replaces the earlier value; for example, successData {"result":
     * "ok"} turns result true into "ok".
     */
    private fun googlePayResult(
        callbackId: String,
        result: Boolean,
        errorCode: Int? = null,
        errorMsg: String? = null,
        successData: Map<String, Any?>? = null
    ) {
        // Reads the inherited handler once, so this reply uses a single instance.
        val jsCallbackHandler = jsCallbackHandler
        val json = JSONObject().apply {
            put("result", result)
            errorCode?.let {
                put("errorCode", it)
            }
            errorMsg?.let {
                put("errorMsg", it)
            }
            // With org.json, putting a null value removes the key, so a success entry whose value
            // is null is left out of the reply rather than written as JSON null.
            successData?.let {
                it.forEach { map ->
                    put(map.key, map.value)
                }
            }
        }
        jsCallbackHandler.callbackOk(json, callbackId)
    }


    /**
     * 支付并签约
     */
    @HybridMethod
    fun appleOrGooglePayAndSign(jsCallProto: JsCallProto) {
        // Any exception thrown while this method runs is caught at the end and turned into a
        // failure reply, so the page still gets an answer.
        try {
            val model = jsCallProto.model
            LogUtils.log("H5桥接「支付并签约」调用: $model")
            // TextUtils.isEmpty treats null and "" alike, and both end the call with errorCode -1.
            if (TextUtils.isEmpty(model)) {
                googlePayResult(jsCallProto.callbackId, false, -1, "参数为空，无法使用")
                return
            }
            // Malformed JSON is caught here and becomes null. Gson also returns null for the JSON
            // text null, so both cases share the parse-error reply below.
            val bean: H5GooglePayAndSignBean? = try {
                Gson().fromJson(model, H5GooglePayAndSignBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (bean == null) {
                googlePayResult(jsCallProto.callbackId, false, -1, "参数解析错误，无法使用")
                return
            }
            configPay(bean)
            val params = mapOf(
                "channel" to bean.channel,
                "fromPage" to bean.fromPage,
                "brand" to bean.brand,
                "amount" to bean.amount,
                "orders" to bean.orders
            )
            // Success is reported as result true with no data. Failure forwards the flow's own
            // code and message instead of -1.
            PaymentFacade.startSign(
                getActivity(), params,
                object : BaseListener() {
                    override fun onError(code: Int, errorMsg: String) {
                        googlePayResult(jsCallProto.callbackId, false, code, errorMsg)
                    }

                    override fun onComplete() {
                        googlePayResult(jsCallProto.callbackId, true)
                    }
                }
            )

        } catch (e: Exception) {
            e.printStackTrace()
            // If e.message is null, the string template writes the text null, giving 发生异常，null.
            googlePayResult(jsCallProto.callbackId, false, -1, "发生异常，${e.message}")
        }
    }

    /**
     * 预授权
     */
    @HybridMethod
    fun appleOrGooglePayPreAuth(jsCallProto: JsCallProto) {
        try {
            val model = jsCallProto.model
            LogUtils.log("H5桥接「预授权」调用: $model")
            if (TextUtils.isEmpty(model)) {
                googlePayResult(jsCallProto.callbackId, false, -1, "参数为空，无法使用")
                return
            }
            val bean: H5GooglePaySignBean? = try {
                Gson().fromJson(model, H5GooglePaySignBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (bean == null) {
                googlePayResult(jsCallProto.callbackId, false, -1, "参数解析错误，无法使用")
                return
            }
            // preAuthVerify returns a pair: first says whether the bean is acceptable, and second
            // is appended to the message. For example, (false, reason) gives 参数错误，reason with code
            // -1. Validation runs before configPay, so a rejected request leaves MapState
            // untouched.
            val verifyResult = bean.preAuthVerify()
            if (!verifyResult.first) {
                googlePayResult(jsCallProto.callbackId, false, -1, "参数错误，${verifyResult.second}")
                return
            }
            configPay(bean)
            val params = mapOf(
                "channel" to bean.channel,
                "fromPage" to bean.fromPage,
                "brand" to bean.brand,
                "businessTradeNo" to bean.businessTradeNo,
                "freezeOrderAmount" to bean.freezeOrderAmount,
                "freezeOrderVoucherNo" to bean.freezeOrderVoucherNo
            )
            // Pre-authorisation sends the freeze-order fields instead of amount and orders.
            // onEvent's map is merged into the reply next to result true.
            PaymentFacade.startSignByCode(
                getActivity(), params,
                object : EventListener() {
                    override fun onError(code: Int, errorMsg: String) {
                        googlePayResult(jsCallProto.callbackId, false, code, errorMsg)
                    }

                    override fun onEvent(data: Map<String, Any?>) {
                        googlePayResult(jsCallProto.callbackId, true, successData = data)
                    }
                }
            )

        } catch (e: Exception) {
            e.printStackTrace()
            googlePayResult(jsCallProto.callbackId, false, -1, "发生异常，${e.message}")
        }
    }

    /**
     *  无UI支付
     */
    @HybridMethod
    fun appleOrGooglePayWithoutUI(jsCallProto: JsCallProto) {
        try {
            val model = jsCallProto.model
            LogUtils.log("H5桥接「无UI支付」调用: $model")
            if (TextUtils.isEmpty(model)) {
                googlePayResult(jsCallProto.callbackId, false, -1, "参数为空，无法使用")
                return
            }
            val bean: H5GooglePayWithoutUIBean? = try {
                Gson().fromJson(model, H5GooglePayWithoutUIBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (bean == null) {
                googlePayResult(jsCallProto.callbackId, false, -1, "参数解析错误，无法使用")
                return
            }
            configPay(bean)
            // This flow sends the widest parameter set, adding scene, mchId, supportCardOrgs and
            // clientKey.
            val params = mapOf(
                "channel" to bean.channel,
                "fromPage" to bean.fromPage,
                "brand" to bean.brand,
                "scene" to bean.scene,
                "amount" to bean.amount,
                "mchId" to bean.mchId,
                "orders" to bean.orders,
                "supportCardOrgs" to bean.supportCardOrgs,
                "clientKey" to bean.clientKey,
            )
            PaymentFacade.payWithoutUi(
                getActivity(), params,
                object : ResultHandler() {
                    override fun onFailure(code: Int, errorMsg: String) {
                        googlePayResult(jsCallProto.callbackId, false, code, errorMsg)
                    }

                    // data may be null here, which googlePayResult treats as no extra entries.
                    override fun onSuccess(data: Map<String, Any?>?) {
                        googlePayResult(jsCallProto.callbackId, true, successData = data)
                    }

                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
            googlePayResult(jsCallProto.callbackId, false, -1, "发生异常，${e.message}")
        }
    }

    /**
     * 订阅
     */
    @HybridMethod
    fun applePayOrGooglePaySign(jsCallProto: JsCallProto){
        try {
            val model = jsCallProto.model
            LogUtils.log("H5桥接「订阅」调用: $model")
            if (TextUtils.isEmpty(model)) {
                googlePayResult(jsCallProto.callbackId, false, -1, "参数为空，无法使用")
                return
            }
            // The variable is declared as the base type but parsed as H5GooglePaySignBean, so the
            // cast before verify holds for any non-null result.
            val bean: H5GooglePayBaseBean? = try {
                Gson().fromJson(model, H5GooglePaySignBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (bean == null) {
                googlePayResult(jsCallProto.callbackId, false, -1, "参数解析错误，无法使用")
                return
            }
            // The subscription check uses verify, not preAuthVerify.
            val verifyResult = (bean as H5GooglePaySignBean).verify()
            if (!verifyResult.first) {
                googlePayResult(jsCallProto.callbackId, false, -1, "参数错误，${verifyResult.second}")
                return
            }
            configPay(bean)
            val params = mapOf(
                "channel" to bean.channel,
                "fromPage" to bean.fromPage,
                "brand" to bean.brand,
            )
            // Only channel, fromPage and brand are sent. Both onMapEvent and onComplete answer the
            // same callbackId: the first with the returned map merged in, the second with result
            // true alone.
            PaymentFacade.startSignByLink(
                getActivity(), params,
                object : MapCallbackBase() {
                    override fun onError(code: Int, errorMsg: String) {
                        googlePayResult(jsCallProto.callbackId, false, code, errorMsg)
                    }

                    override fun onMapEvent(data: Map<String, Any?>) {
                        Gson().toJson(data)
                        googlePayResult(jsCallProto.callbackId, true, successData = data)
                    }

                    override fun onComplete() {
                        googlePayResult(jsCallProto.callbackId, true)
                    }

                }
            )

        } catch (e: Exception) {
            e.printStackTrace()
            googlePayResult(jsCallProto.callbackId, false, -1, "发生异常，${e.message}")
        }
    }
}

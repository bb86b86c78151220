/*
 * Bridges two web-page calls on the "PayService" hybrid service to b.a.a. Each call reads the
 * page's JSON model into an H5GooglePaySignBean, validates it, passes its settings on through
 * configPay, and then calls b.a.a with the current activity, a small ordered map of bean fields
 * and a callback. Every early exit, each caught exception and each callback outcome reaches the
 * page through googlePayResult under the call's callbackId. appleOrGooglePayPreAuth checks with
 * preAuthVerify and also sends trade and freeze fields, while applePayOrGooglePaySign checks with
 * verify and sends only channel, fromPage and brand.
 */
package com.cytavel.ride.bizy.web.hybird

import android.text.TextUtils
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.google.gson.Gson
import com.cytavel.overseas.allpay.a.a
import com.cytavel.overseas.allpay.a.c
import com.cytavel.overseas.allpay.a.f
import com.cytavel.overseas.allpay.b
import com.cytavel.overseas.allpay.sign.a.d
import com.cytavel.ride.bizy.web.bean.H5GooglePaySignBean
import org.json.JSONObject
import java.util.Locale

@HybridService(name = "PayService")
class HBHybridPayService : BaseHybridService() {

    /**
     * Hands two anonymous objects backed by payBean to f.a.a. Their getters read the bean at the
     * moment they are called, not when configPay runs.
     */
    private fun configPay(payBean: H5GooglePaySignBean) {
        f.a.a(object : a {
            override fun getLocale(): Locale {
                val localeStr = payBean.locale
                // A null locale falls back to the device default. "en-US" splits into language
                // "en" and country "US". "fr" has no dash and becomes Locale("fr"). "a-b-c" splits
                // into three parts and so is passed whole as one language string.
                if (localeStr == null) {
                    return Locale.getDefault()
                } else {
                    try {
                        if (!localeStr.contains("-")) {
                            return Locale(localeStr)
                        } else {
                            val split = localeStr.split("-")
                            if (split.size == 2) {
                                return Locale(split[0], split[1])
                            } else {
                                return Locale(localeStr)
                            }
                        }
                    } catch (e: Exception) {
                        return Locale(localeStr)
                    }
                }

            }

        })
        f.a.a(object : c {
            // Each getter turns a null bean field into an empty string, so the String return type
            // always holds.
            override fun getGoogleMerchantId(): String {
                return payBean.googleMerchantId ?: ""
            }

            override fun getAdyenMerchantId(): String {
                return payBean.adyenMerchantId ?: ""
            }

            override fun getCountryCode(): String {
                return payBean.countryCode ?: ""
            }

            override fun getCurrencyCode(): String {
                return payBean.currencyCode ?: ""
            }

            override fun getCurrencySymbol(): String {
                return payBean.currencySymbol ?: ""
            }

            override fun getTenantId(): String {
                return payBean.tenantId ?: ""
            }

        })
    }

    /**
     * Failures are also delivered through callbackOk, so the page must read the "result" flag to
     * tell success from failure.
     */
    private fun googlePayResult(
        callbackId: String,
        result: Boolean,
        errorCode: Int? = null,
        errorMsg: String? = null,
        successData: Map<String, Any>? = null
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("result", result)
        if (errorCode != null) {
            jsonObject.put("errorCode", errorCode)
        }
        if (errorMsg != null) {
            jsonObject.put("errorMsg", errorMsg)
        }
        // successData entries are added last, so a key named "result", "errorCode" or "errorMsg"
        // in the data overwrites the value set above.
        successData?.forEach {
            jsonObject.put(it.key, it.value)
        }
        this.getJsCallbackHandler().callbackOk(jsonObject, callbackId)
    }

    @HybridMethod
    fun appleOrGooglePayPreAuth(jsCallProto: JsCallProto) {
        try {
            val model = jsCallProto.model
            // TextUtils.isEmpty treats both null and "" as empty.
            if (TextUtils.isEmpty(model)) {
                googlePayResult(jsCallProto.callbackId, false, -1, "参数为空，无法使用")
                return
            }
            // A model that Gson can't parse and a model whose JSON is the literal null both end up
            // as a null payBean, so they share the same parse-error reply.
            val payBean =
                try {
                    Gson().fromJson(model, H5GooglePaySignBean::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            if (payBean == null) {
                googlePayResult(jsCallProto.callbackId, false, -1, "参数解析错误，无法使用")
                return
            }
            // The first value of the returned pair is the pass/fail flag. The second value is a
            // reason, which is appended to the error message.
            val verifyResult = payBean.preAuthVerify()
            if (!verifyResult.first) {
                googlePayResult(jsCallProto.callbackId, false, -1, "参数错误，" + verifyResult.second)
                return
            }
            // configPay runs only after validation passes, so a rejected payload never reaches
            // f.a.a.
            configPay(payBean)
            // LinkedHashMap keeps the keys in the order they are inserted here.
            val hashMap = LinkedHashMap<String, Any>()
            hashMap["channel"] = payBean.channel
            hashMap["fromPage"] = payBean.fromPage
            hashMap["brand"] = payBean.brand
            hashMap["businessTradeNo"] = payBean.businessTradeNo
            hashMap["freezeOrderAmount"] = payBean.freezeOrderAmount
            hashMap["freezeOrderVoucherNo"] = payBean.freezeOrderVoucherNo

            // The reply comes later through the callback rather than from this method. Only
            // exceptions thrown while setting up the call reach the catch below.
            b.a.a(activity, hashMap, object : com.cytavel.overseas.allpay.sign.a.c() {
                override fun onSuccess(data: Map<String, Any>) {
                    googlePayResult(jsCallProto.callbackId, true, successData = data)
                }

                override fun onFailed(errorCode: Int, errorMsg: String) {
                    googlePayResult(jsCallProto.callbackId, false, errorCode, errorMsg)
                }

            })
        } catch (e: Exception) {
            // e.message can be null, in which case the text "null" is appended to the error
            // message.
            e.printStackTrace()
            googlePayResult(jsCallProto.callbackId, false, -1, "发生异常，" + e.message)
        }
    }

    @HybridMethod
    fun applePayOrGooglePaySign(jsCallProto: JsCallProto) {
        try {
            val model = jsCallProto.model
            if (TextUtils.isEmpty(model)) {
                googlePayResult(jsCallProto.callbackId, false, -1, "参数为空，无法使用")
                return
            }
            val payBean = try {
                Gson().fromJson(model, H5GooglePaySignBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (payBean == null) {
                googlePayResult(jsCallProto.callbackId, false, -1, "参数解析错误，无法使用")
                return
            }
            // Uses verify instead of preAuthVerify, so this call accepts a bean that does not need
            // the trade or freeze fields.
            val verifyResult = payBean.verify()
            if (!verifyResult.first) {
                googlePayResult(jsCallProto.callbackId, false, -1, "参数错误，" + verifyResult.second)
                return
            }
            configPay(payBean)
            val hashMap = LinkedHashMap<String, Any>()
            hashMap["channel"] = payBean.channel
            hashMap["fromPage"] = payBean.fromPage
            hashMap["brand"] = payBean.brand

            b.a.a(activity, hashMap, object : d() {
                // This overload reports success with only the result flag and no data fields.
                override fun onSuccess() {
                    googlePayResult(jsCallProto.callbackId, true)
                }

                override fun onSuccess(data: Map<String, Any>) {
                    Gson().toJson(data)
                    googlePayResult(jsCallProto.callbackId, true, successData = data)
                }

                override fun onFailed(errorCode: Int, errorMsg: String) {
                    googlePayResult(jsCallProto.callbackId, false, errorCode, errorMsg)
                }

            })
        } catch (e: Exception) {
            e.printStackTrace()
            googlePayResult(jsCallProto.callbackId, false, -1, "发生异常，" + e.message)
        }
    }

}

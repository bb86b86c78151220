/*
 * Lets an H5 page start card binding through the hybrid bridge and reports the outcome back to it.
 * ppayBindCard reads the call's JSON model twice. The first pass takes locale and tenantId and
 * stores them in the MapState globals. The second turns the model into a map for
 * PaymentFacade.bindCard. Each callback result becomes a JSON reply to the page, keyed by the
 * call's callbackId.
 */
package com.cytavel.overseas.allpay.hybrid

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.overseas.allpay.common.service.PayServiceCallback
import app.util2.JsonUtils
import com.cytavel.overseas.allpay.common.utils.runSafely
import com.cytavel.overseas.allpay.common.utils.filterStringKeys
import org.json.JSONObject
import app.payment2.PaymentFacade
import app.core.Country
import app.core.LocaleConfig
import app.core.MapState
import java.util.Locale

@HybridService(name = "OverseasAllPay")
class OAPPayHybridService : BaseHybridService() {

    /**
     * Builds the bridge reply with result true, or with result false plus the given code and
     * message.
     */
    private fun callback(
        callbackId: String,
        success: Boolean,
        errorCode: Int? = null,
        errorMsg: String? = null
    ) {
        val json = JSONObject()
        runSafely {
            if (success) {
                json.put("result", true)
            } else {
                json.put("result", false)
                json.put("errorCode", errorCode)
                json.put("errorMsg", errorMsg)
            }
        }
        // Failures are also sent through callbackOk, so the page tells outcomes apart by the
        // result field.
        jsCallbackHandler.callbackOk(json, callbackId)
    }

    /**
     * 按 H5 入参里的 [locale] / [tenantId] 设置语言与租户配置，空值时不设置。
     */
    private fun configLocaleAndTenant(locale: String?, tenantId: String?) {
        // Null or empty values leave the existing MapState entries as they were, so an earlier
        // call's locale or tenant stays active.
        if (!locale.isNullOrEmpty()) {
            MapState.coverManager = LocaleLocalizer(locale)
        }
        if (!tenantId.isNullOrEmpty()) {
            MapState.overlayCover = TenantPayConfig(tenantId)
        }
    }

    /**
     * [LocaleConfig] 的极简实现：只用传入的 languageTag 解析 [Locale]，解析失败或语言为空时用系统默认，
     * 不提供任何文案。
     */
    private class LocaleLocalizer(private val languageTag: String) : LocaleConfig {
        /**
         * For example, "en-US" gives language "en", while a tag that parses to an empty language
         * falls back to the system default.
         */
        override fun getLocale(): Locale = try {
            Locale.forLanguageTag(languageTag).takeIf { it.language.isNotEmpty() }
                ?: Locale.getDefault()
        } catch (e: Exception) {
            Locale.getDefault()
        }

        /**
         * Returns null for every key and locale.
         */
        override fun getTranslation(locale: Locale, key: String): String? = null
    }

    /**
     * [Country] 的极简实现：只提供 [tenantId]，其余字段给空。
     */
    private class TenantPayConfig(private val tenantId: String) : Country {
        /**
         * Only the tenant comes from the page, so every other getter returns an empty value.
         */
        override fun getTenantId(): String = tenantId
        override fun getCountryCode(): String = ""
        override fun getCurrency(): String = ""
        override fun getCurrencySymbol(): String = ""
        override fun getGooglePayMerchantId(): String = ""
        override fun getAdyenMerchantId(): String = ""
        override fun getGuid(): String? = null
    }

    @HybridMethod
    fun ppayBindCard(jsCallProto: JsCallProto) {
        val model = jsCallProto.model
        // Stays null if the parse inside runSafely does not finish, and then null locale and
        // tenant reach configLocaleAndTenant.
        var jsonData: JSONObject? = null
        runSafely {
            jsonData = JSONObject(model)
        }
        // Runs before bindCard, so the page's settings are already in MapState when binding
        // starts.
        configLocaleAndTenant(
            locale = jsonData?.optString("locale", ""),
            tenantId = jsonData?.optString("tenantId", "")
        )
        val jsMap: Map<*, *>? = JsonUtils.fromJson(model, MutableMap::class.java)
        PaymentFacade.bindCard(
            activity,
            jsMap.filterStringKeys(),
            object : PayServiceCallback {
                // Any status reported here goes to the page as a failure, with the status as
                // errorCode.
                override fun onStatus(status: Int, message: String) {
                    callback(jsCallProto.callbackId, false, status, message)
                }

                // The result map is dropped, and the page receives only result true.
                override fun onData(result: Map<String, Any?>) {
                    callback(jsCallProto.callbackId, true)
                }
            })
    }
}

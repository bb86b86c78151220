package com.cytavel.overseas.allpay.hb3ds.utils

import android.app.Activity
import android.webkit.WebSettings
import com.cytavel.overseas.allpay.common.model.OAPPaymentInst
import com.cytavel.overseas.allpay.common.model.api.BrowserInfo
import com.cytavel.overseas.allpay.hb3ds.model.OAP3dsActionType
import com.cytavel.overseas.allpay.hb3ds.model.OAP3dsConstants
import org.json.JSONObject
import java.util.TimeZone

/**
 * 3DS 参数工具：动作类型、回跳地址、浏览器信息
 */
object OAP3dsParamsUtil {

    /**
     * Adyen 的 authenticationParams 是一个 action JSON，类型取其 "type"；TipTop 只有网页跳转一种。
     * 参数为空或无法解析时返回 ""
     */
    fun getActionType(paymentInst: String?, authenticationParams: String?): String {
        if (authenticationParams.isNullOrEmpty()) return ""
        return when (paymentInst) {
            OAPPaymentInst.ADYEN, OAPPaymentInst.ADYEN_GOOGLE_PAY ->
                runCatching { JSONObject(authenticationParams).optString("type") }.getOrDefault("")
            OAPPaymentInst.TIPTOP_GOOGLE_PAY -> OAP3dsActionType.REDIRECT
            else -> ""
        }
    }

    /** 只支持网页跳转类型的 3DS */
    fun isRedirectAction(paymentInst: String?, actionType: String?): Boolean {
        return !paymentInst.isNullOrEmpty() && actionType == OAP3dsActionType.REDIRECT
    }

    /** 3DS 结束后回到 App 的地址；非 3DS 渠道返回 null */
    fun getReturnUrl(activity: Activity, paymentInst: String?): String? = when (paymentInst) {
        OAPPaymentInst.ADYEN, OAPPaymentInst.ADYEN_GOOGLE_PAY -> "${OAP3dsConstants.ADYEN_RETURN_SCHEME}://${activity.packageName}"
        OAPPaymentInst.TIPTOP_GOOGLE_PAY -> "${OAP3dsConstants.TIPTOP_RETURN_SCHEME}://${activity.packageName}"
        else -> null
    }

    /** 3DS 认证需要的浏览器信息；非 3DS 渠道返回 null */
    fun getBrowserInfo(activity: Activity, paymentInst: String?): BrowserInfo? {
        if (getReturnUrl(activity, paymentInst) == null) return null
        val metrics = activity.resources.displayMetrics
        return BrowserInfo().apply {
            userAgent = runCatching { WebSettings.getDefaultUserAgent(activity) }.getOrNull()
            acceptHeader = "*/*"
            language = activity.resources.configuration.locales[0].toLanguageTag()
            // Minutes from local time to UTC, as browsers report it (UTC+8 gives -480).
            timeZoneOffset = (-TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000).toString()
            javaEnabled = "false"
            screenHeight = metrics.heightPixels.toString()
            screenWidth = metrics.widthPixels.toString()
            colorDepth = "24"
        }
    }
}

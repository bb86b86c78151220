/*
 * Turns a 3DS redirect URL into a RedirectResult with SUCCESS or FAILED status. resolveResult
 * chooses the parser by payment channel, and only TIPTOPPAY_GOOGLE_PAY reaches parseRedirectUrl;
 * any other channel fails with code "-1". parseRedirectUrl fails when the query has a non-empty
 * errorCode, and otherwise returns all query parameters as data.
 */
package com.cytavel.overseas.allpay.hb3ds.utils

import android.net.Uri

/**
 * 3DS 跳转结果工具类
 * 用于解析返回的 redirectUrl 参数，
 * 并统一为成功/失败、错误码/错误信息的结果结构。
 */
object Redirect3dsResultUtil {
    /**
     * 3DS 最终状态：成功或失败
     */
    enum class RedirectStatus { SUCCESS, FAILED }

    /**
     * 3DS 跳转解析结果
     * @property status 成功或失败
     * @property data 解析出的回传参数
     * @property errorCode 失败时的错误码
     * @property errorMsg 失败时的错误信息
     */
    data class RedirectResult(
        val status: RedirectStatus,
        val data: Map<String, Any?> = emptyMap(),
        val errorCode: String = "",
        val errorMsg: String = ""
    )

    /**
     * 根据支付渠道类型解析跳转结果
     * @param paymentInst 支付渠道类型（如 TIPTOPPAY_GOOGLE_PAY）
     * @param redirectUrl 跳转回传的 URL
     * @return [RedirectResult] 解析结果
     */
    fun resolveResult(paymentInst: String?, redirectUrl: String): RedirectResult {
        /**
         * The match is exact and case-sensitive; a null paymentInst gives the message "redirect
         * result not support paymentInst:null".
         */
        return when (paymentInst) {
            "TIPTOPPAY_GOOGLE_PAY" -> parseRedirectUrl(redirectUrl)
            else -> RedirectResult(
                status = RedirectStatus.FAILED,
                errorCode = "-1",
                errorMsg = "redirect result not support paymentInst:$paymentInst"
            )
        }
    }

    /**
     * 解析回跳 URL 中的查询参数：有 errorCode 时返回失败结果，否则将全部参数作为成功数据返回
     */
    private fun parseRedirectUrl(redirectUrl: String): RedirectResult {
        val uri = try {
            Uri.parse(redirectUrl)
        } catch (e: Exception) {
            null
        }
            ?: return RedirectResult(
                RedirectStatus.FAILED,
                errorCode = "-1",
                errorMsg = "redirectUrl parse error"
            )
        val errorCode = uri.getQueryParameter("errorCode")
        // An empty value such as "?errorCode=" counts as success, so errorCode then appears in
        // data with an empty string.
        return if (!errorCode.isNullOrEmpty()) {
            // A missing errorMsg becomes "".
            val errorMsg = uri.getQueryParameter("errorMsg").orEmpty()
            RedirectResult(
                status = RedirectStatus.FAILED,
                errorCode = errorCode,
                errorMsg = errorMsg
            )
        } else {
            val map = mutableMapOf<String, Any?>()
            // For a repeated key, getQueryParameter keeps only the first value: "?a=1&a=2" stores
            // a = "1".
            uri.queryParameterNames.forEach { key ->
                map[key] = uri.getQueryParameter(key)
            }
            RedirectResult(
                status = RedirectStatus.SUCCESS,
                data = map
            )
        }
    }
}

package com.cytavel.hb.web.obnolix.core

import android.webkit.WebView

/**
 * desc   : 页面发来的原生组件命令（createNativeView 等），按 WebView 找到其 WebNativeHybridLayout 执行。
 */
interface WebViewEventListener {
    fun createNativeView(webView: WebView, model: String)

    fun updateNativeViewPosition(webView: WebView, model: String)

    fun updateNativeView(webView: WebView, model: String, success: (String?) -> Unit, fail: (String?, String?) -> Unit)

    fun releaseNativeView(webView: WebView, model: String)

    fun dispatchTouchToNativeView(webView: WebView, model: String)
}

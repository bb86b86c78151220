/*
 * Callbacks for page loading: errors in a code form and a request form, loading success, page
 * start, progress, title and blank-screen detection, plus a query on whether a URL is an external
 * scheme link. Every method has a default body, so implementers override only what they need; all
 * of them do nothing except isSchemeUrl.
 */
package com.cytavel.ride.web.base

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

/**
 * web回调
 */
interface HBRobustWebViewListener {

    /**
     * 加载出错（错误码形式）
     */
    fun onReceivedError(view: WebView?,
                        errorCode: Int,
                        description: String?,
                        failingUrl: String?) {
    }

    /**
     * 加载出错（WebResourceRequest形式）
     */
    fun onReceivedError(webView: WebView?,
                        request: WebResourceRequest?,
                        error: WebResourceError?) {
    }

    /**
     * 是否为跳转到网页外链的url
     * 例如app拉起
     */
    fun isSchemeUrl(url: String?): Boolean {
        // With this default, no URL counts as a scheme link unless an implementer overrides it.
        return false
    }

    /**
     * 网页加载成功
     */
    fun onLoadingSuccess(webView: WebView?, url: String?) {
    }

    /**
     * 开始加载url
     */
    fun onLoadingUrl(url: String?) {

    }

    /**
     * 正在加载网页
     */
    fun onPageLoading(view: WebView?, url: String?) {
    }

    /**
     * 开始加载网页
     */

    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    }

    /**
     * 加载网页进度
     */

    fun onProgressChanged(view: WebView?, newProgress: Int) {
    }

    /**
     * 获取网页title
     */
    fun onReceivedTitle(webView: WebView?, title: String?) {
    }

    /**
     * 白屏回调
     */
    fun onBlankScreen(
            traceId: String,
            view: WebView?,
            url: String?) {

    }
}

package com.cytavel.hb.web.offline

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.cytavel.hb.web.WebResourceLoader
import webview.OhoWebView2

/**
 * 离线关闭或未初始化时使用：不拦截任何请求，由 WebView 走网络加载。
 */
object NullWebResourceLoader : WebResourceLoader {
    override fun load(container: OhoWebView2?, request: WebResourceRequest?): WebResourceResponse? = null
}

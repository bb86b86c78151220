package app.web

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cytavel.hb.web.HbWebContainerManager
import webview.OhoWebView2
import webview.WebViewListener

/**
 * 容器的 WebViewClient：资源请求先交给容器的离线资源加载器（插件、图片缓存、离线包），
 * 页面事件转给 [WebViewListener]，其余交给调用方设置的 [delegate]。
 */
open class HbWebViewClient : WebViewClient() {
    var delegate: WebViewClient? = null
    private var callback: WebViewListener? = null

    fun setCallback(listener: WebViewListener?) {
        callback = listener
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        val response = HbWebContainerManager.getWebResourceLoader().load(view as? OhoWebView2, request)
        return response ?: delegate?.shouldInterceptRequest(view, request) ?: super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url?.toString()
        callback?.onLoadingUrl(url)
        if (callback?.isSchemeUrl(url) == true) return true
        return delegate?.shouldOverrideUrlLoading(view, request) ?: super.shouldOverrideUrlLoading(view, request)
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        callback?.onLoadingUrl(url)
        if (callback?.isSchemeUrl(url) == true) return true
        @Suppress("DEPRECATION")
        return delegate?.shouldOverrideUrlLoading(view, url) ?: super.shouldOverrideUrlLoading(view, url)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        callback?.onPageStarted(view, url, favicon)
        callback?.onPageLoading(view, url)
        delegate?.onPageStarted(view, url, favicon) ?: super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String) {
        callback?.onLoadingSuccess(view, url)
        delegate?.onPageFinished(view, url) ?: super.onPageFinished(view, url)
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        callback?.onReceivedError(view, errorCode, description, failingUrl)
        @Suppress("DEPRECATION")
        delegate?.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        callback?.onReceivedError(view, request, error)
        delegate?.onReceivedError(view, request, error) ?: super.onReceivedError(view, request, error)
    }
}

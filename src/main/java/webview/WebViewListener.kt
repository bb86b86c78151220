package webview

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

/**
 * 页面加载过程的回调（OhoWebView.setOhoWebViewListener），由容器的 WebViewClient/WebChromeClient 转发。
 */
interface WebViewListener {
    fun onBlankScreen(traceId: String, view: WebView?, url: String?)

    fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?)

    fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?)

    /** True when the url is a scheme the host opens itself, so the page does not load it. */
    fun isSchemeUrl(url: String?): Boolean

    fun onLoadingSuccess(view: WebView?, url: String?)

    fun onLoadingUrl(url: String?)

    fun onPageLoading(view: WebView?, url: String?)

    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)

    fun onProgressChanged(view: WebView?, newProgress: Int)

    fun onReceivedTitle(view: WebView?, title: String?)
}

/*
 * Reports a WebView's page-load outcome and link navigations to an optional LoadingListener. The
 * hasError flag ties the callbacks together: onPageStarted clears it, network and SSL errors set
 * it, and onPageFinished reports success only if it is still clear. Both shouldOverrideUrlLoading
 * overloads report each non-null URL and then let the listener claim it.
 */
package app.web2

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class LoadingWebViewClient : WebViewClient() {
    private var loadingListener: LoadingListener? = null
    /**
     * Tracks a single page load. It stays true from the first error until the next onPageStarted,
     * so a finish after an error is not reported as success.
     */
    private var hasError: Boolean = false

    fun setLoadingListener(listener: LoadingListener) {
        this.loadingListener = listener
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (!hasError) {
            loadingListener?.onLoadingSuccess(view, url)
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        hasError = false
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        hasError = true
        loadingListener?.onLoadingError()
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // Cancelling the handler stops the load instead of continuing past the certificate error.
        // The listener then gets onLoadingError, as it does for ordinary load errors.
        handler?.cancel()
        hasError = true
        loadingListener?.onLoadingError()
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url != null) {
            loadingListener?.onLoadingUrl(url)
            // Returning true tells the WebView not to load this URL itself. If the listener is
            // absent or returns false, the default handling applies.
            if (loadingListener?.shouldInterceptUrl(url) == true) {
                return true
            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // The request-based overload takes its URL from the request, then follows the same
        // report-then-intercept steps as the string overload.
        val url = request?.url?.toString()
        if (url != null) {
            loadingListener?.onLoadingUrl(url)
            if (loadingListener?.shouldInterceptUrl(url) == true) {
                return true
            }
        }
        return super.shouldOverrideUrlLoading(view, request)
    }

    interface LoadingListener {
        fun shouldInterceptUrl(url: String?): Boolean
        fun onLoadingUrl(url: String?)
        fun onLoadingSuccess(view: WebView?, url: String?)
        fun onLoadingError()
    }
}

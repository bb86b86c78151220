/*
 * Forwards each WebViewListener callback to the wrapped HBRobustWebViewListener, so code in this
 * package implements only its own interface while OhoWebView receives the type it expects. Every
 * override passes the same arguments straight through and adds no logic. The adapter holds no
 * state beyond the wrapped listener.
 */
package com.cytavel.ride.web.base

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import webview.WebViewListener

/*
* 将HBRobustWebViewListener适配为OhoWebView所用WebViewListener的Adapter
*
*/
class OhoWebViewListenerAdapter(private val opt: HBRobustWebViewListener) : WebViewListener {

    override fun onBlankScreen(traceId: String, view: WebView?, url: String?) {
        opt.onBlankScreen(traceId, view, url)
    }

    /**
     * The two error overloads are forwarded separately and not merged, so a listener may receive
     * either form and should handle both.
     */
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        opt.onReceivedError(view,errorCode,description,failingUrl)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        opt.onReceivedError(view, request, error)
    }

    /**
     * The result is returned unchanged, so the wrapped listener alone decides whether the URL is a
     * scheme link; with the interface default this is false.
     */
    override fun isSchemeUrl(url: String?): Boolean {
        return opt.isSchemeUrl(url)
    }

    override fun onLoadingSuccess(view: WebView?, url: String?) {
        opt.onLoadingSuccess(view,url)

    }

    override fun onLoadingUrl(url: String?) {
        opt.onLoadingUrl(url)
    }

    override fun onPageLoading(view: WebView?, url: String?) {
        opt.onPageLoading(view,url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        opt.onPageStarted(view, url, favicon)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        opt.onProgressChanged(view, newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        opt.onReceivedTitle(view,title)
    }
}

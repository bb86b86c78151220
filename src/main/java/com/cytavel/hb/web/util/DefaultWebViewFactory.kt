/*
 * Default WebViewFactory that builds a new OhoWebView for each request, with no pooling or reuse.
 */
package com.cytavel.hb.web.util

import android.content.Context
import android.webkit.WebView
import com.cytavel.hb.web.WebViewFactory
import com.cytavel.hb.web.view.OhoWebView

internal class DefaultWebViewFactory : WebViewFactory {
    override fun createWebView(context: Context): WebView {
        return OhoWebView(context)
    }
}

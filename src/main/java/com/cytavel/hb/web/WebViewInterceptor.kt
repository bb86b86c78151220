/*
 * Hook that may answer a WebView resource request; returning null lets loading proceed normally.
 */
package com.cytavel.hb.web

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

interface WebViewInterceptor {
    fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse?
}

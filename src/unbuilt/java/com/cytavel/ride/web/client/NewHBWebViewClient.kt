/*
 * Extends HBWebViewClient so that every WebView resource request is handed to c.g().a, and
 * whatever that returns becomes the response.
 */
package com.cytavel.ride.web.client

import android.annotation.TargetApi
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import com.cytavel.hb.web.c

class NewHBWebViewClient : HBWebViewClient() {
    /**
     * WebResourceRequest and this overload exist only from Lollipop onward.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        return c.g().a(view, request)
    }
}

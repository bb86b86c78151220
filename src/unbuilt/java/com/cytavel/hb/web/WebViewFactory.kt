/*
 * Single-method factory that builds a WebView for a given context.
 */
package com.cytavel.hb.web

import android.content.Context
import android.webkit.WebView

fun interface WebViewFactory {
    /**
     * 创建WebView
     */
    fun create(context: Context): WebView
}

/*
 * Singleton WebView listener that hands each model string to the WebNativeHybridLayout enclosing
 * the WebView. Each call reaches that layout through withNativeLayout, which requires the WebView
 * to sit in a FrameLayout whose parent is the hybrid layout. Update results are split into the
 * success or fail lambdas. Release, update and touch dispatch catch and print exceptions, while
 * create and position refresh let them propagate.
 */
package com.cytavel.hb.web.obnolix.core

import android.webkit.WebView
import android.widget.FrameLayout
import org.json.JSONObject

object HbObnoLixBridgeServiceDelegateImpl : WebViewEventListener {

    override fun updateNativeViewPosition(webView: WebView, model: String) {
        withNativeLayout(webView) {
            it.refreshNativeViewPosition(model)
        }
    }

    override fun releaseNativeView(webView: WebView, model: String) {
        try {
            // Release needs the viewId field of the JSON model. A missing field or malformed JSON
            // throws here and is only printed, so no view is released.
            val viewId = JSONObject(model).getString("viewId")
            withNativeLayout(webView) {
                it.releaseNativeView(viewId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun updateNativeView(webView: WebView, model: String, success: (String?) -> Unit,
                                  fail: (String?, String?) -> Unit) {
        try {
            withNativeLayout(webView) {
                it.updateNativeView(model, object : NativeViewFactory.NativeViewCallback {
                    override fun onResult(result: NativeViewUpdateResult?) {
                        // A null result calls neither callback, so the caller hears nothing back.
                        if (result == null) {
                            return
                        }
                        if (result.success) {
                            success(result.data)
                        } else {
                            fail(result.data, result.msg)
                        }
                    }

                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun createNativeView(webView: WebView, model: String) {
        withNativeLayout(webView) {
            it.createNativeView(model)
        }
    }

    override fun dispatchTouchToNativeView(webView: WebView, model: String) {
        try {
            withNativeLayout(webView) {
                it.dispatchTouchEvents(model)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs [function] on the hybrid layout that holds the WebView's FrameLayout container, if there is one.
     */
    private fun withNativeLayout(view: WebView, function: (WebNativeHybridLayout) -> Unit) {
        val parent = view.parent
        val container: FrameLayout? = if (parent is FrameLayout) parent else null
        val viewParent = container?.parent
        val hybridLayout: WebNativeHybridLayout? = if (viewParent is WebNativeHybridLayout) {
            viewParent
        } else {
            null
        }
        // When that nesting is absent, function never runs, so callers get no error and no
        // callback.
        if (hybridLayout != null) {
            function(hybridLayout)
        }
    }

}

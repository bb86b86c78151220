/*
 * Receives JSON commands from page JavaScript through the realmHybridKernelBridge interface and
 * routes them to the WebNativeHybridLayout that hosts the WebView. Each command needs method,
 * params and callbackId strings, and parsing failures are only printed. Routing is posted through
 * the handler from WebContainerConsts. The layout is then looked up two parents above the WebView.
 * Results of updateNativeView go back to the page by calling its global callBack function with a
 * serialized HyCallBack.
 */
package com.cytavel.hb.web.obnolix.core

import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import androidx.annotation.Keep
import com.google.gson.Gson
import com.cytavel.hb.web.WebContainerConsts
import org.json.JSONObject
import webview.OhoWebView2

class RealmHybridKernelBridge(private val webView: OhoWebView2) {
    @JvmField
    val tag: String = "RealmHybridKernelBridge"
    private val callbackHandler = JsCallbackHandler()

    @JavascriptInterface
    fun callNative(message: String?) {
        Log.d(tag, "callNative: $message")
        if (message == null) return
        try {
            val cmd = JSONObject(message)
            // check cmd format
            val method: String = cmd.getString("method")
            // getString throws when any of the three keys is missing, so such commands are dropped
            // before anything is posted.
            val params: String = cmd.getString("params")
            val callbackId: String = cmd.getString("callbackId")
            postToLayout { layout: WebNativeHybridLayout ->
                when (method) {
                    "createNativeView" -> layout.createNativeView(params)
                    "updateNativeView" -> layout.updateNativeView(
                        params,
                        object : NativeViewFactory.NativeViewCallback {
                            override fun onResult(result: NativeViewUpdateResult?) {
                                if (result == null) return
                                if (result.success) {
                                    callbackHandler.sendSuccess(result.data, callbackId)
                                } else {
                                    // Failures echo the whole original command as data, with
                                    // result.msg as the message.
                                    callbackHandler.sendError(message, result.msg, callbackId)
                                }
                            }
                        })

                    "releaseNativeView" -> {
                        try {
                            // Release parses viewId from params itself, so a malformed params
                            // string is caught and printed here.
                            val paramJson = JSONObject(params)
                            val viewId = paramJson.getString("viewId")
                            layout.releaseNativeView(viewId)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    "dispatchTouchToNativeView" -> layout.dispatchTouchEvents(params)
                    "updateNativeViewPosition" -> layout.refreshNativeViewPosition(params)
                    else -> {}
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing unless the WebView sits in a FrameLayout whose parent is a
     * WebNativeHybridLayout.
     */
    private fun dispatchToLayout(action: (WebNativeHybridLayout) -> Unit) {
        val parent = webView.asView().parent
        if (parent is FrameLayout) {
            val layout = parent.getParent()
            if (layout is WebNativeHybridLayout) {
                action(layout)
            }
        }
    }

    private fun postToLayout(action: (WebNativeHybridLayout) -> Unit) {
        WebContainerConsts.getMainHandler().post(Runnable { dispatchToLayout(action) })
    }

    inner class JsCallbackHandler() {
        private val gson: Gson by lazy { Gson() }

        fun sendSuccess(data: String?, callbackId: String) {
            sendCallback(0, data, "成功", callbackId)
        }

        fun sendError(data: String?, msg: String?, callbackId: String) {
            sendCallback(1, data, msg, callbackId)
        }

        /**
         * Code 0 marks success and 1 failure; nothing is sent when callbackId is null or empty.
         */
        private fun sendCallback(code: Int, data: String?, msg: String?, callbackId: String?) {
            val body = HyCallBack(code, data, msg, callbackId)
            if (!TextUtils.isEmpty(callbackId)) {
                // The serialized body is placed inline as a JavaScript object literal in a
                // javascript: URL.
                webView.loadUrl("javascript:callBack(" + gson.toJson(body) + ")")
            }
        }
    }

    @Keep
    data class HyCallBack(
        var code: Int = 0,
        val data: Any? = null,
        val msg: String? = null,
        val callbackId: String? = null
    )

    companion object {
        fun install(webView: OhoWebView2) {
            // Exposes a new bridge for this WebView to page scripts under the name
            // realmHybridKernelBridge.
            webView.addJavascriptInterface(RealmHybridKernelBridge(webView), "realmHybridKernelBridge")
        }
    }
}

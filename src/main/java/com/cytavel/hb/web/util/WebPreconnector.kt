/*
 * Warms a network connection by loading a url in a throwaway WebView, with JavaScript off, on the
 * main thread. An AtomicBoolean lets only one such load run at a time, and calls made while one is
 * pending are dropped. The client destroys the view as soon as the page starts and then frees the
 * flag.
 */
package com.cytavel.hb.web.util

import android.content.Context
import android.content.MutableContextWrapper
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cytavel.hb.web.log.RealmLogger
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import java.util.concurrent.atomic.AtomicBoolean

/**
 *
 * WebView 网络预连接
 */
class WebPreconnector {

    companion object {
        /**
         * 是否可以发起预连接，同一时间只连接一个
         */
        private val preconnectFlag: AtomicBoolean = AtomicBoolean(true)

        /**
         * 任意线程可调用，发送到主线程执行
         */
        @JvmStatic
        fun preconnect(context: Context, url: String) {
            Handler(Looper.getMainLooper()).post {
                // The flag is released only in onPageStarted or by an exception in this block.
                if (preconnectFlag.compareAndSet(true, false)) {
                    try {
                        //load url
                        RealmLogger.debug("PreConnection", "web网络预连接: $url")
                        val webview = WebView(MutableContextWrapper(context.applicationContext))
                        //关闭JavaScript
                        webview.settings.javaScriptEnabled = false
                        webview.loadUrl(url)
                        SensorsDataAutoTrackHelper.loadUrl2(webview, url)
                        webview.webViewClient = DestroyingWebViewClient()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Reopens the slot when creating or loading the WebView throws.
                        preconnectFlag.set(true)
                    }
                }
            }
        }
    }

    /**
     * 回调中销毁WebView
     */
    private class DestroyingWebViewClient : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            try {
                view?.stopLoading()
                view?.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                //transfer flag
                preconnectFlag.compareAndSet(false, true)
            }
        }
    }

}

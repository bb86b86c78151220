/*
 * Keeps a pre-built WebView ready in WebViewPool and hands it out in place of building a new one.
 * Idle callbacks on the main looper refill an empty pool with a view built on the application
 * context inside a MutableContextWrapper. createWebView rebinds a pooled view's wrapper to the
 * caller's context, or falls back to the wrapped factory when the pool yields nothing.
 */
package com.cytavel.hb.web.util

import android.app.Application
import android.content.Context
import android.content.MutableContextWrapper
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import android.webkit.WebView
import com.cytavel.hb.web.WebViewFactory
import com.cytavel.hb.web.log.RealmLogger
import com.cytavel.hb.web.view.OhoWebView

internal class PreHeatWebViewFactory(
        private val application: Application,
        private val wvFactory: WebViewFactory,
        addIdleHandlerOnCreate: Boolean,
        runQueueIdleOnCreate: Boolean = false
) : WebViewFactory, MessageQueue.IdleHandler {
    @JvmField
    val TAG = "PreHeatWebViewFactory"
    private val handler = Handler(Looper.getMainLooper())

    init {
        if (addIdleHandlerOnCreate) {
            // Posting through the main-looper handler makes Looper.myQueue() the main queue,
            // whichever thread built the factory.
            handler.post {
                Looper.myQueue().addIdleHandler(this)
            }
        }
        if (runQueueIdleOnCreate) {
            handler.post {
                queueIdle()
            }
        }
    }

    override fun createWebView(context: Context): WebView {
        if (WebViewPool.isEmpty()) {
            RealmLogger.error(TAG, "create: 没有预热容器，创建新容器")
            return wvFactory.createWebView(MutableContextWrapper(context))
        }
        //have pre heat
        val available = WebViewPool.acquire()
        return if (available == null) {
            wvFactory.createWebView(MutableContextWrapper(context))
        } else {
            val originContext = available.context
            if (originContext is MutableContextWrapper) {
                // Swapping the base context lets a view built on the application context run under
                // the caller's context.
                originContext.setBaseContext(context)
            }
            if (available is OhoWebView) available.isPreHeat = true
            RealmLogger.error(TAG, "create: 使用预热的容器")
            available
        }
    }

    override fun queueIdle(): Boolean {
        if (WebViewPool.isEmpty()) {
            val wv = wvFactory.createWebView(MutableContextWrapper(application))
            WebViewPool.release(wv)
            RealmLogger.info(TAG, "create: 预热好容器 ${WebViewPool.size()}")
        }
        // Returning true keeps the idle handler registered, so the pool is refilled at each idle
        // moment after it has been drained.
        return true
    }

    fun hasPreHeated(): Boolean {
        return !WebViewPool.isEmpty()
    }

}

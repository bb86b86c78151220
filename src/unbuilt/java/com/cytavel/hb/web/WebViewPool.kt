/*
 * Keeps at most one WebView ready in advance, building it when the main thread goes idle, and
 * hands it out on request.
 */
package com.cytavel.hb.web

import android.app.Application
import android.content.Context
import android.content.MutableContextWrapper
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import android.webkit.WebView
import com.cytavel.hb.web.util.FileLogger
import java.util.Stack

/**
 * WebView预加载
 */
class WebViewPool(private val application: Application, private val factory: WebViewFactory) :
    MessageQueue.IdleHandler, WebViewFactory {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val pool: Stack<WebView> = Stack()
    private val maxSize = 1

    init {
        // Posting ensures the idle handler is added to the main looper's queue, whatever thread
        // builds the pool.
        mainHandler.post {
            //获取队列，并监听闲时
            val queue = Looper.myQueue()
            queue.addIdleHandler(this@WebViewPool)
        }
    }

    override fun queueIdle(): Boolean {
        if (pool.size < maxSize) {
            // Built on a MutableContextWrapper around the application so create can later swap in
            // the caller's context.
            pool.push(factory.create(MutableContextWrapper(application)))
            FileLogger.info("create: 预热好容器 ${pool.size}")
        }
        // Returning true keeps this handler registered, so the pool refills after each hand-out.
        return true
    }

    override fun create(context: Context): WebView {
        if (pool.isEmpty()) return factory.create(context)
        val webView = pool.pop()
        (webView.context as? MutableContextWrapper)?.setBaseContext(context)
        FileLogger.info("create: 使用预热的容器")
        return webView
    }

    fun hasCachedView(): Boolean {
        return pool.isNotEmpty()
    }

}

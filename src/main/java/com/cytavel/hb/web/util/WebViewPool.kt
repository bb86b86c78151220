/*
 * Keeps up to two idle WebViews for reuse and hands out the most recently released one first;
 * releasing into a full pool destroys the oldest.
 */
package com.cytavel.hb.web.util

import android.webkit.WebView

/**
 * <p/>WebView池
 */
internal object WebViewPool {

    private val cacheDeque: ArrayDeque<WebView> by lazy {
        ArrayDeque()
    }

    fun acquire(): WebView? {
        return if (cacheDeque.isEmpty()) {
            null
        } else {
            cacheDeque.removeLast()
        }
    }

    fun release(instance: WebView) {
        // With two views pooled, releasing a third destroys the oldest first, so the pool never
        // grows past two.
        if (isFull()) {
            // 超过缓存数量则移除最开始的一个
            cacheDeque.removeFirst().destroy()
        }
        cacheDeque.addLast(instance)
    }

    fun isEmpty(): Boolean {
        return cacheDeque.isEmpty()
    }

    fun isFull(): Boolean {
        return cacheDeque.size >= MAX_SIZE
    }

    fun size(): Int {
        return cacheDeque.size
    }

    private const val MAX_SIZE = 2
}

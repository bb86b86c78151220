/*
 * Serves WebView requests for one business from local data, trying the in-memory cache first and
 * then files under workerPath. It returns null so the WebView fetches normally when neither has
 * the resource. Files read from disk are copied into the memory cache under the same key for later
 * hits.
 */
package com.cytavel.hb.web.offline.cache.impl

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.HbWebContainerStrategy
import com.cytavel.hb.web.HbWebUtils
import com.cytavel.hb.web.WebResourceLoader
import com.cytavel.hb.web.log.RealmLogger
import com.cytavel.hb.web.util.HbDeviceUtils
import com.cytavel.hb.web.util.HbUrlParser
import java.io.ByteArrayInputStream
import java.io.File
import webview.OhoWebView2
import webcache.ResourceCache

/**
 * webview 请求进行本地缓存拦截
 */
class WebViewCache(
    private val biz: String,
    val env: String,
    val workerPath: String,
    private val memoryCache: ResourceCache?,
) : WebResourceLoader {

    @JvmField
    val logTag = "WebViewCacheImpl"

    /**
     * The package is preloaded into memory only for whitelisted businesses or when strategy 64 is
     * on.
     */
    init {

        val enabled = HbWebContainerManager.containsPreLoadBizWhiteList(biz) ||
                HbWebContainerStrategy.isStrategyEnabled(64)
        if (enabled) {
            memoryCache?.preload(biz, workerPath)
        }
    }

    override fun load(webView: OhoWebView2?, request: WebResourceRequest?): WebResourceResponse? {

        val url = request?.url?.toString() ?: return null

        // URLs that HbUrlParser cannot map to a key for this business are not intercepted.
        val cacheKey = HbUrlParser.parseUrl(biz, url)
            ?: return null

        val mimeType = HbWebUtils.getMimeType(url)

        val res = memoryCache?.load(cacheKey)

        if (res != null) {
            RealmLogger.debug(logTag, "load: 从内存缓存读取成功 $url")
            // Responses are always labelled UTF-8, whatever the resource type.
            return WebResourceResponse(mimeType, "UTF-8", ByteArrayInputStream(res))
        }

        val parseFilePath = HbUrlParser.parseFilePath(biz, url)

        // A path for a different environment is refused rather than served from this package.
        if (parseFilePath != null) {
            // 比对当前加载的环境
            if (env != parseFilePath.first) return null

            // 拼接路径
            val file = File(workerPath, parseFilePath.second)

            if (file.exists()) {

                val byteArray = HbDeviceUtils.readFileBytes(file)

                RealmLogger.debug(logTag, "load: 从本地文件读取成功 $url")

                // 塞到内存缓存里
                memoryCache?.put(cacheKey, byteArray)

                return WebResourceResponse(mimeType, "UTF-8", ByteArrayInputStream(byteArray))

            }
        }

        return null
    }
}

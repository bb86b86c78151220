package com.hb.ride.imagecache.service

import android.webkit.WebResourceRequest
import com.cytavel.hb.web.HbWebUtils
import com.cytavel.hb.web.plugin.WebResourceInterceptor
import com.cytavel.hb.web.plugin.WebResourceResult
import com.hb.ride.imagecache.ImageCacheManager
import com.hb.ride.imagecache.LoadSource
import com.hb.ride.utils.FileUtil
import kotlinx.coroutines.runBlocking
import webview.OhoWebView2
import java.io.ByteArrayInputStream

/**
 * 容器的图片资源插件（由 WMRouter 以 WebResourceInterceptor 注册）：页面里白名单域名下的图片
 * 从 ImageCacheManager 的内存/磁盘缓存读取，未命中时由它下载并缓存。
 */
class ImageCacheExtraLoader : WebResourceInterceptor {

    override fun getPriority(): Int {
        return 5
    }

    override fun load(webView: OhoWebView2?, request: WebResourceRequest?): WebResourceResult {
        val url = request?.url?.toString() ?: return WebResourceResult.notSupported()
        if (!"GET".equals(request.method, true) || !FileUtil.isImageUrl(url) || !FileUtil.isWhiteListedHost(url)) {
            return WebResourceResult.notSupported()
        }
        // The WebView asks on its own IO thread, so waiting for the cache here blocks no UI.
        val result = runBlocking { ImageCacheManager.getImage(url) }
        val bytes = result.bytes
        return when {
            bytes != null -> WebResourceResult.success(HbWebUtils.getMimeType(url), null, ByteArrayInputStream(bytes))
            result.source == LoadSource.NO_IMAGE || result.source == LoadSource.NO_INIT -> WebResourceResult.notSupported()
            else -> WebResourceResult.failure(result.error ?: "image load failed", HbWebUtils.getMimeType(url))
        }
    }
}

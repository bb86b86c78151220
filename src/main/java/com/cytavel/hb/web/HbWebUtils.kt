package com.cytavel.hb.web

import android.net.Uri
import android.webkit.MimeTypeMap
import com.cytavel.hb.web.util.HbUrlParser

/**
 * url 工具：离线包（业务）名为 url 路径的第一段。
 */
object HbWebUtils {
    /** The first path segment, "" for a url without a path. */
    fun getBizName(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        return try {
            Uri.parse(url).pathSegments.firstOrNull() ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /** The offline package a url belongs to, "" when it has none. */
    fun getPkgName(url: String?): String = getBizName(url)

    /** The biz/realm/latest/path form of a package url, null when the url has no package path. */
    fun parseUrl(url: String?): String? {
        val biz = getBizName(url)
        if (biz.isEmpty()) return null
        return HbUrlParser.parseUrl(biz, url!!)
    }

    /** From the file extension; null when it is unknown. */
    fun getMimeType(url: String?): String? {
        if (url.isNullOrEmpty()) return null
        val path = Uri.parse(url).path ?: url
        val ext = path.substringAfterLast('.', "").lowercase()
        if (ext.isEmpty()) return null
        return when (ext) {
            "js", "mjs" -> "application/javascript"
            "json" -> "application/json"
            "html", "htm" -> "text/html"
            "css" -> "text/css"
            "svg" -> "image/svg+xml"
            "webp" -> "image/webp"
            "woff2" -> "font/woff2"
            else -> MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
        }
    }
}

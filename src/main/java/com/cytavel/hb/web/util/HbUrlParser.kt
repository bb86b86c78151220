/*
 * Maps urls that contain a biz name onto a "biz/realm/latest/path" form, with http urls and local
 * urls taking separate builders, and splits urls into a realm and path pair. Each parser returns
 * null instead of throwing when segments are missing.
 */
package com.cytavel.hb.web.util

import android.net.Uri
import android.text.TextUtils
import java.io.File

/**
 * url解析
 * @see File.separator 为 "/"，在文件操作中，需要用特定的操作路径方法
 */
object HbUrlParser {
    @JvmField
    val TAG = "HbUrlParser"

    /**
     *  parse
     *
     *  @return biz/realm/latest/path 形式的地址，url 不含 biz 时为 null
     */
    fun parseUrl(biz: String, url: String): String? {
        // This is a plain substring test, so the biz name matching in the host or query also
        // passes.
        if (!url.contains(biz)) return null
        if (url.startsWith("http")) return buildHttpUrl(biz, url)
        return buildLocalUrl(biz, url)
    }

    fun parseFilePath(biz: String, url: String): Pair<String, String>? {
        try {
            val uri = Uri.parse(url)
            val segments = uri.pathSegments
            if (segments[0] != biz) return null
            // Example: "/shop/latest/a/b.html" with biz "shop" gives segments [shop, latest, a,
            // b.html], realm "pro" and path "/a/b.html".
            val realm = if (segments[1] == "latest") "pro" else segments[1]
            // With no "latest" segment indexOf gives -1, so the path is built from segment 0
            // onward.
            val latestIndex = segments.indexOf("latest")
            val pre = buildString {
                for (i in (latestIndex + 1) until segments.size) {
                    append(File.separator)
                    append(segments[i])
                }
            }
            if (TextUtils.isEmpty(pre)) return null
            return Pair(realm, pre)
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * 取 biz 之后的非空路径段：第二段为 realm，第四段起为文件路径
     */
    private fun buildLocalUrl(biz: String, url: String): String? {
        try {
            val tmp = url.split(biz)
            val s = tmp[1].split("/")
            val tt = ArrayList<String>()
            for (i in s) {
                if (i.isNotEmpty()) {
                    tt.add(i)
                }
            }
            val biz2 = tt[1]
            val pre = buildString {
                for (i in 3 until tt.size) {
                    if (i != 3) append("/")
                    append(tt[i])
                }
            }
            return "$biz/$biz2/latest/$pre"
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * 取 latest 之后的路径，拼成 biz/realm/latest/path；realm 为 latest 时用 pro
     */
    private fun buildHttpUrl(biz: String, url: String): String? {
        try {
            val segments = Uri.parse(url).pathSegments
            val realm = if (segments[1] == "latest") "pro" else segments[1]
            val latestIndex = segments.indexOf("latest")
            val pre = buildString {
                for (i in (latestIndex + 1) until segments.size) {
                    append(File.separator)
                    append(segments[i])
                }
            }
            // pre already begins with a separator, so no slash is added after "latest".
            return "$biz/$realm/latest$pre"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}

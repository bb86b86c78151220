/*
 * Serves selected WebView requests from bundled files instead of the network.
 * shouldInterceptRequest compares the full request URL, query string included, against a fixed
 * list. Matching scripts, images, a video segment and a translation file are streamed from the
 * offlineres asset folder. A few logo and font URLs get an empty response. Any other URL returns
 * null, so WebView loads it normally. Assets are opened through the requesting WebView's context,
 * so the class holds no state beyond the log tag.
 */
package com.cytavel.anole.webcache

import android.content.Context
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.cytavel.hb.web.WebViewInterceptor
import java.security.MessageDigest

class OfflineResourceClient constructor(context: Context) : WebViewInterceptor {
    val tag: String = "HbWebContainer"
    /**
     * Sizes the buffer from available() and fills it with one read call, then closes the stream.
     */
    private fun readAsset(context: Context, name: String): ByteArray {
        val stream = context.assets.open(name)
        val bytes = ByteArray(stream.available())
        stream.read(bytes)
        stream.close()
        return bytes
    }

    /**
     * Formats each digest byte as two lowercase hex digits, and %02x turns a negative byte such as
     * -1 into "ff", so the result is always 32 characters; toByteArray encodes the input as UTF-8.
     */
    private fun md5(input: String): String {
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(input.toByteArray())
        val sb = StringBuilder()
        for (b in digest) {
            sb.append(String.format("%02x", b))
        }
        return sb.toString()
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // A null request, a null URL or a view with no context falls back to normal network
        // loading.
        val strUrl = request?.url?.toString() ?: return null
        val context = view?.context ?: return null
        // Matching is exact string equality, so any other query string on the same path, such as
        // q_90 in place of q_80, is not intercepted.
        when (strUrl) {
            "https://m.rideapp.example/AppGlobalH5/uat/latest/logo.svg",
            "https://m.rideapp.example/AppGlobalH5/latest/logo.svg" -> {
                // 替换原始资源
                return WebResourceResponse("image/svg+xml", "UTF-8", null)
            }
            "https://m.rideapp.example/resource/cloud/16273/19qXH_jsQR.js" -> {
                // 替换原始资源
                Log.w(tag, "myExtraLoader加载 19qXH_jsQR.js 成功")
                // WebView reads the returned asset stream as the response body; if the asset is
                // missing, open throws an IOException out of this callback.
                return WebResourceResponse("application/javascript", "UTF-8", context.assets.open("offlineres/19qXH_jsQR.js"))
            }

            "https://m.rideapp.example/resource/cloud/16273/j1VBe_jsmpeg.min.js" -> {
                // 替换原始资源
                Log.w(tag, "myExtraLoader加载 j1VBe_jsmpeg.min.js 成功")
                return WebResourceResponse("application/javascript", "UTF-8", context.assets.open("offlineres/j1VBe_jsmpeg.min.js"))
            }

            "https://m.rideapp.example/npm/@app/global-tianqi@1.1.2/lib/apm.web.js" -> {
                // 替换原始资源
                Log.w(tag, "myExtraLoader加载 apm.web.js 成功")
                return WebResourceResponse("application/javascript", "UTF-8", context.assets.open("offlineres/apm.web.js"))
            }

            "https://m.rideapp.example/resource/cloud/16273/HyrT1_out.ts" -> {
                // 替换原始资源
                Log.w(tag, "myExtraLoader加载 HyrT1_out 成功")
                return WebResourceResponse("video/mp2t", "UTF-8", context.assets.open("offlineres/HyrT1_out.ts"))
            }
            "https://m.rideapp.example/AppGlobalH5/uat/latest/iconfont.woff2" -> {
                // 替换原始资源
                return WebResourceResponse("text/plain", "UTF-8", null)
            }
            "https://m.rideapp.example/AppGlobalH5/latest/iconfont.woff2" -> {
                // 替换原始资源
                return WebResourceResponse("text/plain", "UTF-8", null)
            }
            "https://m.rideapp.example/resource/cloud/06606/jMMkV_loading_toast_icon.png?x-oss-process=image/quality,q_80" -> {
                // The image-processing query is only part of the matched URL; the bundled PNG is
                // served as it is.
                return WebResourceResponse("image/png", "UTF-8", context.assets.open("offlineres/jMMkV_loading_toast_icon.png"))
            }
            "https://m.rideapp.example/resource/cloud/06606/p_d6n_gray_arrow.png?x-oss-process=image/quality,q_80" -> {
                return WebResourceResponse("image/png", "UTF-8", context.assets.open("offlineres/p_d6n_gray_arrow.png"))
            }
            "https://m.rideapp.example/resource/cloud/16137/Yx471_rightArrow.svg" -> {
                return WebResourceResponse("image/svg+xml", "UTF-8", context.assets.open("offlineres/Yx471_rightArrow.svg"))
            }
            "https://m.rideapp.example/resource/cloud/16137/ue24q_check.svg" -> {
                return WebResourceResponse("image/svg+xml", "UTF-8", context.assets.open("offlineres/ue24q_check.svg"))
            }

            "https://i18n.example/uat/lan/1.5.7.0/c_app/zh-CN.json" -> {
                return WebResourceResponse("application/json", "UTF-8", context.assets.open("offlineres/zh-CN.json"))
            }
        }
        // Returning null tells WebView to fetch the request itself.
        return null
    }
}

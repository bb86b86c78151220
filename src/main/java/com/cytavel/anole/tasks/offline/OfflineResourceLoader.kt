/*
 * Intercepts WebView resource requests and answers a fixed set of absolute URLs from files under
 * the offlineres asset folder, with MIME types matching each file. Every other URL, and any
 * request lacking a URL or a WebView context, gets notSupported. Matching compares the full URL
 * string, query included, so a changed host, path or query parameter no longer matches.
 * HbWebContainerTask registers an instance as a source loader on the container.
 */
package com.cytavel.anole.tasks.offline

import android.content.Context
import android.util.Log
import android.webkit.WebResourceRequest
import com.cytavel.hb.web.plugin.WebResourceInterceptor
import com.cytavel.hb.web.plugin.WebResourceResult
import webview.OhoWebView2
import webview.getContextOf

// Serves bundled asset copies of known remote resources; a null body answers the request without content.
class OfflineResourceLoader : WebResourceInterceptor {
    /**
     * Log tag for the warnings written each time a bundled script or video segment is served.
     */
    @JvmField
    val tag: String = "HbWebContainer"

    /**
     * Fixed priority 9; the container decides how this ranks against other interceptors.
     */
    override fun getPriority(): Int {
        return 9
    }

    override fun load(
        webView: OhoWebView2?,
        request: WebResourceRequest?
    ): WebResourceResult {
        // A null request or a request with no URL returns notSupported before any matching.
        val url = request?.url
            ?: return WebResourceResult.Factory.notSupported()
        val absoluteUrl: String = url.toString()
        // Opening assets needs a Context, so a request whose WebView gives no context also returns
        // notSupported.
        val context: Context =
            webView?.getContextOf() ?: return WebResourceResult.Factory.notSupported()
        // For example, the loading toast icon matches only with its
        // "?x-oss-process=image/quality,q_80" query; the same path without it returns
        // notSupported.
        return when (absoluteUrl) {
            "https://m.webres.example/AppGlobalTempSaas/uat/latest/logo.svg", "https://m.webres.example/AppGlobalTempSaas/latest/logo.svg"
            -> WebResourceResult.Factory.success(
                "image/svg+xml",
                "UTF-8",
                null
            )

            "https://m.webres.example/resource/cloudres/16273/19qXH_jsQR.js" -> {
                // Written at warning level on every hit, not only on failure.
                Log.w(tag, "myExtraLoader加载 19qXH_jsQR.js 成功")
                // A fresh asset stream is opened for each request; if the file is missing,
                // assets.open throws IOException, and load does not catch it.
                WebResourceResult.Factory.success(
                    "application/javascript", "UTF-8",
                    context.assets.open("offlineres/19qXH_jsQR.js")
                )
            }

            "https://m.webres.example/resource/cloudres/16273/j1VBe_jsmpeg.min.js" -> {
                Log.w(tag, "myExtraLoader加载 j1VBe_jsmpeg.min.js 成功")
                WebResourceResult.Factory.success(
                    "application/javascript", "UTF-8",
                    context.assets.open("offlineres/j1VBe_jsmpeg.min.js")
                )
            }

            "https://m.webres.example/npm/@demo/global-tianqi@1.1.2/lib/apm.web.js" -> {
                Log.w(tag, "myExtraLoader加载 apm.web.js 成功")
                WebResourceResult.Factory.success(
                    "application/javascript", "UTF-8",
                    context.assets.open("offlineres/apm.web.js")
                )
            }

            "https://m.webres.example/resource/cloudres/16273/HyrT1_out.ts" -> {
                Log.w(tag, "myExtraLoader加载 HyrT1_out 成功")
                // The transport-stream segment is sent as video/mp2t with the same fixed UTF-8
                // encoding argument used by every case.
                WebResourceResult.Factory.success(
                    "video/mp2t", "UTF-8",
                    context.assets.open("offlineres/HyrT1_out.ts")
                )
            }

            "https://m.webres.example/AppGlobalTempSaas/uat/latest/iconfont.woff2" -> WebResourceResult.Factory.success(
                "text/plain", "UTF-8",
                null
            )

            "https://m.webres.example/AppGlobalTempSaas/latest/iconfont.woff2" -> WebResourceResult.Factory.success(
                "text/plain", "UTF-8",
                null
            )

            "https://m.webres.example/resource/cloudres/06606/jMMkV_loading_toast_icon.png?x-oss-process=image/quality,q_80" -> WebResourceResult.Factory.success(
                "image/png", "UTF-8",
                context.assets.open("offlineres/jMMkV_loading_toast_icon.png")
            )

            "https://m.webres.example/resource/cloudres/06606/p_d6n_gray_arrow.png?x-oss-process=image/quality,q_80" -> WebResourceResult.Factory.success(
                "image/png", "UTF-8",
                context.assets.open("offlineres/p_d6n_gray_arrow.png")
            )

            "https://m.webres.example/resource/cloudres/16137/Yx471_rightArrow.svg" -> WebResourceResult.Factory.success(
                "image/svg+xml", "UTF-8",
                context.assets.open("offlineres/Yx471_rightArrow.svg")
            )

            "https://m.webres.example/resource/cloudres/16137/ue24q_check.svg" -> WebResourceResult.Factory.success(
                "image/svg+xml", "UTF-8",
                context.assets.open("offlineres/ue24q_check.svg")
            )

            "https://saasbase.example/uat/lan/1.5.7.0/c_app/zh-CN.json" -> WebResourceResult.Factory.success(
                "application/json", "UTF-8",
                context.assets.open("offlineres/zh-CN.json")
            )

            else -> WebResourceResult.Factory.notSupported()
        }
    }
}

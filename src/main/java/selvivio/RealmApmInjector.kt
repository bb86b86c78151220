/*
 * Downloads an APM script whose URL and MD5 come from the container's dynamic config, caches it on
 * disk and in memory, and injects it into each web view that is not preloaded. injectIntoView
 * drives the flow: it calls prepareScript, which may schedule a background download, then
 * evaluates whatever verified script is already cached. The first pages can therefore get no APM
 * script until a download has finished. bindWebView registers RealmBridge so the blank-screen
 * check, also injected here when enabled, can report back. The cached text and the download flag
 * are companion state shared by every use of the single instance.
 */
package selvivio

import android.content.Context
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.WebContainerConsts
import com.cytavel.hb.web.log.RealmLogger
import com.cytavel.hb.web.util.HbDeviceUtils
import com.cytavel.hb.web.util.HttpUtils
import webview.OhoWebView2
import webview.util.isPreloaded
import java.io.BufferedReader
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.Volatile

/**
 * Realm APM JS注入器,
 * 负责APM脚本的下载、缓存和注入
 */
class RealmApmInjector private constructor() {

    /**
     * 绑定WebView的JavaScript桥接
     */
    fun bindWebView(view: OhoWebView2) {
        if (view.isPreloaded()) {
            return
        }
        RealmLogger.debug("realmApm", "bindWebView")
        // This name must match window.realmApmBridge in the blank-screen script; without the
        // binding the script skips its report.
        view.addJavascriptInterface(RealmBridge(view), bridgeName)
    }




    /**
     * Returns false when the file is missing. A file with a mismatched MD5 also returns false and
     * is only marked for deletion at JVM exit. A match reads the text into cachedScript and
     * returns true.
     */
    private fun verifyAndLoadCache(targetFile: File, md5: String): Boolean {
        if (!targetFile.exists()) {
            return false
        }
        val currentMd5 = HbDeviceUtils.md5(targetFile)
        return if (md5 != currentMd5) {
            RealmLogger.debug("realmApm", "md5验证不匹配")
            targetFile.deleteOnExit()
            false
        } else {
            // cachedScript is Volatile so view threads see text written by the download task.
            cachedScript = targetFile.bufferedReader().use(BufferedReader::readText)
            true
        }
    }

    /**
     * 下载并缓存APM JS文件
     */
    fun prepareScript(context: Context) {
        // The flag starts true, so only the first caller flips it and schedules a download. It is
        // set back to true when the config is missing or the download throws, which lets a later
        // injection retry.
        if (downloadInProgress.compareAndSet(true, false)) {
            // 获取配置信息
            val dynamicConfig = HbWebContainerManager.getDynamicConfig() ?: return downloadInProgress.set(true)
            val config = dynamicConfig.getRealmApmPair() ?: return downloadInProgress.set(true)

            // 确保url与md5不为空
            val url = config.first ?: return downloadInProgress.set(true)
            val md5 = config.second ?: return downloadInProgress.set(true)

            // The download is handed to WebContainerConsts.submitTask; injectScript reads
            // cachedScript as soon as prepareScript returns.
            WebContainerConsts.submitTask(Runnable {
                downloadApmJs(context, md5, url)
            })
        }
    }

    private fun downloadApmJs(
        context: Context,
        md5: String,
        url: String
    ) {
        // 创建APM缓存目录
        val cacheDir = File(WebContainerConsts.getCacheDirectory(context), "apm")
        try {
            // A plain file at the apm path would block mkdirs, so it is removed first. Each
            // filesystem step has its own try, so one failure does not stop the next.
            if (cacheDir.exists() && cacheDir.isFile) {
                cacheDir.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val apmJsFile = File(cacheDir, apmJsFileName)
        // A cached file whose MD5 already matches is reused without touching the network.
        if (!verifyAndLoadCache(apmJsFile, md5)) {
            try {
                RealmLogger.debug("realmApm", "下载新的apmJs")

                HttpUtils.downloadFile(downloadTag, url, apmJsFile.absolutePath)

                // The fresh download must also pass the MD5 check before its text becomes
                // cachedScript. A mismatch leaves cachedScript unchanged and the flag still false.
                if (verifyAndLoadCache(apmJsFile, md5)) {
                    RealmLogger.debug("realmApm", "apmJS下载成功")
                }
            } catch (e: Exception) {
                // 清理下载失败的文件
                try {
                    apmJsFile.deleteOnExit()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                // Resetting the flag lets the next prepareScript call schedule another download.
                downloadInProgress.set(true)
            }
        }
    }


    /**
     * 获取注入脚本并注入到WebView
     */
    fun injectIntoView(view: OhoWebView2) {
        // Preloaded views get neither the APM script nor the blank-screen check.
        if (view.isPreloaded()) {
            return
        }
        injectScript(view)
        runBlankScreenCheck(view)
    }

    private fun injectScript(view: OhoWebView2) {
        val context = view.context.applicationContext
        // Every injection calls prepareScript, but work is scheduled only while the shared flag
        // permits it.
        prepareScript(context)

        // If no verified script is loaded yet, this view simply gets none.
        val script = cachedScript ?: return
        view.evaluateJavascript(script, null)
    }

    private fun runBlankScreenCheck(webView: OhoWebView2) {
        // The check runs only when a dynamic config exists and reports white-screen detection as
        // enabled; a null result counts as disabled.
        val dynamicConfig = HbWebContainerManager.getDynamicConfig() ?:return
        if(dynamicConfig.isWhiteDetectEnabled() == true){
            webView.evaluateJavascript(blankScreenScript, null)
        }
    }

    companion object {
        // 下载标签
        private const val downloadTag = "downLoadApmJs"
        // 桥接对象名称
        private const val bridgeName = "realmApmBridge"
        // APM JS文件名
        private const val apmJsFileName = "realm_apm.js"
        val instance = RealmApmInjector()

        // 缓存JS内容，避免重复注入时读取文件
        @Volatile
        private var cachedScript: String? = null
        private val downloadInProgress = AtomicBoolean(true)
        /**
         * Once per page, guarded by a window flag and run after load, the script counts visible
         * elements of common tags larger than 10 by 10 pixels, stopping at two. It then reports
         * the elapsed time and blankScreenResult, true when fewer than two were found, through
         * window.realmApmBridge.
         */
        private const val blankScreenScript = "\"use strict\";function monitorBlankScreen(){requestAnimationFrame(function(){setTimeout(function(){for(var e=Date.now(),n=[\"div\",\"p\",\"span\",\"img\",\"h1\",\"h2\",\"h3\",\"a\",\"button\",\"ul\",\"li\",\"section\",\"article\",\"header\",\"footer\"],t=0,i=0;i<n.length;i++){for(var o=document.querySelectorAll(n[i]),r=0;r<o.length;r++){var a=o[r],l=a.getBoundingClientRect(),c=window.getComputedStyle(a);if(l.width>10&&l.height>10&&\"none\"!==c.display&&\"hidden\"!==c.visibility&&\"0\"!==c.opacity&&t++,t>=2)break}if(t>=2)break}var d=Date.now()-e,u=t<2;try{var m;null===(m=window.realmApmBridge)||void 0===m||m.reportBlankScreen(JSON.stringify({blankScreenResult:u,useTime:d}))}catch(e){console.error(\"白屏检测失败: \"+e.message)}},0)})}\"undefined\"!=typeof window&&(window.__realm_blankScreen_init__||(window.__realm_blankScreen_init__=!0,\"complete\"===document.readyState?monitorBlankScreen():window.addEventListener(\"load\",function(){monitorBlankScreen()},{once:!0})));"

    }
}

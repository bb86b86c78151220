/*
 * A WebView client that passes page lifecycle, navigation and error callbacks to an optional
 * listener, and serves requests from local storage when offline mode is on. shouldInterceptRequest
 * tries a fixed order of sources: a custom interceptor, the in-memory preload matcher, files from
 * the matching registered business bundle, then the image cache. Any miss or exception falls back
 * to the default network load. currUrl and isError are shared by onPageStarted, onPageFinished and
 * the deprecated onReceivedError, so success is reported once per distinct URL and only when no
 * error came in. An SSL error shows a dialog in which both buttons cancel the load.
 */
package com.cytavel.ride.web.client

import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.util.Log
import android.webkit.MimeTypeMap
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.cytavel.ride.web.offline.HBOfflineWebManager
import com.cytavel.ride.web.offline.img.HBImgCacheManager
import com.cytavel.ride.web.offline.preload.PreloadResourceMatcher
import com.cytavel.ride.web.offline.utils.HBOfflinePkgUtil
import com.cytavel.ride.web.offline.utils.LogToFile
import com.cytavel.ride.web.offline.utils.OfflineStringUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

open class HBWebViewClient : WebViewClient() {

    /**
     * Every use goes through a safe call, so with no listener set the callbacks do nothing and URL
     * overriding falls back to super.
     */
    private var webClientListener: WebClientListener? = null

    /**
     * URL last reported as loaded successfully; onPageFinished ignores a repeat finish for this
     * same URL.
     */
    private var currUrl: String? = null
    /**
     * Set only by the deprecated onReceivedError overload and cleared at each page start; it
     * blocks onLoadingSuccess for the current page.
     */
    private var isError = false

    fun setWebClientListener(webClientListener: WebClientListener?) {
        this.webClientListener = webClientListener
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Reset here so that an error from the previous page does not suppress success for this
        // one.
        isError = false
        webClientListener?.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        currUrl?.run {
            if (equals(url, true)) return
        }

        // Fires on every non-repeated finish, including failed loads. currUrl is updated only on
        // success, so a URL that failed can report again later.
        webClientListener?.onPageLoading(view, url)

        if (!isError) {
            currUrl = url
            webClientListener?.onLoadingSuccess(view, url)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // The listener's isSchemeUrl decides the result; true stops the WebView from loading the
        // URL itself.
        webClientListener?.onLoadingUrl(url)
        return webClientListener?.run {
            isSchemeUrl(url)
        } ?: super.shouldOverrideUrlLoading(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Redirects skip the listener entirely, so onLoadingUrl is never reported for them.
        return if (!request.isRedirect) {
            val url = request.url.toString()
            webClientListener?.onLoadingUrl(url)
            webClientListener?.run {
                // This returns from the whole function; the elvis branch below runs only when the
                // listener is null.
                return isSchemeUrl(url)
            } ?: super.shouldOverrideUrlLoading(view, request)
        } else super.shouldOverrideUrlLoading(view, request)
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        try {
            if(view == null) {
                return super.shouldInterceptRequest(view, request)
            }

            // Two global gates: the offline switch must be on and at least one business must be
            // registered, otherwise nothing is intercepted.
            if (HBOfflineWebManager.getInstance().offlineConfig.isOpen.not()) {
                LogToFile.d("LoadPage", "离线开关关闭")
                return super.shouldInterceptRequest(view, request)
            }
            if (HBOfflineWebManager.getInstance().bizList.isNullOrEmpty()) {
                LogToFile.d("LoadPage", "没有注册的需要离线的H5业务")
                return super.shouldInterceptRequest(view, request)
            }

            val startTime = System.currentTimeMillis()

            val url = request?.url?.toString() ?: ""

            // 自定义拦截
            HBOfflineWebManager.getInstance().customUrlIntercept?.run {
                val response = onUrlIntercept(url)
                if (response != null) {
                    // 返回了自定义的资源
                    LogToFile.d("LoadPage", "加载本地自定义离线资源：$url")
                    return response
                }
            }

            // 只支持指定域名，其他域名不拦截
            val relative = when {
                url.startsWith("http://m.app.example/") -> url.replace("http://m.app.example/", "")
                url.startsWith("https://m.app.example/") -> url.replace("https://m.app.example/", "")
                else -> {
                    LogToFile.d("LoadPage", "和离线包的格式不匹配，默认走线上：$url")
                    return super.shouldInterceptRequest(view, request)
                }
            }

            // 预缓存，内存里面拦截
            if (HBOfflineWebManager.getInstance().offlineConfig.preCacheMaxCount > 0) {
                val cacheUrl = request?.url?.toString() ?: ""
                val cacheWebResourceResponse = PreloadResourceMatcher.match(cacheUrl)
                if (cacheWebResourceResponse != null) {
                    val endTime = System.currentTimeMillis()
                    LogToFile.d("cacheWeb", "(缓存)加载内存中的的资源" + request!!.url + ",耗时:" + (endTime - startTime))
                    return cacheWebResourceResponse
                }
            }

            // 离线沙箱拦截
            var reponse = buildSourceResponse(relative)
            if (reponse != null) {
                return reponse
            }

            // 图片拦截
            if (HBOfflineWebManager.getInstance().offlineConfig.useImgCache()) {
                reponse = buildImgResponse(request)
                if (reponse != null) {
                    return reponse
                }
            }

            return super.shouldInterceptRequest(view, request)

        } catch (e: Exception){
            LogToFile.d("LoadPage", "error：${e.message}")
        }
        return super.shouldInterceptRequest(view, request)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun buildImgResponse(request: WebResourceRequest?): WebResourceResponse? {
        //串接图片
        val str = request?.url?.toString() ?: ""
        // Only URLs that the cache manager classifies as images are handled; everything else
        // returns null.
        if (HBImgCacheManager.getInstance().isImgUrl(str)) {
            val resDir = HBOfflinePkgUtil.getResDir()
            val appPath = OfflineStringUtils.appendUnsafeString(resDir, File.separator, "img")
            // The whole URL string is appended under <resDir>/img as the file path, not just the
            // file name.
            val imgPath = appPath + "/" + str
            Log.d("LoadPage", "要加载的图片：$imgPath")
            //查找本地图片
            val imgFile = File(imgPath)
            // Canonical containment check, so a URL that contains ".." cannot reach files outside
            // the img directory.
            if (!isInsideDir(imgFile, appPath.toString())) {
                LogToFile.d("LoadPage", "图片路径不在缓存目录内：$imgPath")
                return null
            }
            // Only a non-empty regular file is served. Otherwise a cache save is requested and
            // null is returned, so this request still goes to the network.
            return if (imgFile.exists() && imgFile.isFile && imgFile.length() > 0L) {
                val splitArray = imgPath.split("/".toRegex()).toTypedArray()
                // The extension is taken after the last dot of the last segment; with no dot it is
                // "" and the MIME lookup can yield null.
                val file = splitArray[splitArray.size - 1]
                //要加载的文件名
                var extension = ""
                if (file.contains(".")) {
                    extension = file.substring(file.lastIndexOf(".") + 1)
                }
                val inputStream = FileInputStream(imgPath)
                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                WebResourceResponse(mimeType, "UTF-8", inputStream)
            } else {
                LogToFile.d("LoadPage", "本地没有图片缓存，保存：$imgPath")
                HBImgCacheManager.getInstance().saveImgCache(str, imgPath)
                null
            }
        }
        return null
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun buildSourceResponse(requestUrl: String): WebResourceResponse? {
        var requestUrl = requestUrl
        // Removes a trailing hash route, e.g. "shop/latest/index.html#/" becomes
        // "shop/latest/index.html".
        if (requestUrl.endsWith("#/")) {
            requestUrl = requestUrl.replace("#/", "")
        }

        //查询本地是否拥有该离线业务线
        var business = ""
        // The first registered prefix wins, so list order matters: with "shop" listed before
        // "shopx", "shopx/..." matches "shop".
        for (item in HBOfflineWebManager.getInstance().bizList) {
            if (requestUrl.startsWith(item)) {
                business = item
                Log.d("LoadPage", "找到匹配的注册业务线 :$item")
                break
            }
        }
        if (business.isEmpty()) {
            //没有找到对应业务线，直接返回
            return null
        }
        //构造资源文件路径
        val tag = HBOfflineWebManager.getInstance().offlineConfig.envTag
        // The "pro" environment has no segment in the URL; any other tag adds "<tag>/".
        val envDir: String = if ("pro" == tag) {
            ""
        } else {
            "$tag/"
        }
        //业务线路由，可以将 index.html 之后的后缀截取，以便匹配到路由资源
        if (requestUrl.startsWith(business + "/" + envDir + "latest/index.html#/")) {
            LogToFile.d("LoadPage", "尝试reload: $requestUrl")
            val indexLength = "index.html".length
            val indexIndex = requestUrl.indexOf("index.html")
            if (indexIndex != -1) {
                requestUrl = requestUrl.substring(0, indexLength + indexIndex)
                LogToFile.d("LoadPage", "reload匹配到:$requestUrl")
            }
        }
        // URL prefix that is swapped below for the on-disk bundle directory.
        val urlDir = "$business/$envDir" + "latest"

        //构造离线缓存文件路径
        val bundlePath = HBOfflinePkgUtil.getBisDir(business)

        //查询本地业务线缓存资源
        val cur = OfflineStringUtils.appendUnsafeString(bundlePath, File.separator, "cur")
        // Unlike the URL, the disk path always includes the raw envTag, "pro" included.
        val envPath = "$cur/${HBOfflineWebManager.getInstance().offlineConfig.envTag}"
        val envFile = File(envPath)
        // A missing env directory leaves the bundle root as "".
        var bundleDir: String = if (envFile.exists() && envFile.isDirectory) {
            val files = File(envPath).listFiles()
            //cur目录下只取第一个文件夹作为bundle目录
            files?.get(0)?.absolutePath ?: ""
        } else {
            ""
        }
        val bundleRoot = bundleDir
        // e.g. with bundle "/x/cur/pro/v1", "shop/latest/css/a.css" becomes
        // "/x/cur/pro/v1/css/a.css".
        bundleDir = requestUrl.replace(urlDir, bundleDir)

        //从本地拿到资源文件
        val extension: String
        val localInputStream: InputStream
        val splitArray = bundleDir.split("/".toRegex()).toTypedArray()
        val file = splitArray[splitArray.size - 1]

        //要加载的文件名
        extension = if (file.contains(".")) {
            file.substring(file.lastIndexOf(".") + 1)
        } else {
            ""
        }

        try {
            //从本地拿到资源文件
            val localFile = File(bundleDir)
            // Checked against the bundle root so that ".." in the route cannot escape the business
            // directory.
            if (!isInsideDir(localFile, bundleRoot)) {
                LogToFile.d("LoadPage", "离线资源路径不在业务目录内:$requestUrl")
                return null
            }
            if (!localFile.exists() || !localFile.isFile) {
                //离线文件不存在，直接返回
                LogToFile.d("LoadPage", "离线资源不存在:$requestUrl")
                return null
            }
            // The stream is handed to the WebView inside the response and is not closed here.
            localInputStream = FileInputStream(localFile)
            LogToFile.d("LoadPage", "加载本地资源:$requestUrl")
        } catch (e: Exception) {
            LogToFile.e("LoadPage", "离线资源加载错误:$requestUrl")
            return null
        }

        //根据后缀动态设置内容类型
        val mimeType = getMimeType(extension)
        return WebResourceResponse(mimeType, "UTF-8", localInputStream)
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The separator suffix stops "/a/img2" from
     * counting as inside "/a/img", and the base directory itself counts as inside.
     */
    private fun isInsideDir(file: File, baseDir: String): Boolean {
        val base = File(baseDir).canonicalPath
        val target = file.canonicalPath
        val prefix = if (base.endsWith(File.separator)) base else base + File.separator
        return target == base || target.startsWith(prefix)
    }

    private fun getMimeType(extension: String): String {
        // css, html and js get fixed types; other extensions use MimeTypeMap, and
        // "application/octet-stream" is the fallback when it returns null.
        return when (extension) {
            "css" -> {
                "text/css"
            }
            "html" -> {
                "text/html"
            }
            "js" -> {
                "application/javascript"
            }
            else -> {
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "application/octet-stream"
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        webClientListener?.onReceivedError(view, errorCode, description, failingUrl)
        // Set after the listener is notified; any later onPageFinished for this page then skips
        // onLoadingSuccess.
        isError = true
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // This newer overload only forwards the error and does not set isError.
        super.onReceivedError(view, request, error)
        webClientListener?.onReceivedError(view, request, error)
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // The dialog is built before the checks below, but it is shown only when the context is
        // usable. Both buttons cancel, so the page never proceeds past the SSL error.
        val builder1 = AlertDialog.Builder(view.context).setMessage("SSL authentication failed, the page cannot be accessed.")
                .setPositiveButton("ok", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        handler.cancel()
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    }
                })
                .setNegativeButton("cancel", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        handler.cancel()
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    }
                }).create()
        try {
            // A restricted context or a destroyed Activity cannot host the dialog, so the load is
            // cancelled at once. A failure while showing it also cancels.
            if (view.context.isRestricted) {
                handler.cancel()
                return
            }
            if (view.context is Activity) {
                val activity = view.context as Activity
                if (activity.isDestroyed) {
                    handler.cancel()
                    return
                }
            }
            builder1.show()
        } catch (e: Exception) {
            handler.cancel()
        }
    }

    interface WebClientListener {
        fun onPageStarted(view: WebView, url: String, favicon: Bitmap?)
        fun onPageLoading(view: WebView, url: String)
        fun onLoadingSuccess(view: WebView, url: String)
        fun onLoadingUrl(url: String)
        fun onReceivedTitle(view: WebView, title: String)
        /**
         * Returning true tells the client to consume the URL instead of letting the WebView load
         * it.
         */
        fun isSchemeUrl(url: String): Boolean

        /**
         * Two overloads that mirror the client's two error callbacks; only the deprecated one
         * affects success reporting.
         */
        @TargetApi(Build.VERSION_CODES.M)
        fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError)
        fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String)
    }
}

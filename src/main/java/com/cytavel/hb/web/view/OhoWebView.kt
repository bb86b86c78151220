/*
 * Turns a WebView into a hybrid page container: the constructor applies settings and installs two
 * inner clients, and every loadUrl call goes through beforeLoadUrl, which installs the kernel
 * bridge once, attaches a WebViewLifecycle bridge, starts watching the first business package and
 * waits for a remote package check before the real load. onAttachedToWindow binds the view to the
 * host LifecycleOwner and may wrap it in a WebNativeHybridLayout. ON_DESTROY leads to
 * releaseWebView, which sends final reports and destroys the view. The page-start, progress and
 * page-finish callbacks inject window globals, report timings and read window.offlineMode. Fields
 * such as firstLoadUrl, firstBiz/firstUrl, the load and finish counters and matchInfoMap carry
 * state across these paths.
 */
package com.cytavel.hb.web.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.MutableContextWrapper
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.web.resourceloader.OfflineBundleLoader
import app.web.DelegatingChromeClient
import app.web.HbWebViewClient
import caltabex.FpsMonitor
import selvivio.RealmApmInjector
import webview.util.getPerformanceMonitor
import webview.util.isPreloaded
import webview.ImageChooserHost
import webview.ImageChooserListener
import webview.OhoWebView2
import webview.WebViewListener

import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.HbWebUtils
import com.cytavel.hb.web.R
import com.cytavel.hb.web.WebResourceLoader
import com.cytavel.hb.web.WebViewLifecycle
import com.cytavel.hb.web.obnolix.core.RealmHybridKernelBridge
import com.cytavel.hb.web.obnolix.core.WebNativeHybridLayout
import com.cytavel.hb.web.log.RealmLogger
import com.cytavel.hb.web.offline.HbBizInstallStatus
import com.cytavel.hb.web.offline.WebResourceLoaderProvider
import com.cytavel.hb.web.ubt.UbtScene
import com.cytavel.hb.web.util.HbDeviceUtils
import com.sankuai.waimai.router.Router
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Outside clients never replace the internal ones: the overridden client setters store them as
 * delegates, so page-state tracking keeps running whatever client callers set.
 */
open class OhoWebView constructor(context: Context, attributeSet: AttributeSet? = null) : WebView(context, attributeSet),
    LifecycleEventObserver, WebNativeHybridLayout.HostInterface, OhoWebView2, WebResourceLoaderProvider {

    @JvmField
    val TAG: String = "OhoWebView"
    /**
     * Resolved lazily under context.cacheDir; appCachePath below is derived from it and handed to
     * the app cache setting.
     */
    private val baseCacheDir by lazy {
        File(context.cacheDir, "webView")
    }
    private val appCachePath by lazy {
        File(baseCacheDir, "appCache").absolutePath
    }

    /**
     * Holds the WebView's own user agent, captured once before any suffix is added. With a default
     * "X", suffix "Y" gives "XY", and a later suffix "Z" gives "XZ", not "XYZ".
     */
    private var defaultUA: String? = null
    /**
     * This is the only WebViewClient passed to the super setter; any other client set later
     * becomes its delegate.
     */
    private val mWebViewClient: HbWebViewClient = PageStateClient()
    private val mWebChromeClient = ProgressChromeClient()
    private var bridgeController: WebViewLifecycle? = null
    private var hostLifecycleOwner: LifecycleOwner? = null
    internal var parentLayout: WebNativeHybridLayout? = null
    /**
     * Makes sure observeRelease is registered only once per instance, even when onAttachedToWindow
     * runs several times.
     */
    private val bizReleaseObsReg = AtomicBoolean(false)
    private var bizReleaseObserver: Observer<String> = Observer { onBizReleaseEvent(it) }
    private var recordUrl: String? = null
    /**
     * Set by releaseWebView; the checkRemotePackage callback reads it so a late answer does not
     * load into a destroyed view.
     */
    private val isDestroy = AtomicBoolean(false)
    /**
     * Cleared at every beforeLoadUrl and filled 300 ms after each page finish with the raw result
     * of window.offlineMode.
     */
    private var offlineMode: String? = null
    private var ohoWebViewListener: WebViewListener? = null
    /**
     * The last requested URL; at release it stands in for url when the WebView reports an empty
     * one.
     */
    private var tempUrl: String? = null
    /**
     * Used as a set, since values are always null; names in it are left out of window['realm_ui'].
     */
    private val disableObnoLixNames by lazy {
        HashMap<String, Any?>()
    }
    /**
     * Maps business name to counter name to count. The delegate is kept so reportMatchInfo can
     * skip work when the map was never touched.
     */
    private val matchInfoMapDelegate: Lazy<ConcurrentHashMap<String, ConcurrentHashMap<String, Long>>> = lazy {
        ConcurrentHashMap<String, ConcurrentHashMap<String, Long>>()
    }
    private val matchInfoMap by matchInfoMapDelegate
    /**
     * Compared at release with pageFinishCount: loads started but no page ever finished produces a
     * user-exit report.
     */
    private val loadUrlCount = AtomicInteger(0)
    private val pageFinishCount = AtomicInteger(0)
    /**
     * The delegate is kept so releaseWebView can test isInitialized and flush bundles without
     * creating a loader just to flush it.
     */
    private val webResourceLoaderDelegate: Lazy<OfflineBundleLoader> = lazy {
        OfflineBundleLoader()
    }
    private val webResourceLoader by webResourceLoaderDelegate

    /**
     * First business name and URL seen by beforeLoadUrl or observeBizStatus; forceReload goes back
     * to firstUrl.
     */
    private var firstBiz: String? = null
    private var firstUrl: String? = null
    internal var isPreHeat: Boolean = false
    /**
     * Starts true and is reset to true at each page start; the first progress of 70 or more
     * injects the globals and clears it, so progress injection happens at most once per page
     * start.
     */
    private val progressInject = AtomicBoolean(true)
    /**
     * Makes initHybridKernel run only on the first load, whether it comes through loadUrl or
     * loadDataWithBaseURL.
     */
    private var firstLoadUrl = true
    /**
     * Set when a JavaScript interface named "AppFunctions" is added; while false, beforeLoadUrl
     * attaches the lifecycle bridge.
     */
    private val cytaVelHybridInit = AtomicBoolean(false)
    private var debugModule: FpsMonitor? = null

    /**
     * The property initializers above run before this block, so mWebViewClient and
     * mWebChromeClient already exist when the client setters are called. Those setters see the
     * internal clients and pass them to super.
     */
    init {
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        setVerticalScrollBarEnabled(false)
        setHorizontalScrollBarEnabled(false)
        applyWebSettings()
        webViewClient = mWebViewClient
        webChromeClient = mWebChromeClient
        val appContext = context.applicationContext
        RealmApmInjector.instance.prepareScript(appContext)
        debugModule = FpsMonitor(this)
    }

    /**
     * Reads defaultUA before calling updateUserAgent, so the suffix is always added to the
     * original user agent. A null custom user agent becomes "", which leaves the default
     * unchanged.
     */
    private fun applyWebSettings() {
        settings.apply {
            setLoadWithOverviewMode(true)
            setUseWideViewPort(true)
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            javaScriptEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            javaScriptCanOpenWindowsAutomatically = true
            setNeedInitialFocus(false)
            cacheMode = WebSettings.LOAD_DEFAULT
            savePassword = false
            if (defaultUA == null) {
                defaultUA = settings.userAgentString
            }
            updateUserAgent(HbWebContainerManager.getCustomUserAgent() ?: "")
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            domStorageEnabled = true
            // 8 * 1024 * 1024 = 8,388,608 bytes of app cache.
            setAppCacheMaxSize(8 * 1024 * 1024L)
            setAppCachePath(appCachePath)
            allowFileAccess = true
            setAppCacheEnabled(true)
            setGeolocationEnabled(true)
            // 强制关闭暗黑模式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // forceDark exists only from API 29, hence the version check.
                forceDark = WebSettings.FORCE_DARK_OFF
            }
            setRenderPriority(WebSettings.RenderPriority.HIGH)

            // 离屏预渲染
            val dynamicConfig = HbWebContainerManager.getDynamicConfig()
            // A missing dynamic config or a false value leaves the setting at its default.
            if (dynamicConfig?.isOffscreenPreRaster() == true) {
                RealmLogger.error(TAG, "offscreenPreRaster设置为true")
                offscreenPreRaster = true
            }
        }
    }

    /**
     * Called once, guarded by firstLoadUrl: it binds the APM injector and installs the kernel
     * bridge before the first page loads.
     */
    private fun initHybridKernel() {
        RealmApmInjector.instance.bindWebView(this)
        RealmHybridKernelBridge.install(this)
    }

    /**
     * Unwraps only one level: the context itself, or the base of a MutableContextWrapper. Any
     * other wrapper chain returns null.
     */
    private fun findActivity(): Activity? {
        val ctx: Context = context ?: return null
        if (ctx is Activity) return ctx
        if (ctx is MutableContextWrapper) {
            val base = ctx.baseContext
            if (base is Activity) return base
        }
        return null
    }

    /**
     * Same one-level lookup as findActivity, but for a LifecycleOwner.
     */
    private fun findLifecycleOwner(ctx: Context): LifecycleOwner? {
        if (ctx is LifecycleOwner) {
            return ctx
        }
        if (ctx is MutableContextWrapper) {
            val base = ctx.baseContext
            if (base is LifecycleOwner) {
                return base
            }
        }
        return null
    }

    /**
     * Runs at page start and again at the first progress of 70 or more. Preload-tagged views get
     * no injection.
     */
    private fun injectRealmGlobals() {
        if (isPreLoadTagged()) {
            return
        }

        // The bridge name falls back to "" when no parent layout exists yet.
        val uiViewTypes = HbWebContainerManager.obnoLix()
            ?.getPreloadUrls(context, parentLayout?.getBridgeName() ?: "")
            ?.filter {
                // A null dynamic config keeps every name, because the elvis operator gives true.
                HbWebContainerManager.getDynamicConfig()?.isBizEnabledForView(it, firstBiz)
                    ?: true
            }
        // Example: version "1.0", names [a,b], density 2.75, debug false give the script
        // window['realm']='1.0';window['realm_ui']=['a','b'];window['realm_density']=2.75;window['isRealmDebug']=false.
        val realm = "window['realm']='${HbWebContainerManager.sdkVersion()}'"
        val uis = "window['realm_ui']=${buildUiNamesArray(uiViewTypes)}"
        val density = "window['realm_density']=${context.resources.displayMetrics.density}"
        val debug = "window['isRealmDebug']=${HbWebContainerManager.isDebug()}"
        // The APM script is injected right after the globals, on the same occasions.
        evaluateJavascript("$realm;$uis;$density;$debug", null)
        RealmApmInjector.instance.injectIntoView(this)
    }

    fun disableObnoLix(viewType: String) {
        disableObnoLixNames[viewType] = null
    }

    /**
     * A null list gives "[]". index counts only the names actually appended, so commas stay right
     * when names are skipped: [a,b,c] with b disabled gives ['a','c'].
     */
    private fun buildUiNamesArray(uiNames: List<String>?): String {
        return StringBuilder().apply {
            append("[")
            val builder = this
            var index = 0
            uiNames?.forEach { name ->
                if (!disableObnoLixNames.containsKey(name)) {
                    if (index != 0) {
                        builder.append(",")
                    }
                    builder.append("'$name'")
                    index++
                }
            }
            append("]")
        }.toString()
    }


    /* 代理方法 */
    override fun createWebView(): WebView {
        // The view serves as its own WebView and View for the OhoWebView2 interface.
        return this
    }

    override fun asView(): View {
        return this
    }

    /**
     * Returns the literal string "null" until a WebNativeHybridLayout has been created.
     */
    override fun getContainerId(): String {
        return parentLayout?.getBridgeName() ?: "null"
    }

    /**
     * Resolved from the context on every call, not from the cached hostLifecycleOwner.
     */
    override fun getLifecycle(): Lifecycle? {
        return findLifecycleOwner(context)?.lifecycle
    }

    override fun getLoader(): WebResourceLoader {
        return webResourceLoader
    }

    /**
     * Kept only to satisfy the interface; the flag is ignored.
     */
    @Deprecated("这个方法失效了，js调用直接使用evaluateJavascript，而不是loadUrl")
    override fun setUseNewJsCall(flag: Boolean) {
        // Do nothing
    }

    override fun getOfflineMode(): String? {
        return offlineMode
    }

    override fun updateUserAgent(uaString: String) {
        settings.userAgentString = defaultUA + uaString
    }

    /**
     * Only the name "AppFunctions" sets cytaVelHybridInit, and the shown code never sets it back
     * to false.
     */
    @SuppressLint("JavascriptInterface")
    override fun addJavascriptInterface(`object`: Any, name: String) {
        super.addJavascriptInterface(`object`, name)
        if (name == "AppFunctions") {
            //  占位js bridge注入成功
            cytaVelHybridInit.set(true)
        }
    }

    /**
     * In debug builds with the monitor's offline mode on, this reports true, so a back press
     * reaches goBack, which refreshes the debug view instead of navigating.
     */
    override fun canGoBack(): Boolean {
        if (HbWebContainerManager.isDebug()) {
            if (debugModule?.isOfflineModeEnabled() == true) {
                return true
            }
        }
        return super.canGoBack()
    }

    override fun goBack() {
        if (HbWebContainerManager.isDebug()) {
            if (debugModule?.isOfflineModeEnabled() == true) {
                debugModule?.updateDebugView()
                return
            }
        }
        super.goBack()
    }

    /**
     * The webChromeClient getter exists only from API 26, so older versions call the internal
     * client directly.
     */
    @SuppressLint("WebViewApiAvailability")
    override fun setOnImageChooserListener(listener: ImageChooserListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (webChromeClient as? ImageChooserHost)?.apply {
                setOnImageChooserListener(listener)
            }
        } else {
            mWebChromeClient.setOnImageChooserListener(listener)
        }
    }

    /**
     * The same listener, possibly null, goes to both internal clients.
     */
    override fun setOhoWebViewListener(wrapper: WebViewListener?) {
        ohoWebViewListener = wrapper
        mWebViewClient.setCallback(ohoWebViewListener)
        mWebChromeClient.setPageListener(ohoWebViewListener)
    }

    /**
     * startTime is taken before beforeLoadUrl, so the time reported for RealmContainerReady
     * includes waiting for the async remote package check. The log and the report read the clock
     * separately.
     */
    override fun loadUrl(url: String) {
        val startTime = System.currentTimeMillis()
        beforeLoadUrl(url) {
            parentLayout?.hideAndReleaseNativeViews()
            val ct = System.currentTimeMillis() - startTime

            RealmLogger.warn("loadUrl", "loadUrl前置耗时统计: $ct ms")
            HbWebContainerManager.ubtDelegate()?.reportWithTrace(
                getContainerId(),
                UbtScene.RealmContainerReady,
                hashMapOf("timeConsum" to (System.currentTimeMillis() - startTime).toString()),
                url
            )

            super.loadUrl(url)
            SensorsDataAutoTrackHelper.loadUrl2(this, url)
        }
    }

    /**
     * Skips beforeLoadUrl: there is no counter, no package check and no load report, only the
     * one-time kernel install and the release of native views.
     */
    override fun loadDataWithBaseURL(
        baseUrl: String?,
        data: String,
        mimeType: String?,
        encoding: String?,
        historyUrl: String?
    ) {
        if (firstLoadUrl) {
            initHybridKernel()
            firstLoadUrl = false
        }
        parentLayout?.hideAndReleaseNativeViews()
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

    /**
     * Same path as the single-argument overload, but no time to readiness is reported.
     */
    override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>) {
        beforeLoadUrl(url) {
            parentLayout?.hideAndReleaseNativeViews()
            super.loadUrl(url, additionalHttpHeaders)
            SensorsDataAutoTrackHelper.loadUrl2(this, url, additionalHttpHeaders)
        }
    }

    /**
     * The kernel install comes first, so even a javascript: URL triggers it. Each later path must
     * end in callBack, which performs the real load, paired with a load report.
     */
    private fun beforeLoadUrl(url: String, callBack: () -> Unit) {
        if (firstLoadUrl) {
            initHybridKernel()
            firstLoadUrl = false
        }

        // javascript: 协议直接执行脚本
        if (url.startsWith("javascript:")) {
            // A javascript: URL runs as a script; the callback is never invoked, so no page load
            // happens and the counters and URLs stay unchanged.
            evaluateJavascript(url, null)
            return
        }

        getPerformanceMonitor()?.clearAll()
        loadUrlCount.getAndAdd(1)
        tempUrl = url
        recordUrl = url
        offlineMode = null
        //判断是否已经绑定生命周期
        val owner = hostLifecycleOwner ?: findLifecycleOwner(context)
        // Without a lifecycle owner the page loads at once. The report carries no loadMode, and no
        // bridge or package watching is set up.
        if (owner == null) {
            callBack.invoke()
            onContainerUbt(UbtScene.RealmContainerLoadUrl, url) {
                this["reload"] = "false"
                this["isPreHeat"] = isPreHeat.toString()
            }
            return
        }

        // 初始化桥（仅在未初始化时才 attach）
        if (!cytaVelHybridInit.get()) {
            // The bridge is fetched from the router under "oho" only once and is attached only
            // when an Activity can be found.
            findActivity()?.let { act ->
                if (bridgeController == null) {
                    bridgeController = Router.getService(WebViewLifecycle::class.java, "oho")
                }
                bridgeController?.attachTo(act, this)
            }
        }
        val bizName = HbWebUtils.getBizName(url)
        //观察业务包状态
        if (!TextUtils.isEmpty(bizName) && TextUtils.isEmpty(firstBiz)) {
            // Watches only the first URL that has a business name, because firstBiz is set by
            // observeBizStatus.
            this.observeBizStatus(owner, bizName, url)
        }

        // If the first URL had no business name, firstBiz becomes "" and not null. A later URL
        // with a name can then still start observation, which overwrites firstUrl.
        if (!TextUtils.isEmpty(url)) {
            if (firstBiz == null) {
                firstBiz = bizName
                firstUrl = url
            }
            // The real load waits for this callback. It is dropped if the view was destroyed
            // meanwhile, and loadMode records whether the package check reported instant mode.
            HbWebContainerManager.checkRemotePackage(bizName) { isInstantMode: Boolean ->
                if (!isDestroy.get()) {
                    callBack.invoke()
                    onContainerUbt(UbtScene.RealmContainerLoadUrl, url) {
                        this["reload"] = "false"
                        this["loadMode"] = if (isInstantMode) "instant" else "Normal"
                        this["isPreHeat"] = isPreHeat.toString()
                    }
                }
            }
        } else {
            callBack.invoke()
            onContainerUbt(UbtScene.RealmContainerLoadUrl, url) {
                this["reload"] = "false"
                this["loadMode"] = "Normal"
                this["isPreHeat"] = isPreHeat.toString()
            }
        }
    }

    /**
     * Goes through the same native-view release. recordUrl is refreshed after super.reload, and
     * this report has no isPreHeat.
     */
    override fun reload() {
        parentLayout?.hideAndReleaseNativeViews()
        super.reload()
        recordUrl = url
        onContainerUbt(UbtScene.RealmContainerLoadUrl, url) {
            this["reload"] = "true"
            this["loadMode"] = "Normal"
        }
    }

    /**
     * Passing the internal client again reinstalls it; anything else only becomes its delegate.
     */
    override fun setWebViewClient(client: WebViewClient) {
        if (client == mWebViewClient) {
            super.setWebViewClient(client)
        } else {
            mWebViewClient.delegate = client
        }
    }

    /**
     * A null client goes to super, which lets releaseWebView really detach the chrome client. A
     * non-null foreign client becomes the delegate.
     */
    override fun setWebChromeClient(client: WebChromeClient?) {
        if (client != null && client != mWebChromeClient) {
            mWebChromeClient.delegate = client
        } else
            super.setWebChromeClient(client)
    }

    /**
     * Registered in onAttachedToWindow; resume and pause reach the WebView's own onResume and
     * onPause, and destroy releases the view.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> resumeDebugModule()
            Lifecycle.Event.ON_PAUSE -> pauseDebugModule()
            Lifecycle.Event.ON_DESTROY -> destroyDebugModule()
            else -> {} // Ignore other events
        }
    }

    private fun resumeDebugModule() {
        onResume()
        debugModule?.resumeFrameMonitor()
    }

    private fun pauseDebugModule() {
        onPause()
        debugModule?.pauseFrameMonitor()
    }

    /**
     * The WebView is released before the frame monitor stops.
     */
    private fun destroyDebugModule() {
        releaseWebView()
        debugModule?.stopFrameMonitor()
    }

    /**
     * Caches the host owner so later loads and attaches reuse it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val owner = hostLifecycleOwner ?: findLifecycleOwner(context)
        if (owner != null) {
            hostLifecycleOwner = owner
            registerLifecycleObserver(owner)
            // compareAndSet lets only the first successful attach register the release observer.
            if (bizReleaseObsReg.compareAndSet(false, true)) {
                HbWebContainerManager.offline()
                    ?.observeRelease(owner, bizReleaseObserver)
            }
        }
        val superParent = parent as? ViewGroup
        // When the parent's id is not webContainer, the view is removed and a new
        // WebNativeHybridLayout is appended at the end of that parent with MATCH_PARENT size. The
        // old position and layout params of this view are not carried over.
        if (superParent != null && superParent.id != R.id.webContainer) {
            superParent.removeView(this)
            parentLayout = WebNativeHybridLayout(context).apply {
                id = R.id.webNativeHybridLayout
            }
            parentLayout?.attachHost(this)
            parentLayout?.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            superParent.addView(parentLayout)
        }
        debugModule?.showDebugView()
    }

    /**
     * Same result as findActivity, used by forceReload to show the dialog.
     */
    private fun getHostActivity(): Activity? {
        if (context is MutableContextWrapper) {
            return (context as MutableContextWrapper).baseContext as? Activity
        } else if (context is Activity) {
            return context as Activity
        }
        return null
    }

    /**
     * 业务包事件通知
     */
    private fun onBizReleaseEvent(bizName: String) {
        // Acts only when the released package is the current page's package and the page reports
        // offline mode "1": the cached bundle is removed first, then the page reloads.
        if (bizName == HbWebUtils.getBizName(url)) {
            checkOfflineMode { on ->
                if (on) {
                    //1.删除缓存
                    webResourceLoader.removeBundle(bizName)
                    //2.触发重新加载
                    triggerBizUnavailable(bizName)
                }
            }
        }
    }

    /**
     * Calls the overridden reload, so native views are released and a reload report is sent. The
     * toast appears only in debug builds.
     */
    protected fun triggerBizUnavailable(biz: String) {
        if (HbWebContainerManager.isDebug()) {
            Toast.makeText(
                context,
                "${biz}不可用，触发reload",
                Toast.LENGTH_LONG
            ).show()
        }
        RealmLogger.info(TAG, "${biz}不可用，触发reload")
        reload()
    }

    /**
     * 业务包状态监听
     */
    private fun observeBizStatus(owner: LifecycleOwner, bizName: String, openUrl: String) {
        // Records the business name and URL that forceReload uses later; the observer is bound to
        // the owner's lifecycle.
        firstBiz = bizName
        firstUrl = openUrl
        HbWebContainerManager.offline()
            ?.observeInstallStatus(bizName, owner) {
                onBizStatus(bizName, it)
            }
    }

    /**
     * 业务包安装状态回调
     */
    private fun onBizStatus(bizName: String, status: HbBizInstallStatus) {
        // Only BIZ_FORCE_RELOAD leads to any action; other statuses are only logged.
        RealmLogger.debug(TAG, "observeBizStatus >> $status")
        when (status) {
            HbBizInstallStatus.BIZ_FORCE_RELOAD ->
                forceReload(bizName)

            else -> {}
        }
    }

    /**
     * Does nothing without a first URL or a host Activity. Otherwise it reports the dialog,
     * refreshes the bundle and then shows the dialog, whose block reloads the page.
     */
    private fun forceReload(bizName: String) {
        val reloadUrl = firstUrl ?: return
        val hostActivity = getHostActivity() ?: return
        RealmLogger.debug(TAG, "[forceReload]: forceReload >> $bizName")

        // The confirm report measures time from here, so it includes the time the dialog was on
        // screen.
        val st = System.currentTimeMillis()
        //1.上报强更弹窗埋点
        HbWebContainerManager.ubtDelegate()?.reportWithTrace(
            getContainerId(),
            UbtScene.RealmContainerConstrainDialog,
            hashMapOf("pkgName" to bizName)
        )
        //2.刷新离线包
        webResourceLoader.refreshBundle(bizName)
        //3.通过强更弹窗并重新loadUrl
        hostActivity.showForceReloadDialog {
            // The load report here uses the current url, which can differ from reloadUrl.
            onContainerUbt(UbtScene.RealmContainerLoadUrl, url) {
                this["reload"] = "false"
                this["loadMode"] = "constrain"
                this["isPreHeat"] = isPreHeat.toString()
            }
            HbWebContainerManager.ubtDelegate()?.reportWithTrace(
                getContainerId(),
                UbtScene.RealmContainerConstrainConfirm,
                hashMapOf(
                    "pkgName" to bizName,
                    "timeConsum" to (System.currentTimeMillis() - st).toString()
                )
            )
            // Uses the super methods, bypassing beforeLoadUrl: no counters, package check or
            // native-view release. It reloads in place only when the page is still on the first
            // URL.
            if (TextUtils.equals(url, reloadUrl)) {
                super.reload()
            } else {
                super.loadUrl(reloadUrl)
                SensorsDataAutoTrackHelper.loadUrl2(this@OhoWebView, reloadUrl)
            }
        }
    }

    /**
     * evaluateJavascript returns a JSON-encoded value, so only the number 1 yields "1"; the string
     * "1" would come back quoted and count as false.
     */
    private fun checkOfflineMode(callBack: ((Boolean) -> Unit)) {
        evaluateJavascript(
            "window.offlineMode;"
        ) { value ->
            callBack.invoke("1" == value)
        }
    }

    /**
     * The order matters: bundles are flushed and reports sent while url and the loader are still
     * usable, and only then is the view detached, marked destroyed and destroyed.
     */
    private fun releaseWebView() {
        if (webResourceLoaderDelegate.isInitialized()) {
            webResourceLoader.flushBundles()
        }
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent("oho_realm_action_web_release").apply {
                putExtra("url", url)
            })
        // Loads were started but no page ever finished, which is reported as the user leaving
        // before load, unless isPreloaded() is true.
        if (loadUrlCount.get() != 0 && pageFinishCount.get() == 0) {
            val realUrl = tempUrl
            val bizUrl = if (TextUtils.isEmpty(url)) realUrl else url
            // 排除预热包上报ubt
            if (!isPreloaded()) {
                HbWebContainerManager.ubtDelegate()?.reportWithTrace(
                    getContainerId(),
                    UbtScene.RealmContainerUserUnLoadExit,
                    pageUrl = bizUrl
                )
            }
        }
        // Sent before destroy so the counters gathered through recordMatchInfo are not lost.
        reportMatchInfo()
        webChromeClient = null
        val parent = this.parent
        if (parent is ViewGroup) {
            parent.removeView(this)
        }
        // Set before destroy so pending checkRemotePackage callbacks skip the load.
        isDestroy.set(true)
        //释放宿主引用后销毁
        hostLifecycleOwner = null
        // The bridge is torn down before the WebView itself.
        bridgeController?.destroy()
        destroy()
    }

    /**
     * An absent tag or one that is not a Boolean counts as not tagged.
     */
    private fun isPreLoadTagged(): Boolean {
        return (getTag(R.id.ohoWebViewTagPreLoad) as? Boolean) == true
    }

    /**
     * Sends nothing when isPreloaded() is true; callers do not need to check it.
     */
    private fun onContainerUbt(
        scene: UbtScene,
        pageUrl: String?,
        extra: (HashMap<String, String>.() -> Unit) = {}
    ) {
        // 预热包上报统一过滤
        if (isPreloaded()) {
            return
        }
        val params = hashMapOf<String, String>()
        // The extra fields are written first, so the package fields below overwrite any keys with
        // the same names.
        extra.invoke(params)

        HbWebUtils.getBizName(pageUrl).let { biz ->
            if (TextUtils.isEmpty(biz)) {
                params["pkgName"] = "null"
                params["pkgVersion"] = "null"
                params["deployVersion"] = "null"
            } else {
                params["pkgName"] = biz

                // The pkgVersion field is filled from getBundlePath, and deployVersion from
                // getVersion.
                webResourceLoader.getBundlePath(biz).let {
                    params["pkgVersion"] = it ?: "null"
                }
                webResourceLoader.getVersion(biz).let {
                    params["deployVersion"] = it ?: "null"
                }
            }
        }
        HbWebContainerManager.ubtDelegate()
            ?.reportWithTrace(getContainerId(), scene, params, pageUrl)
    }

    /**
     * 读取页面的离线模式标记
     */
    private fun queryOfflineMode(view: OhoWebView) {
        // Stores the raw JSON result. A missing window.offlineMode comes back as the string
        // "null", which is stored and turns the monitor's offline mode off.
        view.evaluateJavascript("window.offlineMode;") {
            view.storeOfflineMode(it)
        }
    }

    private fun storeOfflineMode(offlineModeValue: String?) {
        offlineMode = offlineModeValue
        offlineMode?.let {
            debugModule?.setOfflineMode("1" == it)
        }
    }

    /**
     * Counters are grouped under the business name of recordUrl; when it has none, call is never
     * invoked.
     */
    internal fun recordMatchInfo(call: (ConcurrentHashMap<String, Long>) -> Unit) {
        val bizName = HbWebUtils.getBizName(recordUrl)
        if (!TextUtils.isEmpty(bizName)) {
            if (matchInfoMap[bizName] == null) {
                matchInfoMap[bizName] = ConcurrentHashMap()
            }
            matchInfoMap[bizName]?.apply {
                call.invoke(this)
            }
        }
    }

    /**
     * Sends one report per business name. Example: html 2, js 3, css 1, otherRes 0 and noHitTotal
     * 4 give matchTotal 6 and total 10. noHitTotal is read as stored, not summed from the per-type
     * misses.
     */
    private fun reportMatchInfo() {
        if (isPreloaded() || !matchInfoMapDelegate.isInitialized()) {
            return
        }
        matchInfoMap.forEach { (biz, m) ->
            val version = HbWebContainerManager.offline()?.getCurVersion(biz)
            val hit = (m["html"] ?: 0L) + (m["js"] ?: 0L) + (m["css"] ?: 0L) + (m["otherRes"] ?: 0L)
            val total = m["noHitTotal"] ?: 0L
            HbWebContainerManager.ubtDelegate()?.reportWithTrace(
                getContainerId(),
                UbtScene.RealmOfflinePkgMatchInfo,
                hashMapOf(
                    "pkgName" to biz,
                    "pkgVersion" to (version ?: "null"),
                    // 命中数据
                    "html" to (m["html"] ?: 0L).toString(),
                    "js" to (m["js"] ?: 0L).toString(),
                    "css" to (m["css"] ?: 0L).toString(),
                    "otherRes" to (m["otherRes"] ?: 0L).toString(),
                    // 没有命中数据
                    "noHitTotal" to total.toString(),
                    "noHithtml" to (m["noHithtml"] ?: 0L).toString(),
                    "noHitjs" to (m["noHitjs"] ?: 0L).toString(),
                    "noHitcss" to (m["noHitcss"] ?: 0L).toString(),
                    "noHitotherRes" to (m["noHitotherRes"] ?: 0L).toString(),
                    "matchTotal" to hit.toString(),
                    "total" to (hit + total).toString()
                )
            )

        }
    }

    /**
     * 父布局尚未创建时，暂存背景设置
     */
    internal var bgPenetrate: (() -> Unit) = {}

    /**
     * The WebView itself stays transparent and the colour goes to the parent layout. Without a
     * parent layout, bgPenetrate keeps a closure to apply it later; the elvis operator only fires
     * in that case, because the call otherwise returns Unit.
     */
    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(Color.TRANSPARENT)
        parentLayout?.setBackgroundColor(color) ?: let {
            bgPenetrate = {
                parentLayout?.setBackgroundColor(color)
            }
        }
    }

    /**
     * Same deferral as setBackgroundColor, for a resource background.
     */
    override fun setBackgroundResource(resourceId: Int) {
        super.setBackgroundColor(Color.TRANSPARENT)
        parentLayout?.setBackgroundResource(resourceId) ?: let {
            bgPenetrate = {
                parentLayout?.setBackgroundResource(resourceId)
            }
        }
    }

    /**
     * Clears only this view's own background and leaves the parent layout's background alone.
     */
    internal fun setTransparent() {
        super.setBackgroundColor(Color.TRANSPARENT)
    }

    private fun registerLifecycleObserver(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(this)
    }

    /**
     * Forwards to the listener set through setOhoWebViewListener; nothing happens if none was set.
     */
    override fun onBlankScreen() {
        ohoWebViewListener?.onBlankScreen(getContainerId(), this, url)
    }

    /**
     * Extends the delegating client, so a delegate set through setWebChromeClient still gets
     * progress after super is called.
     */
    private inner class ProgressChromeClient : DelegatingChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            RealmLogger.debug(TAG, "onProgressChanged: $newProgress")
            // Progress of 70 or more injects once per page start, because progressInject is set to
            // true again only in reportPageStarted.
            if (progressInject.get() && newProgress >= 70) {
                injectRealmGlobals()
                progressInject.set(false)
            }
        }
    }

    /**
     * Calls super first so the delegate and the listener see each event before this view handles
     * it.
     */
    private inner class PageStateClient : HbWebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            RealmLogger.debug(TAG, "onPageFinished: $url")
            optPageFinished()
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            RealmLogger.debug(TAG, "onPageStarted: $url")
            reportPageStarted()
        }
    }

    /**
     * 页面开始加载的时间，按url记录
     */
    private val pageStartRecord by lazy {
        // Keyed by URL. An entry is removed only when a finish arrives for the same URL, so a
        // finish with no matching start sends no finish report.
        HashMap<String, Long>()
    }


    /**
     * Does nothing for preload-tagged views, not even resetting progressInject.
     */
    private fun reportPageStarted() {
        if (isPreLoadTagged()) {
            return
        }

        injectRealmGlobals()
        WebViewPerformanceMonitor.cancelMonitor(this)
        url?.let {
            pageStartRecord[it] = System.currentTimeMillis()
        }
        onContainerUbt(UbtScene.RealmContainerPageStart, url)
        progressInject.set(true)
    }

    /**
     * Preload-tagged views skip everything here, including pageFinishCount, so releaseWebView may
     * count them as unfinished.
     */
    private fun optPageFinished() {
        if (isPreLoadTagged()) {
            return
        }

        pageStartRecord.remove(url)?.let { st ->
            onContainerUbt(UbtScene.RealmContainerPageFinish, url) {
                val timeConsumPage = System.currentTimeMillis() - st
                val timeSec = timeConsumPage / 1000.0
                // Buckets in seconds: 800 ms gives 1, 2500 ms gives 3, 4200 ms gives 5, and 6000
                // ms gives 99.
                val timeLevel = when {
                    timeSec <= 1.0 -> 1
                    timeSec <= 2.0 -> 2
                    timeSec <= 3.0 -> 3
                    timeSec <= 5.0 -> 5
                    else -> 99
                }
                this["timeConsum"] = "$timeConsumPage"
                this["timeLevel"] = "$timeLevel"
                // Stays 0.0 when reading the memory ratio throws.
                var memory = 0.0
                try {
                    memory = HbDeviceUtils.getMemoryUsageRatio(context)
                } catch (e: Exception) {
                }
                this["memory"] = String.format("%.2f", memory)
            }
            WebViewPerformanceMonitor.startMonitor(this, getContainerId())
        }

        // Counted even when no start was recorded for this URL.
        pageFinishCount.getAndAdd(1)

        // The offline flag is read 300 ms after finish.
        postDelayed({
            queryOfflineMode(this)
        }, 300)
    }

}

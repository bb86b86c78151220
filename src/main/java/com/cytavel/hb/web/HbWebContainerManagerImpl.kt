/*
 * Implements the web container SDK as a singleton registered with the Router under "oho", the key
 * HbWebContainerManager looks up. initialize records the application, debug flag and strategy bits
 * right away. A background task then loads the dynamic config, builds the offline module and the
 * WebView factory, sets up reporting, and finally releases queued tasks. Until that task finishes,
 * accessors return defaults such as DefaultWebViewFactory, NullWebResourceLoader or null, and work
 * passed to afterSdkInitCompleted waits in afterInitTask.
 */
package com.cytavel.hb.web

import android.annotation.SuppressLint
import android.app.Application
import android.content.ComponentCallbacks
import android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE
import android.content.Context
import android.content.res.Configuration
import android.webkit.WebView
import app.report.EventReporter
import app.report.RealmReporter
import com.cytavel.hb.web.log.RealmLogger
import com.cytavel.hb.web.offline.NullWebResourceLoader
import com.cytavel.hb.web.offline.OfflineCacheManager
import com.cytavel.hb.web.offline.WebOfflineModuleImpl
import com.cytavel.hb.web.offline.core.OfflineUtils
import com.cytavel.hb.web.util.DefaultWebViewFactory
import com.cytavel.hb.web.util.HbDeviceUtils
import com.cytavel.hb.web.util.HttpUtils
import com.cytavel.hb.web.util.PreHeatWebViewFactory
import com.cytavel.hb.web.util.RealmUpdateThrottle
import com.cytavel.hb.web.util.WebPreconnector
import com.sankuai.waimai.router.annotation.RouterService
import obnolix.ObnoLixHost
import obnolix.ObnoLixModuleImpl
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import params.ContainerParams

@SuppressLint("StaticFieldLeak")
@RouterService(interfaces = [HbWebSdkApi::class], key = ["oho"], singleton = true)
class HbWebContainerManagerImpl : HbWebSdkApi {
    /**
     * Makes only the first initialize call, through either overload, do any work; later calls
     * return at once, even with a different config.
     */
    private val firstInit = AtomicBoolean(false)
    private var application: Application? = null
    private var webViewFactory: WebViewFactory = DefaultWebViewFactory()
    private var ubtDelegate: RealmReporter? = null
    private var offlineImpl: WebOfflineModuleImpl? = null
    private var obnoLixModuleImpl: ObnoLixHost = ObnoLixModuleImpl()

    /** 动态参数 */
    private val containerParams = ContainerParams()

    private val afterInitTask: MutableList<Runnable> = Collections.synchronizedList(mutableListOf<Runnable>())

    /**
     * The mark is set under the same lock the public afterSdkInitCompleted uses. So every task
     * queued earlier is already in the list, and every later task is posted directly, which means
     * the list stops growing before it is drained. Each task is removed after posting even if
     * posting throws, so none is posted twice.
     */
    private fun afterSdkInitCompleted() {
        synchronized(afterInitTask) { containerParams.markInitialized() }
        val tasks = afterInitTask.iterator()
        try {
            while (tasks.hasNext()) {
                try {
                    val task = tasks.next()
                    WebContainerConsts.postWhenIdle(task)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                tasks.remove()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 是否满足预热Webview的条件
     */
    private fun canPreHeat(): Boolean {
        // Needs the application stored by initialize and the update throttle to allow it. Then the
        // dynamic config's preload setting decides, and strategy flag 2 decides only when there is
        // no dynamic config.
        val app = application ?: return false
        if (!RealmUpdateThrottle.isWithinUpdateInterval(app)) return false
        val config = this.containerParams.getDynamicConfig()
        return config?.isPreloadWebView() ?: HbWebContainerStrategy.isStrategyEnabled(HbWebContainerStrategy.FLAG_BIT_2)
    }

    override fun checkRemotePackage(bizName: String?, nextAction: (Boolean) -> Unit) {
        // The callback gets false at once before initialize, and also while the background init
        // task has not yet built the offline module. The device id is sent only when
        // ContainerParams says the package check applies.
        val app = application ?: return nextAction(false)
        val deviceId = if (containerParams.shouldCheckPackage(app)) {
            HbDeviceUtils.getDeviceId(app)
        } else {
            null
        }
        offlineImpl?.fetchRemotePkgs(app, bizName, deviceId, nextAction) ?: nextAction(false)
    }

    override fun initialize(
        application: Application,
        infoProvider: WebContainerConfig.InfoProvider,
        configBuilder: (WebContainerConfig.Builder) -> Unit
    ) {
        val config = WebContainerConfig.Builder(infoProvider).apply(configBuilder).build()
        initialize(application,config)
    }

    override fun obtainWebView(context: Context): WebView {
        // Uses DefaultWebViewFactory until the background init task swaps in
        // PreHeatWebViewFactory; if the factory returns null, a plain WebView is used.
        return webViewFactory.createWebView(context) ?: WebView(context)
    }

    override fun preWebConnection(context: Context, url: String) {
        // Waits until init completes so the dynamic config is loaded; with no config, or with net
        // preheat off, nothing is preconnected.
        afterSdkInitCompleted {
            val dConfig = getDynamicConfig() ?: return@afterSdkInitCompleted
            if (dConfig.isNetPreheat()) {
                WebPreconnector.preconnect(context, url)
            }
        }
    }

    override fun setUserAgent(ua: String) {
        containerParams.setCustomUserAgent(ua)
    }

    override fun updatePrivacyAgree(context: Context, agree: Boolean) {
        containerParams.setPrivacyAgreed(context, agree = agree)
    }

    override fun initialize(application: Application, config: WebContainerConfig) {
        if (!firstInit.compareAndSet(false, true)) return
        val self = this
        this@HbWebContainerManagerImpl.application = application
        containerParams.setDebugEnabled(config.isDebugEnabled)
        containerParams.setStrategy(config.strategyFlags)
        (this.application ?: return).registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
            }

            override fun onLowMemory() {
                val offline = self.offline() ?: return
                offline.clearCache()
            }
        })
        WebContainerConsts.submitTask {
            //debug模式时，日志打印
            if (config.isDebugEnabled) {
                RealmLogger.init(WebContainerConsts.getCacheDirectory(application))
            }
            //获取本地初始化配置
            val dynamicConfig = config.infoProvider.dynamicConfig
            if (dynamicConfig != null) {
                RealmLogger.debug("初始化json配置项", dynamicConfig)
                containerParams.setDynamicConfig(HbWebDynamicConfig(OfflineUtils.getVersionName(application) ?: "", dynamicConfig))
            }
            //初始化Http cacheDir
            HttpUtils.initCacheDir(application)
            offlineImpl = WebOfflineModuleImpl(application, config)
            val wvFactory = config.wvFactory ?: DefaultWebViewFactory()
            // Built after the dynamic config is stored so that canPreHeat can read it; preheating
            // is requested only in the main process.
            webViewFactory = PreHeatWebViewFactory(application, wvFactory, HbDeviceUtils.isMainProcess(application) && canPreHeat(),
                    HbWebContainerStrategy.isStrategyEnabled(HbWebContainerStrategy.FLAG_BIT_128))
            self.initTracker(config.monitor)
            if (RealmUpdateThrottle.isWithinUpdateInterval(application)) {
                // Refreshes remote packages with no business name and ignores the result, but only
                // when the update throttle allows it.
                self.checkRemotePackage(null) { }
            }
            // Called last so that queued tasks find the offline module, factory and reporter
            // already in place.
            afterSdkInitCompleted()
        }
    }

    override fun afterSdkInitCompleted(task: Runnable) {
        synchronized(afterInitTask) {
            if (containerParams.isInitialized()) {
                WebContainerConsts.postWhenIdle(task)
            } else {
                afterInitTask.add(task)
            }
        }
    }

    private fun initTracker(monitor: EventReporter?) {
        ubtDelegate = RealmReporter(monitor)
    }

    override fun executor() = WebContainerConsts.asExecutor()

    internal fun getApplication() = application

    override fun getCustomUserAgent(): String? {
        return containerParams.getCustomUserAgent()
    }

    override fun getDynamicConfig(): HbWebDynamicConfig? {
        return containerParams.getDynamicConfig()
    }

    override fun getStrategy(): Int {
        return containerParams.getStrategy()
    }

    override fun getWebResourceLoader(): WebResourceLoader = offline()?.webResourceLoader ?: NullWebResourceLoader

    override fun hasWebViewPreheated(): Boolean {
        return (webViewFactory as? PreHeatWebViewFactory)?.hasPreHeated() ?: false
    }

    override fun obnoLix(): ObnoLixHost {
        return obnoLixModuleImpl
    }

    override fun isDebug(): Boolean {
        return containerParams.isDebug()
    }

    override fun offline(): OfflineCacheManager? = offlineImpl

    override fun onTrimMemory(level: Int) {
        // Only TRIM_MEMORY_COMPLETE clears the offline cache; other levels are ignored.
        if (TRIM_MEMORY_COMPLETE == level) {
            offline()?.clearCache()
        }
    }

    override fun sdkVersion(): String = "3.0.0"

    internal fun setApplication(application: Application?) {
        this.application = application
    }

    override fun ubtDelegate() = ubtDelegate
}

/*
 * Gives the whole process one entry point to the web container by forwarding every HbWebSdkApi
 * call to the implementation registered with the Router under the key "oho". When no such service
 * is found, each method does nothing or returns a fallback: a plain WebView,
 * NullWebResourceLoader, strategy 0, false, null or "noImpl". Separately, the object keeps its own
 * list of preload package names, which is filled and queried without involving the routed service.
 */
package com.cytavel.hb.web

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.webkit.WebView
import app.report.RealmReporter
import com.cytavel.hb.web.offline.NullWebResourceLoader
import com.cytavel.hb.web.offline.OfflineCacheManager
import com.sankuai.waimai.router.Router
import obnolix.ObnoLixHost
import java.util.concurrent.Executor

@SuppressLint("StaticFieldLeak")
object HbWebContainerManager : HbWebSdkApi {
    /**
     * Created on first use; add does not check contains, so the same name can appear more than
     * once.
     */
    private val preLoadBizWhiteList: ArrayList<String> by lazy {
        ArrayList()
    }

    /**
     * Looked up once, when the object is first touched, and a null result is never retried, so
     * every later call takes its fallback branch. Because getStrategy then yields 0,
     * HbWebContainerStrategy.isStrategyEnabled reports every flag as off.
     */
    private var routerService =Router.getService(HbWebSdkApi::class.java, "oho")

    fun addPreLoadBizWhiteList(pkgName: String) {
        preLoadBizWhiteList.add(pkgName)
    }

    override fun checkRemotePackage(bizName: String?, nextAction: (Boolean) -> Unit) {
        routerService?.checkRemotePackage(bizName, nextAction)
    }

    override fun initialize(application: Application, infoProvider: WebContainerConfig.InfoProvider, configBuilder: (WebContainerConfig.Builder) -> Unit) {
        routerService?.initialize(application, infoProvider, configBuilder)
    }

    override fun obtainWebView(context: Context): WebView {
        // Falls back to a new plain WebView, so callers get a usable view even without a routed
        // service.
        return routerService?.obtainWebView(context) ?: WebView(context)
    }

    override fun preWebConnection(context: Context, url: String) {
        routerService?.preWebConnection(context, url)
    }

    override fun setUserAgent(ua: String) {
        routerService?.setUserAgent(ua)
    }

    override fun updatePrivacyAgree(context: Context, agree: Boolean) {
        routerService?.updatePrivacyAgree(context, agree)
    }

    fun containsPreLoadBizWhiteList(pkgName: String): Boolean {
        return preLoadBizWhiteList.contains(pkgName)
    }

    override fun initialize(application: Application, config: WebContainerConfig) {
        routerService?.initialize(application, config)
    }

    override fun afterSdkInitCompleted(task: Runnable) {
        routerService?.afterSdkInitCompleted(task)
    }

    override fun executor(): Executor? {
        return routerService?.executor()
    }

    override fun getCustomUserAgent(): String? {
        return routerService?.getCustomUserAgent()
    }

    override fun getDynamicConfig(): HbWebDynamicConfig? {
        return routerService?.getDynamicConfig()
    }

    override fun getStrategy(): Int {
        return routerService?.getStrategy() ?: 0
    }

    override fun getWebResourceLoader(): WebResourceLoader {
        return routerService?.getWebResourceLoader() ?: NullWebResourceLoader
    }

    override fun hasWebViewPreheated(): Boolean {
        return routerService?.hasWebViewPreheated() ?: false
    }

    override fun obnoLix(): ObnoLixHost? {
        return routerService?.obnoLix()
    }

    override fun isDebug(): Boolean {
        return routerService?.isDebug() ?: false
    }

    override fun offline(): OfflineCacheManager? {
        return routerService?.offline()
    }

    override fun onTrimMemory(level: Int) {
        routerService?.onTrimMemory(level)
    }

    override fun sdkVersion(): String {
        return routerService?.sdkVersion()?:"noImpl"
    }

    override fun ubtDelegate(): RealmReporter? {
        return routerService?.ubtDelegate()
    }
}

/*
 * Manages offline web packages per business name. On construction it decides whether offline
 * loading is enabled and, if so, installs every package known from app assets and stored versions
 * on a background task. Each installed business gets a WebOfflineController kept in controllerMap,
 * and a LiveData in installNotifyMap carries its HbBizInstallStatus to UI observers. Status
 * changes are posted to the main handler before being set, and a sticky LiveData announces
 * business names whose package was deleted. refreshPkg and deletePkg replace or drop controllers
 * under a shared lock, while the other methods read versions, loaders and memory cache sizes from
 * the controllers.
 */
package com.cytavel.hb.web.offline

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.annotation.WorkerThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.web.resourceloader.WebResourceLoaderImpl
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.WebContainerConfig
import com.cytavel.hb.web.WebContainerConsts
import com.cytavel.hb.web.WebResourceLoader
import com.cytavel.hb.web.log.RealmLogger
import com.cytavel.hb.web.offline.cache.impl.MemoryCacheHolder
import com.cytavel.hb.web.offline.core.OfflineContext
import com.cytavel.hb.web.offline.core.OfflineUtils
import com.cytavel.hb.web.offline.core.WebOfflineController
import com.cytavel.hb.web.offline.core.WebOfflineVersionManager
import com.cytavel.hb.web.offline.entity.BasePkgInfo
import com.cytavel.hb.web.offline.entity.HbBizVersion
import com.cytavel.hb.web.offline.entity.LocalPackageItem
import com.cytavel.hb.web.offline.entity.PkgInfoRequest
import com.cytavel.hb.web.offline.entity.PkgVersionInfo
import com.cytavel.hb.web.offline.entity.RemotePkgRequestV3
import com.cytavel.hb.web.offline.pkg.WebOfflinePackageManager
import com.cytavel.hb.web.util.DebugUrlConfig
import com.cytavel.hb.web.util.HbWebPrefs
import com.cytavel.hb.web.util.StickyLiveData
import java.util.concurrent.ConcurrentHashMap

class WebOfflineModuleImpl constructor(application: Application, config: WebContainerConfig) : OfflineCacheManager {
    /** 用于观测安装状态, 更新UI */
    private val installNotifyLazy = lazy { ConcurrentHashMap<String, MutableLiveData<HbBizInstallStatus>>() }
    /**
     * Keyed by business name; an entry exists only after markInstalling or observeInstallStatus
     * created it, and dispatchStatus silently drops statuses for names without one.
     */
    private val installNotifyMap by installNotifyLazy

    private val releaseNotifyLazy = lazy { StickyLiveData<String>() }
    /**
     * Receives the business name of each package removed by deletePkg.
     */
    private val releaseNotify by releaseNotifyLazy

    private val controllerMapLazy = lazy { ConcurrentHashMap<String, WebOfflineController>(4) }
    /**
     * One controller per business name; installBiz skips names already present, while refreshPkg
     * overwrites the entry.
     */
    private val controllerMap by controllerMapLazy

    /** 当前是否支持离线加载 */
    private val offlineEnabled: Boolean

    private val resourceLoader: WebResourceLoader?

    init {
        // In debug builds a private preference decides, defaulting to enabled when it was never
        // written; otherwise the offline config's own flag is used.
        val enabled = if (config.isDebugEnabled) {
            application.getSharedPreferences("oho_realm_debug", Context.MODE_PRIVATE).getBoolean("offlineEnable", true)
        } else {
            config.offlineConfig!!.isEnabled
        }
        offlineEnabled = enabled
        RealmLogger.warn("OfflineModule", "离线功能: $enabled")
        if (enabled) {
            resourceLoader = WebResourceLoaderImpl(config.offlineConfig!!)
            // Installation runs off the constructing thread and gets the constructor's config
            // parameter directly.
            WebContainerConsts.submitTask { initOffline(application, this, config) }
        } else {
            resourceLoader = null
        }
    }

    companion object {
        private fun initOffline(application: Application, impl: WebOfflineModuleImpl, config: WebContainerConfig) {
            WebOfflinePackageManager.initialize(application)
            WebOfflineVersionManager.init(HbWebPrefs(application))
            // Merges bundled asset packages with versions remembered by the version manager, so
            // each business is installed at most once with the newer of the two.
            val bizVersions = impl.mergeVersions(OfflineUtils.loadAssetPackages(application), WebOfflineVersionManager.getBizVersions())
            for ((_, value) in bizVersions) {
                impl.installBiz(application, config.offlineConfig!!, value)
            }
        }

        private fun sendPkgRequest(impl: WebOfflineModuleImpl, context: Context, pkgName: String?, baseUrl: String,
                                   appName: String, env: String, extra: String?, nextAction: (Boolean) -> Unit) {
            // These header values may all be null; they are passed on as-is.
            val guid = impl.config?.infoProvider?.userGuid
            val channel = impl.config?.infoProvider?.channel
            val version = OfflineUtils.getVersionName(context) ?: ""
            val list = ArrayList<PkgInfoRequest>()
            // Only stored versions whose realEnv matches the requested env are reported to the
            // server, so packages of other environments are not checked.
            WebOfflineVersionManager.loadBizVersions()?.forEach {
                if (it.realEnv() == env) {
                    list.add(PkgInfoRequest(it.bizName, it.version))
                }
            }
            val request = RemotePkgRequestV3(appName, version, list, env, guid, channel, extra)
            WebOfflinePackageManager.checkRemotePackageV3(context, pkgName, baseUrl, request, impl.config?.infoProvider?.extraHeaders, nextAction)
        }

        private fun postCheckBiz(context: Context, bizName: String) {
            WebOfflinePackageManager.deleteOldVersions(context, bizName)
        }

        private fun dispatchStatus(impl: WebOfflineModuleImpl, biz: String, status: HbBizInstallStatus) {
            // Uses setValue, so this must run on the main thread; postInstallStatus guarantees
            // that.
            impl.installNotifyMap[biz]?.value = status
        }

        fun notifyBizStatus(impl: WebOfflineModuleImpl, biz: String, status: HbBizInstallStatus) {
            impl.postInstallStatus(biz, status)
        }

        fun controllerMapOf(impl: WebOfflineModuleImpl) = impl.controllerMap
    }

    /** 延迟2s再检查 */
    private fun postDelayedCheck(context: Context, biz: String) {
        // Old versions are deleted 2000 ms after the controller is created rather than
        // immediately.
        val interval = 2000L
        WebContainerConsts.postDelayed(interval) {
            postCheckBiz(context, biz)
        }
    }

    private fun installBiz(context: Context, config: OfflineConfig, value: PkgVersionInfo) {
        val bizName = value.bizNameStr
        if (controllerMap.containsKey(bizName)) {
            return
        }
        val dynamicConfig = HbWebContainerManager.getDynamicConfig()
        // With no dynamic config present every business is allowed; only an explicit disable skips
        // installation.
        if (dynamicConfig != null && !dynamicConfig.isOfflineBizEnabled(bizName)) {
            RealmLogger.warn("installBiz", "${bizName}在配置中被禁用了, 不加载该离线包。")
            return
        }
        markInstalling(bizName)
        // The callback marks the business completed once the controller reports it is ready.
        controllerMap[bizName] = WebOfflineController(OfflineContext(context, config), value) {
            notifyBizStatus(this, bizName, HbBizInstallStatus.BIZ_INSTALL_COMPLETED)
        }
        postDelayedCheck(context, bizName)
    }

    private fun mergeVersions(packages: Map<String, LocalPackageItem>?, bizVersions: List<HbBizVersion>): Map<String, PkgVersionInfo> {
        val merge = LinkedHashMap<String, BasePkgInfo>()
        // Example: asset "a" 1.2 and stored "a" 1.1 give the asset, since compareVersions is
        // positive; equal versions keep the stored entry. Assets with no stored entry are appended
        // after the stored ones.
        if (packages.isNullOrEmpty()) {
            for (biz in bizVersions) {
                merge[biz.bizName] = biz
            }
        } else {
            for (biz in bizVersions) {
                val asset = packages[biz.bizName]
                if (asset != null) {
                    merge[biz.bizName] = if (OfflineUtils.compareVersions(asset.version, biz.version) > 0) asset else biz
                } else {
                    merge[biz.bizName] = biz
                }
            }
            for ((k, v) in packages) {
                if (!merge.containsKey(k)) {
                    merge[k] = v
                }
            }
        }
        return merge
    }

    private fun markInstalling(bizName: String) {
        // postValue is asynchronous, so value stays null until the main thread runs it and
        // getBizStatus meanwhile reports BIZ_NOT_EXIST. Any previous LiveData for this name is
        // replaced.
        val notify = MutableLiveData<HbBizInstallStatus>().apply {
            postValue(HbBizInstallStatus.BIZ_INSTALL_ING)
        }
        installNotifyMap[bizName] = notify
    }

    /** may return null */
    fun getController(bizName: String): WebOfflineController? {
        return controllerMap[bizName]
    }

    override fun getLoader(bizName: String): WebResourceLoader? {
        return getController(bizName)?.getCache()
    }

    /**
     * Declared after the init block, so it is assigned only after init has run.
     */
    private var config: WebContainerConfig? = config

    override fun observeInstallStatus(bizName: String, owner: LifecycleOwner, observer: Observer<HbBizInstallStatus>) {
        if (this.config == null) {
            observer.onChanged(HbBizInstallStatus.SDK_NOT_INIT)
            return
        } else if (!this.offlineEnabled) {
            observer.onChanged(HbBizInstallStatus.SDK_NOT_SUPPORT_OFFLINE)
            return
        }
        // Creates a placeholder entry so observers can subscribe before installation starts; a
        // later markInstalling replaces it with a new LiveData.
        if (installNotifyMap[bizName] == null) {
            installNotifyMap[bizName] = MutableLiveData<HbBizInstallStatus>().apply {
                postValue(HbBizInstallStatus.BIZ_NOT_EXIST)
            }
        }
        installNotifyMap[bizName]?.observe(owner, observer)
    }

    override fun deleteAll() {
        // Only acts in debug builds; it releases and removes every controller through the
        // iterator, then clears stored versions.
        if (HbWebContainerManager.isDebug().not()) return
        val iterator = controllerMap.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            entry.value.release()
            iterator.remove()
        }
        WebOfflineVersionManager.clean()
    }

    override fun observeReleaseForever(observer: Observer<String>) {
        releaseNotify.observeForever(observer)
    }

    override fun getBizInfos(): HashMap<String, Triple<String, String?, String?>> {
        // Debug only; each triple holds cache directory (empty if none), current version and
        // deploy version.
        if (!HbWebContainerManager.isDebug()) return HashMap()
        val result = HashMap<String, Triple<String, String?, String?>>()
        controllerMap.forEach { (t, u) ->
            result[t] = Triple(u.cacheDir ?: "", u.getCurVersion(), u.getDeployVersion())
        }
        return result
    }

    override fun getDeployVersion(bizName: String): String? {
        return getController(bizName)?.getDeployVersion()
    }

    override fun observeRelease(owner: LifecycleOwner, observer: Observer<String>) {
        releaseNotify.observe(owner, observer)
    }

    override fun getCurVersion(bizName: String): String? {
        return getController(bizName)?.getCurVersion()
    }

    private val lock = Any()

    override fun deletePkg(bizName: String, version: String?) {
        synchronized(lock) {
            val curController = controllerMap[bizName]
            val curVersion = curController?.getCurVersion()
            // A null version deletes whatever is installed. Otherwise it must equal the current
            // version: if no controller exists, curVersion is null and a non-null version deletes
            // nothing.
            if (version == null || TextUtils.equals(curVersion, version)) {
                RealmLogger.debug("删除离线包", "$bizName: $version")
                controllerMap.remove(bizName)?.release()
                // The memory cache key falls back from the given version to the current one, then
                // to an empty string.
                MemoryCacheHolder.release(bizName, version ?: curVersion ?: "")
                // Stored version fields are blanked so the next start does not reinstall this
                // business from storage.
                WebOfflineVersionManager.updateVersion(bizName, "", "", "", "")
                releaseNotify.postValue(bizName)
            }
        }
    }

    override fun removeReleaseObserver(observer: Observer<String>) {
        // Exceptions from removal are printed and swallowed.
        try {
            releaseNotify.removeObserver(observer)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getLoadedLoaders(): Map<String, UniqueBizLoader> {
        val result = HashMap<String, UniqueBizLoader>()
        // Controllers whose getCache returns null are left out of the result.
        controllerMap.forEach { (key, controller) ->
            controller.getCache()?.also {
                result[key] = UniqueBizLoader(controller.getCurVersion(), controller.cacheDir,
                        controller.getDeployVersion(), it)
            }
        }
        return result
    }

    @WorkerThread
    override fun refreshPkg(context: Context, notifyUiReload: Boolean, bizVersion: HbBizVersion) {
        // Shares the lock with deletePkg, so a refresh and a deletion of packages never
        // interleave.
        synchronized(lock) {
            try {
                val bizName = bizVersion.bizName
                config?.offlineConfig?.also {
                    postInstallStatus(bizName, HbBizInstallStatus.BIZ_INSTALL_ING)
                    WebOfflineController(OfflineContext(context, it), bizVersion) { controller ->
                        controller?.let { controllerMap[bizName] = it }
                        RealmLogger.debug("refreshPkg", "notifyUiReload: $notifyUiReload")
                        // Both statuses are posted in order, so active observers see
                        // BIZ_FORCE_RELOAD before BIZ_INSTALL_COMPLETED; inactive LiveData
                        // observers only receive the latest.
                        if (notifyUiReload) {
                            notifyBizStatus(this, bizName, HbBizInstallStatus.BIZ_FORCE_RELOAD)
                        }
                        notifyBizStatus(this, bizName, HbBizInstallStatus.BIZ_INSTALL_COMPLETED)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun observeBizStatusForever(biz: String, observer: Observer<HbBizInstallStatus>) {
        // Does nothing if no LiveData exists yet for this business.
        installNotifyMap[biz]?.observeForever(observer)
    }

    override fun getBizStatus(biz: String): HbBizInstallStatus {
        if (!offlineEnabled) return HbBizInstallStatus.SDK_NOT_SUPPORT_OFFLINE
        // A business without an entry, or whose posted value has not arrived yet, reads as
        // BIZ_NOT_EXIST.
        return installNotifyMap[biz]?.value ?: HbBizInstallStatus.BIZ_NOT_EXIST
    }

    fun fetchRemotePkgs(context: Context, pkgName: String?, extra: String?, nextAction: (Boolean) -> Unit) {
        // Every early failure calls nextAction(false) synchronously on the caller's thread; only a
        // complete request runs on the background task.
        if (config == null || !offlineEnabled) {
            nextAction(false)
            return
        }
        // Debug builds use the debug URL; otherwise the infoProvider's systemVersion serves as the
        // base URL.
        val baseUrl =
                if (HbWebContainerManager.isDebug())
                    DebugUrlConfig.getDebugUrl(context, config?.infoProvider)
                else
                    config?.infoProvider?.systemVersion
        if (baseUrl == null || TextUtils.isEmpty(baseUrl)) {
            nextAction(false)
            return
        }
        // appVersionCode is used as the env that filters stored versions in sendPkgRequest.
        val env = config?.infoProvider?.appVersionCode
        val appName = config?.infoProvider?.appName
        if (env == null || appName == null) {
            nextAction(false)
            return
        }
        WebContainerConsts.submitTask {
            sendPkgRequest(this@WebOfflineModuleImpl, context, pkgName, baseUrl, appName, env, extra, nextAction)
        }
    }

    override fun getMaxCacheSize(): Int {
        return MemoryCacheHolder.totalMaxSize()
    }

    override fun getCacheSize(): Int {
        return MemoryCacheHolder.totalCacheSize()
    }

    override fun clearCache() {
        MemoryCacheHolder.clearAll()
    }

    private fun postInstallStatus(bizName: String, status: HbBizInstallStatus) {
        // Posting to the main handler makes dispatchStatus's setValue legal from any thread and
        // keeps statuses in the order posted.
        WebContainerConsts.getMainHandler().post {
            dispatchStatus(this, bizName, status)
        }
    }

    override fun getWebResourceLoader(): WebResourceLoader {
        // When offline is disabled no loader was built, so NullWebResourceLoader is returned
        // instead of null.
        return resourceLoader ?: NullWebResourceLoader
    }

    override fun isOfflineEnabled(): Boolean = offlineEnabled
}

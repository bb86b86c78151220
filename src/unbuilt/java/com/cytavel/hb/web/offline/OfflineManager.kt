package com.cytavel.hb.web.offline

import android.app.Application
import android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE
import android.content.Context
import androidx.lifecycle.aa
import androidx.lifecycle.ab
import androidx.lifecycle.s
import com.cytavel.hb.web.WebContainerManager
import com.cytavel.hb.web.WebViewInterceptor
import com.cytavel.hb.web.offline.cache.OfflineCache
import com.cytavel.hb.web.offline.cache.memory.MemoryOfflineCache
import com.cytavel.hb.web.offline.core.OfflineUtils
import com.cytavel.hb.web.offline.entity.HbBizVersion
import com.cytavel.hb.web.offline.entity.LocalPackageItem
import com.cytavel.hb.web.offline.impl.NoopWebInterceptor
import com.cytavel.hb.web.offline.impl.OfflineResourceLoader
import com.cytavel.hb.web.util.FileLogger
import com.cytavel.hb.web.util.FileUtils
import com.cytavel.hb.web.util.PrefsStore
import java.io.File

/**
 * Process-wide state shared by every biz.
 */
object OfflineManager {

    private var sDelegate: OfflineCache? = null

    private var sWebImpl: WebViewInterceptor? = null

    private val sLoaders = HashMap<String, BizOfflineLoader>(4)

    private val LOCK = Object()

    private val sListeners = ArrayList<RemotePkgListener>()

    private val sStatusLiveData = HashMap<String, aa<HbBizInstallStatus>>()

    private var sConfig: OfflineConfig? = null

    fun setConfig(config: OfflineConfig?) {
        sConfig = config
    }

    fun getConfig(): OfflineConfig? {
        return sConfig
    }

    /**
     * Falls back to NoopWebInterceptor when offline support is disabled or init has not run.
     */
    fun getWebInstance(): WebViewInterceptor {
        return sWebImpl ?: NoopWebInterceptor
    }

    /**
     * Returns 0 when the cache was never created.
     */
    fun getCacheLimit(): Int {
        return sDelegate?.size() ?: 0
    }

    fun getCacheCount(): Int {
        return sDelegate?.maxSize() ?: 0
    }

    /**
     * sConfig is set even when disabled, so status queries report SDK_NOT_SUPPORT_OFFLINE rather
     * than SDK_NOT_INIT.
     */
    fun init(application: Application, config: OfflineConfig) {
        sConfig = config

        if (config.enabled) {
            sDelegate = MemoryOfflineCache(FileUtils.getAvailableMemory(application))
            BizVersionStore.init(PrefsStore(application))
            OfflinePkgManager.init(application)

            sWebImpl = OfflineResourceLoader()

            val localPackages = OfflinePackageManager.getLocalPackages(application)
            val bizVersions = BizVersionStore.getBizVersions()
            installBizVersions(application, config, localPackages, bizVersions)
        }
    }

    /**
     * Must run before the loader is built: a synchronous loader posts COMPLETED at once, and
     * postStatus ignores a biz without an entry.
     */
    private fun markInstalling(biz: String) {
        val liveData = aa<HbBizInstallStatus>()
        liveData.b(HbBizInstallStatus.BIZ_INSTALL_ING)
        sStatusLiveData[biz] = liveData
    }

    private fun postStatus(biz: String, status: HbBizInstallStatus) {
        synchronized(LOCK) {
            sStatusLiveData[biz]?.a(status)
        }
    }


    /**
     * Unlike observeStatus, a missing config also yields SDK_NOT_SUPPORT_OFFLINE here.
     */
    fun getInstallStatus(biz: String): HbBizInstallStatus {
        if (sConfig?.enabled != true) {
            return HbBizInstallStatus.SDK_NOT_SUPPORT_OFFLINE
        }

        return sStatusLiveData[biz]?.b()
            ?: HbBizInstallStatus.BIZ_NOT_CALL_INSTALL
    }

    /**
     * Nothing is scheduled without listeners; an exception from one listener does not stop the
     * rest.
     */
    fun forEachListener(call: (RemotePkgListener) -> Unit) {
        if (sListeners.isNotEmpty()) {
            WebContainerManager.executor.execute {
                for (listener in sListeners) {
                    try {
                        call.invoke(listener)
                    } catch (ignore: Exception) {
                    }
                }
            }
        }
    }

    //pair 对应为 version 和 resolveAssets
    private fun resolveVersion(
        biz: String,
        item: LocalPackageItem?,
        version: HbBizVersion?,
    ): Pair<String, Boolean> {
        // When item.version compares greater than the stored version, assets are unpacked; on
        // equal versions the stored one wins. With neither, "UN_KNOW" becomes the work directory
        // name.
        return when {
            version == null && item != null -> {
                FileLogger.warn("$biz => 本地没有，需要解压")
                item.version to true
            }
            version != null && item == null -> {
                version.version to false
            }
            version != null && item != null -> {
                if (OfflineUtils.compareVersions(item.version, version.version) > 0) {
                    FileLogger.warn("$biz => assets中版本比本地版本新，需要更新本地包")
                    item.version to true
                } else {
                    version.version to false
                }
            }
            else -> {
                "UN_KNOW" to false
            }
        }
    }

    private fun installBiz(
        context: Context,
        config: OfflineConfig,
        biz: String,
        item: LocalPackageItem?,
        version: HbBizVersion?
    ) {
        // The first install wins; later calls for the same biz are ignored, even with a newer
        // version.
        if (sLoaders.containsKey(biz)) {
            return
        }

        val cacheDir = WebContainerManager.getCacheDir(context)
        val (curVersion, resolveAssets) = resolveVersion(biz, item, version)
        // Work directory is cacheDir/biz/curVersion.
        val workerDir = File(cacheDir, "/$biz/${curVersion}")

        markInstalling(biz)
        // The assets item is passed only when it won resolveVersion; otherwise the loader reuses
        // the stored version's directory.
        sLoaders[biz] = BizOfflineLoader(
            context,
            biz,
            if (resolveAssets) item else null,
            version,
            workerDir.absolutePath,
            curVersion,
            config,
            sDelegate
        ) { postStatus(biz, HbBizInstallStatus.BIZ_INSTALL_COMPLETED) }

        // Old versions are removed two seconds later on the executor, off the main thread.
        scheduleBizCheck(biz)
    }

    private fun installBizVersions(
        context: Context,
        config: OfflineConfig,
        localPackages: Map<String, LocalPackageItem>?,
        bizVersions: List<HbBizVersion>
    ) {

        // With no assets packages, every stored version installs directly.
        if (localPackages.isNullOrEmpty()) {
            for (version in bizVersions) {
                installBiz(context, config, version.bizName, null, version)
            }
            return
        }

        val resultMap = HashMap<String, Pair<LocalPackageItem?, HbBizVersion?>>()

        for (version in bizVersions) {

            val item = localPackages[version.bizName]
            if (item != null) {
                // Keeps the assets item only when newer; otherwise only the stored version is
                // used.
                if (OfflineUtils.compareVersions(item.version, version.version) > 0) {
                    resultMap[version.bizName] = item to version
                } else {
                    resultMap[version.bizName] = null to version
                }
            } else {
                resultMap[version.bizName] = null to version
            }
        }

        // Assets packages with no stored version install from assets alone.
        for ((biz, item) in localPackages) {
            if (!resultMap.containsKey(biz)) {
                resultMap[biz] = item to null
            }
        }

        for ((k, p) in resultMap) {
            installBiz(context, config, k, p.first, p.second)
        }
    }

    /**
     * Without config or when disabled, or before install began, the observer gets one immediate
     * value and is not registered.
     */
    fun observeStatus(biz: String, owner: s, observer: ab<HbBizInstallStatus>) {
        sConfig?.let {
            if (!it.enabled) {
                observer.onChanged(HbBizInstallStatus.SDK_NOT_SUPPORT_OFFLINE)
                return
            }
        } ?: run {
            observer.onChanged(HbBizInstallStatus.SDK_NOT_INIT)
            return
        }

        val observeData = sStatusLiveData[biz]
        if (observeData != null) {
            observeData.a(owner, observer)
        } else {
            observer.onChanged(HbBizInstallStatus.BIZ_NOT_CALL_INSTALL)
        }
    }

    fun removeObserver(biz: String, observer: ab<HbBizInstallStatus>) {
        sStatusLiveData[biz]?.b(observer)
    }

    fun getBizLoader(biz: String): BizOfflineLoader? {
        return sLoaders[biz]
    }

    fun getCurVersion(biz: String): String? {
        return getBizLoader(biz)?.curVersion
    }

    /**
     * Clears the whole shared memory cache, not only this biz, and stores empty version fields;
     * the status entry is kept.
     */
    fun uninstallBiz(bizName: String) {
        synchronized(LOCK) {
            val generator = sLoaders.remove(bizName)
            generator?.clearCache()
            sDelegate?.clear()
            BizVersionStore.saveBizVersion(bizName, "", "", "")
        }
    }

    fun addListener(listener: RemotePkgListener) {
        synchronized(LOCK) {
            sListeners.add(listener)
        }
    }

    fun removeListener(listener: RemotePkgListener) {
        synchronized(LOCK) {
            if (sListeners.contains(listener)) {
                sListeners.remove(listener)
            }
        }
    }

    /**
     * Only TRIM_MEMORY_COMPLETE empties the cache; lighter trim levels keep it.
     */
    fun onTrimMemory(level: Int) {
        if (TRIM_MEMORY_COMPLETE == level && sDelegate != null) {
            sDelegate?.clear()
        }
    }

    /**
     * The check runs two seconds later; the application is read again then, and the check is
     * skipped if it is gone.
     */
    fun scheduleUpdateCheck(hostUrl: String, action: String, appName: String) {
        if (sConfig?.enabled != true) {
            return
        }

        if (WebContainerManager.application == null) return

        WebContainerManager.mainHandler.postDelayed({
            val app = WebContainerManager.application ?: return@postDelayed
            OfflinePkgManager.checkRemotePackage(app, hostUrl, action, appName)
        }, 2000)
    }

    private fun scheduleBizCheck(biz: String) {
        WebContainerManager.mainHandler.postDelayed({
            WebContainerManager.executor.execute { OfflinePkgManager.deleteOldVersions(biz) }
        }, 2000)
    }
}

/*
 * Holds one loaded offline package version for a business. On construction it asks the loader
 * factory to load the package; when the factory calls back, it stores the cache directory and
 * loader and passes itself to the completion callback. release schedules deletion of that
 * version's work directory and drops the loader. After that, getCache and both version getters
 * return null.
 */
package com.cytavel.hb.web.offline.core

import com.cytavel.hb.web.WebContainerConsts
import com.cytavel.hb.web.WebResourceLoader
import com.cytavel.hb.web.log.RealmLogger
import com.cytavel.hb.web.offline.entity.PkgVersionInfo
import com.cytavel.hb.web.util.HbDeviceUtils
import unnamed.WebResourceLoaderFactory
import java.io.File

class WebOfflineController(
    offlineContext: OfflineContext,
    private val offlineInfo: PkgVersionInfo,
    completedCallback: (WebOfflineController?) -> Unit,
) {

    @JvmField
    val log = "WebOfflineController"

    companion object {

        private fun deleteDirectory(deleteDir: File) {
            HbDeviceUtils.deleteRecursively(deleteDir)
        }
    }

    private var cache: WebResourceLoader? = null

    var cacheDir: String? = null
        private set

    /**
     * Directory derived from the business name and current version; release deletes this path.
     */
    private val workDir = WebContainerConsts.getBizVersionDir(offlineContext.context, offlineInfo.bizNameStr, offlineInfo.curVersion)

    init {
        RealmLogger.debug(log, "${offlineInfo.bizNameStr} 初始化缓存实现，工作目录: $workDir")
        // Until this callback runs, cacheDir and the cache are null, so getCache and the version
        // getters return null.
        WebResourceLoaderFactory.loadPackage(offlineContext, offlineInfo) { cacheDir, cache ->
            this.cacheDir = cacheDir
            this.cache = cache
            completedCallback(this)
        }

    }

    fun release() {
        val deleteFile = File(workDir)
        if (deleteFile.exists() && deleteFile.isDirectory) {
            // Deletion runs as a submitted task and only when the path exists as a directory;
            // cache is cleared at once either way.
            WebContainerConsts.submitTask { deleteDirectory(deleteFile) }
        }
        cache = null
    }

    fun getCache() = cache

    /**
     * Returning null when no loader is held tells callers the package is not loaded yet or has
     * been released.
     */
    fun getDeployVersion() = if (cache == null) null else offlineInfo.deployVersionStr
    fun getCurVersion() = if (cache == null) null else offlineInfo.curVersion
}

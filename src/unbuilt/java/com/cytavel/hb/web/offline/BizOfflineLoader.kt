package com.cytavel.hb.web.offline

import android.content.Context
import com.cytavel.hb.web.WebContainerManager
import com.cytavel.hb.web.WebViewInterceptor
import com.cytavel.hb.web.offline.cache.OfflineCache
import com.cytavel.hb.web.offline.cache.memory.OfflineResourceHandler
import com.cytavel.hb.web.offline.entity.HbBizVersion
import com.cytavel.hb.web.offline.entity.LocalPackageItem
import com.cytavel.hb.web.util.FileLogger
import com.cytavel.hb.web.util.FileUtils
import java.io.File

/**
 * 生成器
 */
class BizOfflineLoader(
    private val context: Context,
    biz: String,
    item: LocalPackageItem?,
    version: HbBizVersion?,
    private val workerPath: String,
    val curVersion: String,
    config: OfflineConfig,
    private val loaderConfig: OfflineCache?,
    completedCallback: () -> Unit
) {

    var webInstance: WebViewInterceptor? = null
        private set

    init {
        FileLogger.debug("$biz 初始化缓存实现，工作目录: $workerPath")
        // With neither item nor version, nothing is built and completedCallback never runs.
        if (item != null) {
            // Unpacking runs on the executor, so webInstance stays null until it finishes, and
            // completion is reported from that thread.
            WebContainerManager.executor.execute {
                val assets = FileUtils.openAsset(context, "hb_offline/${item.version}.zip")
                // A missing assets zip reports completion at once, with webInstance left null.
                if (assets == null) completedCallback.invoke()
                assets?.let {
                    FileLogger.debug("$biz 开始从assets本地压缩包解压离线包 ${item.version}.zip")
                    try {
                        val pkgItem = OfflinePkgManager.unpackPackage(it, item.version, biz, workerPath)
                        if (pkgItem != null) {
                            FileLogger.debug("$biz zip释放完成 ！版本号为${item.version}")
                            webInstance = OfflineResourceHandler(
                                biz,
                                File(workerPath, "/${pkgItem.env}/${pkgItem.h5VersionName}").absolutePath,
                                config,
                                loaderConfig
                            )
                        }
                    } catch (e: Exception) {
                        FileLogger.debug("$biz 解压离线包失败 ${item.version}.zip: $e")
                    } finally {
                        // Runs after success, a null result or an exception, so a started unpack
                        // always reports completion.
                        completedCallback.invoke()
                    }
                }
            }
        } else if (version != null) {
            // Already unpacked: the handler is built synchronously and completion is reported
            // before init returns.
            webInstance = OfflineResourceHandler(
                biz,
                "${workerPath}/${version.path}",
                config,
                loaderConfig
            )
            completedCallback.invoke()
        }
    }

    fun clearCache() {
        File(workerPath).let {
            if (it.exists() && it.isDirectory) {
                WebContainerManager.executor.execute { FileUtils.deleteRecursively(it) }
            }
        }
        // Directory deletion runs later on the executor; webInstance is cleared at once.
        webInstance = null
    }
}

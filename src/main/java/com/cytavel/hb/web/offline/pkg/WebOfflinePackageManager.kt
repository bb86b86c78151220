/*
 * Keeps offline web packages on disk current: startup clears the temporary cache, and
 * deleteOldVersions removes version directories below the locally recorded version.
 * checkRemotePackageV3 fetches the remote package list, upgrades the page-requested package first
 * on the calling thread and reports through nextCall, then submits background updates for every
 * other listed package. taskMap holds one running PkgUpdateTask per package name; upgradePkg adds
 * entries under lock and the task's completion callback removes them.
 */
package com.cytavel.hb.web.offline.pkg

import android.app.Application
import android.content.Context
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.WebContainerConsts
import com.cytavel.hb.web.log.RealmLogger
import com.cytavel.hb.web.offline.core.WebOfflineVersionManager
import com.cytavel.hb.web.offline.entity.RemotePkgInfo
import com.cytavel.hb.web.offline.entity.RemotePkgRequestV3
import com.cytavel.hb.web.offline.core.OfflineEvent
import com.cytavel.hb.web.util.HbDeviceUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmField

internal object WebOfflinePackageManager {
    @JvmField
    val tag = "WebOfflinePackageManager"
    /**
     * A concurrent map because entries are removed from each task's completion callback, which
     * does not take lock.
     */
    private val taskMap = ConcurrentHashMap<String, PkgUpdateTask>()

    private val remoteFetcher = RemotePkgChecker()

    /**
     * Guards the verify, check-existing and register sequence in upgradePkg so two callers cannot
     * both create a task for one package.
     */
    private val lock = Any()

    /**
     * 移除临时缓存目录
     */
    private fun clearTempCache(context: Context) {
        val tempPath = WebContainerConsts.getCacheDirectory(context, "hb_web_cache_temp")
        val tempDir = File(tempPath)
        if (tempDir.exists()) {
            HbDeviceUtils.deleteRecursively(tempDir)
        }
    }

    /**
     * 判断哪一个版本比较旧
     * - e.g. lastVersion = 1.3.0
     *      2.0.1 -> 版本大，false
     *      1.3.0 -> 版本相同，false
     *      1.2.0 -> 版本小，true
     */
    private fun isOlderVersion(lastVersion: String, file: File, name: String): Boolean {
        // Dotted names are compared part by part, numerically where both parts are numbers,
        // so an equal name is always kept.
        return name != lastVersion && compareVersionNames(name, lastVersion) < 0
    }

    /**
     * Pads the shorter name with "0" parts; numeric parts compare as numbers, others as strings.
     * E.g. "1.10" vs "1.9" is positive since 10 > 9, "1.2" vs "1.2.0" is 0, and "2-beta" vs "2" is
     * positive by string order.
     */
    private fun compareVersionNames(a: String, b: String): Int {
        val pa = a.split('.')
        val pb = b.split('.')
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val x = pa.getOrElse(i) { "0" }
            val y = pb.getOrElse(i) { "0" }
            val nx = x.toLongOrNull()
            val ny = y.toLongOrNull()
            val c = if (nx != null && ny != null) nx.compareTo(ny) else x.compareTo(y)
            if (c != 0) return c
        }
        return 0
    }

    /**
     * 删除旧版本离线包
     * 以本地记录的最新版本为准，删除低版本
     */
    fun deleteOldVersions(context: Context, bizName: String) {
        val latestOfflineInfo = WebOfflineVersionManager.getBizVersion(bizName)
        // With no recorded version there is nothing to compare against, so nothing is deleted.
        val lastVersion = latestOfflineInfo?.version ?: return
        val rootFile = File(WebContainerConsts.getCacheDirectory(context), "$bizName${File.separator}")
        if (!rootFile.exists()) return
        // The filter judges by name only, but only directories are removed below; a null listing
        // ends the call.
        val files = rootFile.listFiles { file, name -> isOlderVersion(lastVersion, file, name) } ?: return
        for (file in files) {
            if (file.isDirectory) {
                RealmLogger.debug(tag, "$bizName => 删除其他 deleteOldVersion: $file")
                HbDeviceUtils.deleteRecursively(file)
            }
        }
    }

    fun initialize(application: Application) {
        // 清理临时缓存
        clearTempCache(application)
    }

    /**
     * @param hostUrl 服务器地址
     * @param nextCall 服务器调用层的回调函数
     * @param upgradePkgName 当前请求页面的离线包名称，表示需要立即升级这个离线包
     */
    fun checkRemotePackageV3(context: Context,
                             upgradePkgName: String?,
                             hostUrl: String,
                             request: RemotePkgRequestV3,
                             requestHeaders: Map<String, String>?,
                             nextCall: (Boolean) -> Unit) {
        RealmLogger.info(tag, "[${request.appName}] 调用checkRemotePackageV3检查远端离线包 hostUrl[$hostUrl]")
        // Every outcome below, including upgradePkg's early returns and task listeners, reports
        // through this wrapper rather than nextCall directly.
        val onceNextCall = MainThreadOnceCallback(nextCall)
        remoteFetcher.fetchRemotePkg(hostUrl, request, requestHeaders, 200, onceNextCall) { success, result ->
            val data = result?.data ?: return@fetchRemotePkg onceNextCall.post(false)

            // Disabled packages are deleted and reported only when the fetch reports failure yet
            // still returned data.
            if (!success) { // 处理禁用的离线包
                data.disableList?.forEach {
                    HbWebContainerManager.offline()?.deletePkg(it.pkgInfoName, it.pkgVersion)
                    OfflineEvent.reportPkgForceDelete(request.appName, it.pkgInfoName, it.pkgVersion)
                }
            }

            try {
                // The page's own package runs with allowDelayed false, so its task runs here on
                // the callback thread before the other packages are handled.
                upgradePkgName?.let { upgradePkg(context, request.appName, data, it, false, onceNextCall) }
            } catch (e: Exception) {
                e.printStackTrace()
                RealmLogger.error(tag, "upgradePkg[$upgradePkgName]报错了: ${e.message}")
            } finally {
                // 执行除了请求页面之外的其他所有离线包升级
                data.pkgInfoList?.forEach {
                    val pkgName = it.pkgInfoName
                    // Skipping packages already in taskMap is only a quick filter; upgradePkg
                    // repeats the check under lock.
                    if (pkgName == null || pkgName == upgradePkgName || taskMap.containsKey(pkgName)) {
                        return@forEach  // 忽略页面离线包和更新中的离线包 -> continue
                    }

                    RealmLogger.debug(tag, "后台更新离线包 [$pkgName] >> ${it.pkgVersion}")
                    try {
                        upgradePkg(context, request.appName, data, pkgName, true, null)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        RealmLogger.error(tag, "upgradePkgOther[$pkgName]报错了: ${e.message}")
                    }
                }
            }
        }
    }

    /**
     * 依靠[PkgUpdateTask]来升级指定的离线包(真正升级的地方)
     * @param bizName 需要升级的离线包名
     * @param allowDelayed 是否允许异步更新
     */
    private fun upgradePkg(
        context: Context,
        appName: String,
        remotePkgInfo: RemotePkgInfo,
        bizName: String,
        allowDelayed: Boolean,
        nextCall: ((Boolean) -> Unit)?
    ) {
        // 远端没有该离线包
        val pkg = remotePkgInfo.getPkg(bizName) ?: run {
            nextCall?.invoke(false)
            return
        }

        // 判断离线包是否被禁用
        val config = HbWebContainerManager.dynamicConfig
        if (config != null && !config.isOfflineBizEnabled(bizName)) {
            nextCall?.invoke(false)
            RealmLogger.warn("upgradePkg", "${bizName}在配置中被禁用了，不拉取该离线包。")
            return
        }

        var engineTask: PkgUpdateTask? = null
        synchronized(lock) {
            // When verify rejects the package against the locally recorded version (null if none),
            // the caller gets false and no task is created.
            if (!pkg.verify(WebOfflineVersionManager.getBizVersion(bizName)?.version)) {
                nextCall?.invoke(false)
                return
            }
            // A task already exists: an instant-effect task lets the caller wait and reports true
            // when it finishes, even on failure; otherwise the caller gets false at once.
            if (taskMap.keys.contains(bizName)) {
                val innerTask = taskMap[bizName]
                // 已在更新task中
                if (nextCall != null && innerTask?.type == PkgUpdateTask.Type.InstantEffect) {
                    // 即时生效
                    innerTask?.addListener(object : PkgUpdateTask.TaskListener {
                        override fun onTaskFinished(type: PkgUpdateTask.Type, success: Boolean) {
                            nextCall(true)
                        }
                    })
                } else {
                    nextCall?.invoke(false)
                }
                RealmLogger.error(tag, "[$bizName] 更新任务执行中！！！")
                return
            }
            RealmLogger.error(tag, "[$bizName] 不在taskMap中！${taskMap.size}")
            // 可以放心使用ApplicationContext，防止出现内存泄漏问题
            val updateTask = PkgUpdateTask(context.applicationContext, appName, pkg) { innerBizName ->
                taskMap.remove(innerBizName)
            }
            // Captured so the task starts after the synchronized block, keeping lock free while
            // the task runs.
            engineTask = updateTask
            // Registered before it runs; the completion callback above removes it by package name.
            taskMap[bizName] = updateTask
            if (nextCall != null) {
                // Only instant-effect tasks make the caller wait; otherwise it gets false
                // immediately while the task still runs.
                if (updateTask.type == PkgUpdateTask.Type.InstantEffect) {
                    updateTask.addListener(object : PkgUpdateTask.TaskListener {
                        override fun onTaskFinished(type: PkgUpdateTask.Type, success: Boolean) {
                            nextCall(true)
                        }
                    })
                } else {
                    RealmLogger.debug(tag, "${updateTask.getPkgName()} 非即时更新，无需等待。")
                    nextCall.invoke(false)
                }
            }
        }
        if (allowDelayed) {
            engineTask?.let { task -> WebContainerConsts.submitTask(task) }
        } else {
            // Runs on this thread, so for the requested package the fetch callback continues only
            // after run returns.
            engineTask?.run()
        }
    }
}

/*
 * Runs one offline package update as a Runnable: the patch path is tried first, and the full
 * package is downloaded if that path is refused or fails. On the patch path, the stored old full
 * zip is checked by MD5, the diff is downloaded and merged with HbPatchProcessor, and the merged
 * file is checked by MD5. The resulting zip is unpacked, backed up on a single executor and passed
 * to the offline manager's refreshPkg. The task state moves from idle to running once, then to one
 * terminal value, which triggers an event report and notifies and clears the registered listeners.
 * The effect type is fixed at construction; instant-effect listeners also get a 500 ms main-thread
 * timeout, and taskFinish receives the package name after every started run.
 */
package com.cytavel.hb.web.offline.pkg

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.HbWebContainerStrategy
import com.cytavel.hb.web.WebContainerConsts
import com.cytavel.hb.web.log.RealmLogger
import com.cytavel.hb.web.offline.core.OfflineEvent
import com.cytavel.hb.web.offline.core.OfflineUtils
import com.cytavel.hb.web.offline.core.WebOfflineVersionManager
import com.cytavel.hb.web.offline.entity.BasePkgInfo
import com.cytavel.hb.web.offline.entity.HbBizVersion
import com.cytavel.hb.web.offline.entity.RemotePkgItem
import com.cytavel.hb.web.util.HbDeviceUtils
import com.cytavel.hb.web.util.HttpUtils
import com.cytavel.hb.web.util.NetworkUtils
import com.cytavel.oho.jni.HbPatchProcessor
import java.io.File
import java.io.FileInputStream
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 *
 * 离线包更新任务，下载 > 解压 > 生效，其中生效方式分为即时生效、下次生效和强制更新
 */
class PkgUpdateTask constructor(
    private val context: Context,
    private val appName: String,
    curPkgInfo: RemotePkgItem,
    private val taskFinish: (String) -> Unit
) : Runnable {

    /**
     * The helpers are extension functions on PkgUpdateTask, so they can read the instance's
     * private listenerMap, type, pkgInfo and context.
     */
    companion object {
        ////////////////// state编码 ///////////////
        const val STATE_IDLE = 0
        /**
         * State only moves IDLE to RUNNING in run, then RUNNING to SUCCESS or FAILED through
         * compareAndSet, so the terminal callbacks fire at most once per task.
         */
        const val STATE_RUNNING = 1
        const val STATE_SUCCESS = 2
        const val STATE_FAILED = 3

        ////////////////// errCode编码 ////////////
        const val RESULT_OK = 0

        /**
         * Codes -100 to -104 come from the download, merge and unzip steps and can end the task.
         */
        const val ERROR_DOWNLOAD_FAILED: Int = -100 // 下载未成功
        const val ERROR_DOWNLOAD_MD5_MISMATCH: Int = -101 // 下载MD5未通过
        const val ERROR_PATCH_MD5_MISMATCH: Int = -102 // 差分MD5未通过
        const val ERROR_PATCH_MERGE_FAILED: Int = -103 // 差分合成失败
        const val ERROR_UNZIP_FAILED: Int = -104 // 解压失败

        /**
         * Codes -201 to -205 come from prepareOldPkgForPatch. They only explain why the patch path
         * was refused, are sent through reportPatchRefused, and lead to the full download.
         */
        const val ERROR_PATCH_DISABLED: Int = -201 // 差分开关关闭
        const val ERROR_PATCH_PROPERTY_INVALID: Int = -202 // 差分属性错误
        const val ERROR_NO_OLD_VERSION: Int = -203 // 没有存储的旧版本
        const val ERROR_NO_OLD_FULL_PKG: Int = -204 // 没有存储的旧的全量版本
        const val ERROR_OLD_PKG_MD5_MISMATCH: Int = -205 // 旧包的md5校验未通过


        /**
         * 即时生效的任务超时了
         */
        private fun PkgUpdateTask.onInstantEffectTimeout(uuid: String) {
            // If onTaskSuccess or onTaskFailed already removed this uuid, nothing happens.
            // Otherwise the listener is removed here and told the update failed, even if the
            // download later completes.
            val listenerTmp = listenerMap.remove(uuid)
            if (listenerTmp != null) {
                RealmLogger.debug(TAG, "PkgUpdateTask[${pkgInfo.pkgInfoName}]: 即时生效超时了 ！")
                listenerTmp.onTaskFinished(type, false)
            }
        }


        /**
         * copy一份zip到备份位置
         */
        private fun PkgUpdateTask.saveAllFileToCache(
            pkgNameTmp: String,
            versionTmp: String,
            allFile: File
        ) {
            // A failed backup is only printed. The next update then cannot find the old full zip,
            // and prepareOldPkgForPatch returns ERROR_NO_OLD_FULL_PKG, so only the patch path is
            // lost.
            try {
                // Same name and version path that prepareOldPkgForPatch later reads and MD5-checks
                // as the old full package.
                val backupDir: File? = WebContainerConsts.getBackupDir(context, pkgNameTmp, versionTmp)
                backupDir?.deleteOnExit()
                if (backupDir != null) {
                    OfflineUtils.copyFile(allFile, backupDir.absolutePath)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Set in run and used for the elapsed time logged in onTaskSuccess.
     */
    private var startTime: Long = 0 // 开始更新的时刻
    /**
     * True only while the patch path is in progress. It is reset before the full download, so
     * onTaskFailed reports which path failed.
     */
    private var patchMode: Boolean = false // 是否走的差分包

    @JvmField
    val TAG = "PkgUpdateTask"

    /**
     * Atomic because run, getState, the callbacks and the main-thread timeout may touch the state
     * from different threads.
     */
    private val state: AtomicInteger = AtomicInteger(STATE_IDLE)

    private val pkgInfo: RemotePkgItem = curPkgInfo.new()

    /**
     * Lazily created main-looper Handler, used only to post instant-effect timeouts.
     */
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Keyed by a random UUID per addListener call, so the same listener added twice gets two
     * entries and two callbacks.
     */
    private val listenerMap: ConcurrentHashMap<String, TaskListener> by lazy { ConcurrentHashMap<String, TaskListener>() }

    /**
     * Volatile because it is written in init and read by the worker thread and by main-thread
     * timeout code.
     */
    @Volatile
    var type: Type = Type.NextLaunchEffect
        private set

    interface TaskListener {
        fun onTaskFinished(type: Type, success: Boolean) // type用于区分生效方式 success为true表示成功 false表示失败
    }

    /**
     * Runs after pkgInfo and TAG are initialised, since it is declared after them, and
     * canInstantEffect needs both. forcedUpdate == 1 wins: forcedUpdate=1 with pkgInstantEffect=1
     * still gives Force. A null or 0 value falls through to the instant check.
     */
    init {
        // 是否含有强制字段 如果包含的话 就是强制更新 FORCED_UPDATE : 1
        val forcedUpdate = pkgInfo.forcedUpdate
        if (forcedUpdate != null && forcedUpdate == 1) {
            type = Type.Force
        } else {
            // 是否包含即时字段 只有为即时字段才即时更新
            if (canInstantEffect()) {
                type = Type.InstantEffect
            } else {
                type = Type.NextLaunchEffect
            }
        }
    }

    /**
     * 下载全量包到 cacheDir，不解压
     */
    private fun downloadFullPkg(cacheDir: File): Pair<File?, Int> {
        // Named after the package, or "temp" if it has no name. An empty URL or MD5 passes to
        // downloadFile, which turns the failure into an error code.
        val targetFile = File(cacheDir, pkgInfo.pkgInfoName ?: "temp")
        val result = downloadFile(
            targetFile.absolutePath,
            pkgInfo.pkgUrl ?: "",
            pkgInfo.pkgMd5 ?: ""
        )
        // Returns the file only when the download and MD5 check passed; otherwise returns
        // downloadFile's code, either -100 or -101.
        return if (result == RESULT_OK && targetFile.exists() && targetFile.isFile) {
            Pair(targetFile, RESULT_OK)
        } else {
            Pair(null, result)
        }
    }

    /**
     * Downloads the diff to patch_<name> and checks it against diffPkgMd5. It then merges it with
     * the old zip into temp_all_<name> and checks the output against the full pkgMd5, because the
     * merge must reproduce the full package.
     */
    private fun downloadAndMergePatch(oldFile: File, cacheDir: File): Pair<File?, Int> {
        // 1. 下载差分包
        val patchFile = File(cacheDir, "patch_${pkgInfo.pkgInfoName}")
        val result = downloadFile(
            patchFile.absolutePath,
            pkgInfo.diffPkgUrl ?: "",
            pkgInfo.diffPkgMd5 ?: ""
        )
        if (result != RESULT_OK) {
            RealmLogger.error(TAG, "${pkgInfo.pkgInfoName}: 差分包下载失败")
            return Pair(null, result)
        }
        // 2. 生成合成文件
        val targetFile = File(cacheDir, "temp_all_${pkgInfo.pkgInfoName}")
        val start = System.currentTimeMillis()
        // Exceptions from the native merge become false, so they map to ERROR_PATCH_MERGE_FAILED
        // instead of reaching run's catch.
        val mergeResult = try {
            // 合成
            HbPatchProcessor.patch(oldFile, patchFile, targetFile.absolutePath)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        if (mergeResult && targetFile.exists() && targetFile.isFile) {
            RealmLogger.error(TAG, "差分包[${targetFile.name}]耗时: ${(System.currentTimeMillis() - start)}")
            // MD5校验
            val targetMd5 = HbDeviceUtils.md5(targetFile)
            return if (TextUtils.equals(targetMd5, pkgInfo.pkgMd5)) {
                Pair(targetFile, RESULT_OK)
            } else {
                RealmLogger.error(TAG, "${pkgInfo.pkgInfoName}: 差分包MD5比对失败。")
                RealmLogger.error(TAG, "${pkgInfo.pkgInfoName}服务端下发MD5: ${pkgInfo.pkgMd5}")
                RealmLogger.error(TAG, "${pkgInfo.pkgInfoName}本地验证MD5: $targetMd5")
                Pair(null, ERROR_PATCH_MD5_MISMATCH)
            }
        }
        // Reached when the merge returned false or produced no regular file.
        RealmLogger.error(TAG, "<<<<< ${pkgInfo.pkgInfoName}: 差分包合成失败。 >>>>>")
        return Pair(null, ERROR_PATCH_MERGE_FAILED)
    }

    /**
     * 下载文件
     * @param file 文件保存位置
     * @param netAddress 下载地址
     * @param md5 期望的文件MD5
     */
    private fun downloadFile(file: String, netAddress: String, md5: String): Int {
        // Success needs three things: HttpUtils does not throw, the file exists, and its MD5
        // equals md5. A completed download with a different MD5 gives -101; an exception or
        // missing file gives -100.
        var result: Int
        val start = System.currentTimeMillis()
        //构造下载目标file对象
        val targetFile = File(file)
        try {
            HttpUtils.downloadFile("", netAddress, file)
            result = RESULT_OK
        } catch (e: Exception) {
            e.printStackTrace()
            result = ERROR_DOWNLOAD_FAILED
        }
        //验证下载结果
        if (result == RESULT_OK && targetFile.exists() && targetFile.isFile) {
            RealmLogger.debug(TAG, "文件下载: $netAddress"+" 耗时${System.currentTimeMillis() - start}ms")
            // md5校验
            val downloadMd5 = HbDeviceUtils.md5(targetFile)
            if (!TextUtils.equals(downloadMd5, md5)) {
                RealmLogger.error(TAG, "${pkgInfo.pkgInfoName}: 文件下载，MD5比较失败")
                RealmLogger.error(TAG, "${pkgInfo.pkgInfoName}服务端下发MD5: $md5")
                RealmLogger.error(TAG, "${pkgInfo.pkgInfoName}文件MD5: $downloadMd5")
                targetFile.deleteOnExit() // 删除文件
                result = ERROR_DOWNLOAD_MD5_MISMATCH
            } else {
                RealmLogger.warn(TAG, "[downLoadPkgFile]${targetFile.name}: ${System.currentTimeMillis() - start}ms")
            }
        } else {
            targetFile.deleteOnExit()
            result = ERROR_DOWNLOAD_FAILED
        }
        return result
    }

    /**
     * 任务失败回调
     */
    private fun onTaskFailed(code: Int, msg: String) {
        // Only the first terminal call from RUNNING reports and notifies; a later onTaskSuccess
        // finds FAILED and does nothing.
        if (state.compareAndSet(STATE_RUNNING, STATE_FAILED)) {
            RealmLogger.error(TAG, "[${pkgInfo.pkgInfoName}] onTaskFailed: $code => $msg")
            OfflineEvent.reportPkgDownloadFailed(
                appName,
                pkgInfo.pkgInfoName ?: "",
                pkgInfo.pkgVersion ?: "",
                pkgInfo.h5PkgVersion ?: "",
                patchMode,
                code,
                msg
            )
            // Each listener is called and then removed. Listeners added after the state leaves
            // RUNNING are not called from here; for InstantEffect only their timeout reaches them.
            listenerMap.forEach { entry ->
                entry.value.onTaskFinished(type, false)
                listenerMap.remove(entry.key)
            }
        }
    }

    // 任务成功回调
    private fun onTaskSuccess(fromPatch: Boolean) {
        if (state.compareAndSet(STATE_RUNNING, STATE_SUCCESS)) {
            RealmLogger.debug(
                TAG,
                "[${pkgInfo.pkgInfoName}] onTaskSuccess(${System.currentTimeMillis() - startTime}ms) >>>> fromPatch:$fromPatch"
            )
            OfflineEvent.reportPkgDownloadSuccess(appName, pkgInfo, fromPatch)
            listenerMap.forEach { entry ->
                entry.value.onTaskFinished(type, true)
                listenerMap.remove(entry.key)
            }
        }
    }

    /**
     * Reports the patch failure with patch flag true but leaves the state RUNNING, since run then
     * falls back to the full download.
     */
    private fun onPatchFailed(patchErrCode: Int) {
        RealmLogger.error(TAG, "${pkgInfo.pkgInfoName}: 差分包失败")
        val msg = when (patchErrCode) {
            ERROR_PATCH_MERGE_FAILED -> {
                "patch merge error!" // 合成失败
            }
            ERROR_PATCH_MD5_MISMATCH -> {
                "patch merge file md5 error!" // MD5验证没通过
            }
            else -> {
                "patch error!"
            }
        }
        OfflineEvent.reportPkgDownloadFailed(
            appName,
            pkgInfo.pkgInfoName ?: "",
            pkgInfo.pkgVersion ?: "",
            pkgInfo.h5PkgVersion ?: "",
            true,
            patchErrCode,
            msg
        )
    }

    /**
     * 开始处理文件
     * file： 文件
     * isPatch只是为了上报
     */
    private fun applyPkg(isPatch: Boolean, file: File) {
        val pkgName = pkgInfo.pkgInfoName ?: ""
        val version = pkgInfo.pkgVersion ?: ""
        // 处理解压
        try {
            // use closes the stream after unpacking and refresh. The backup on the single executor
            // copies the file by path, not through this stream.
            FileInputStream(file).use { stream ->
                val unzip = OfflineUtils.unpackPackage(context, stream, version, pkgName, pkgInfo.h5PkgVersion)
                // 备份整包
                WebContainerConsts.getSingleExecutor().execute {
                    saveAllFileToCache(pkgName, version, file)
                }
                val bizVersion =
                    HbBizVersion(pkgName, version, "${unzip.env}/${unzip.h5VersionName}", unzip.env, pkgInfo.h5PkgVersion)
                // The force flag is true only for Type.Force. If offline() returns null, the
                // refresh is skipped but the task is still reported as successful.
                HbWebContainerManager.offline()?.refreshPkg(context, type == Type.Force, bizVersion)
                // 回调成功
                onTaskSuccess(isPatch)
            }
        } catch (e: Exception) {
            // Any exception from unpacking, submitting the backup or refreshing is reported as
            // ERROR_UNZIP_FAILED.
            onTaskFailed(ERROR_UNZIP_FAILED, "离线包解压报错: ${e.message}")
        }
    }

    // 是否可以即时生效，需要满足 是即时生效字段 && 4G/WiFi网络
    private fun canInstantEffect(): Boolean {
        // Either flag equal to 1 is enough. For example, diffPkgInstantEffect=0 with
        // pkgInstantEffect=1 continues to the network check.
        if (pkgInfo.diffPkgInstantEffect != 1 && pkgInfo.pkgInstantEffect != 1) {
            RealmLogger.debug(TAG, getPkgName() + " 即时加载字段都不为1, 不使用即时更新！")
            return false
        }
        // 判断网络类型
        val netStatus = NetworkUtils.getNetworkType(context)
        // Only 2G, 3G and no network are rejected; any other network type returned counts as
        // eligible.
        if (NetworkUtils.NetworkType.NETWORK_2G == netStatus) {
            RealmLogger.debug(TAG, getPkgName() + " 当前是2G网络, 不使用即时更新！")
            return false
        } else if (NetworkUtils.NetworkType.NETWORK_3G == netStatus) {
            RealmLogger.debug(TAG, getPkgName() + " 当前是3G网络, 不使用即时更新！")
            return false
        } else if (NetworkUtils.NetworkType.NETWORK_NO == netStatus) {
            RealmLogger.debug(TAG, getPkgName() + " 当前是无网络, 不使用即时更新！")
            return false
        }
        RealmLogger.debug(TAG, getPkgName() + " 使用即时更新！")
        return true
    }

    @WorkerThread
    override fun run() {
        // Only the first call does work. A repeated run on the same task returns without reporting
        // and without invoking taskFinish.
        if (state.compareAndSet(STATE_IDLE, STATE_RUNNING)) {
            RealmLogger.debug(TAG, "开始更新${pkgInfo.pkgInfoName}: ${pkgInfo.pkgVersion}")
            OfflineEvent.reportPkgDownloadStart(
                appName,
                pkgInfo.pkgInfoName ?: "",
                pkgInfo.pkgVersion ?: "",
                pkgInfo.h5PkgVersion ?: ""
            )
            startTime = System.currentTimeMillis()
            try {
                // 首先验证 是否能使用差分包
                // 存在diff，存在老包 即可走差分包
                val (oldFile, code) = prepareOldPkgForPatch()
                // One temp directory holds the diff, the merged file and the full package.
                val cacheDir = File(WebContainerConsts.getCacheDirectory(context, "hb_web_cache_temp"))
                if (code != RESULT_OK || oldFile == null) {
                    OfflineEvent.reportPatchRefused(
                        appName,
                        pkgInfo.pkgInfoName ?: "",
                        pkgInfo.pkgVersion ?: "",
                        pkgInfo.h5PkgVersion ?: "",
                        code
                    )
                } else {
                    patchMode = true // 走差分包
                    RealmLogger.debug(TAG, "${pkgInfo.pkgInfoName}: 开始下载差分包, 大小${pkgInfo.diffPkgSize}kb")
                    val (mergeFile, mergeCode) = downloadAndMergePatch(oldFile, cacheDir)
                    if (mergeFile != null && mergeCode == RESULT_OK) { // 差分包成功之后，开始执行差分包
                        RealmLogger.error(TAG, "<<<<< ${pkgInfo.pkgInfoName}: 差分包成功 >>>>>")
                        // Returning here skips the full download; the finally block still invokes
                        // taskFinish.
                        return applyPkg(true, mergeFile)
                    } else {
                        onPatchFailed(mergeCode)
                        // 差分包失败之后，走整包升级
                    }
                }
                // Reached when the patch path was refused or failed.
                patchMode = false
                RealmLogger.error(TAG, "${pkgInfo.pkgInfoName}: 走整包更新, 整包大小 ${pkgInfo.pkgSize}kb")
                val fullPkgStart = System.currentTimeMillis()
                val (fullPkgFile, fullPkgCode) = downloadFullPkg(cacheDir)
                if (fullPkgFile != null && fullPkgCode == RESULT_OK) { // 整包成功之后，开始执行整包
                    RealmLogger.error(
                        TAG,
                        "${pkgInfo.pkgInfoName}: 整包更新成功, 耗时: ${System.currentTimeMillis() - fullPkgStart}ms"
                    )
                    return applyPkg(false, fullPkgFile)
                }
                // Only reached when the full download failed; fullPkgCode is -100 or -101 from
                // downloadFile.
                onTaskFailed(fullPkgCode, "差分包和整包都下载失败")
            } catch (e: Exception) {
                // Unexpected exceptions from patch preparation or the downloads are reported with
                // code 200 and the exception message.
                onTaskFailed(200, "异常点: ${e.message}")
            } finally {
                // Runs after the success or failure callbacks for every started run, including
                // exceptions, so the owner learns which package name finished.
                taskFinish.invoke(pkgInfo.pkgInfoName ?: "")
            }
        }
    }

    private fun prepareOldPkgForPatch(): Pair<File?, Int> {
        // 1. 差分包能不能走
        val usePatch = HbWebContainerStrategy.isStrategyEnabled(16) // 打开差分开关
        if (!usePatch) {
            RealmLogger.debug(TAG, "${pkgInfo.pkgInfoName}: 差分包功能关闭")
            return Pair(null, ERROR_PATCH_DISABLED)
        }
        // All three diff fields must be present, because the URL and MD5 are passed to
        // downloadFile and the size is logged.
        if (pkgInfo.diffPkgUrl == null
            || pkgInfo.diffPkgSize == null
            || pkgInfo.diffPkgMd5 == null
        ) {
            RealmLogger.debug(TAG, "${pkgInfo.pkgInfoName}: 差分包属性错误（diffPkgUrl | diffPkgSize | diffPkgMd5）")
            return Pair(null, ERROR_PATCH_PROPERTY_INVALID)
        }
        // 2. 有之前老的版本作为旧包
        val pkgNameTmp = pkgInfo.pkgInfoName ?: ""
        // Only the stored version string is used, to locate the backup zip saved by
        // saveAllFileToCache.
        val bizVersionTmp: BasePkgInfo? = WebOfflineVersionManager.getBizVersion(pkgNameTmp)
        val versionTmp: String? = bizVersionTmp?.version
        if (versionTmp == null) {
            RealmLogger.debug(TAG, "${pkgInfo.pkgInfoName}: 不存在旧版本，不使用差分包升级")
            return Pair(null, ERROR_NO_OLD_VERSION)
        }
        // 3. 旧包还在，之前版本保存了zip包
        val dir: File? = WebContainerConsts.getBackupDir(context, pkgNameTmp, versionTmp)
        // The backup must exist as a regular file, meaning the copied zip rather than a directory.
        if (dir != null && dir.exists() && dir.isFile) {
            // 4. 当前如果走差分包，老的包是准确的
            val oldPkgMd5 = HbDeviceUtils.md5(dir)
            // Compared with the server's oldPkgMd5. On a mismatch the backup is deleted, so later
            // updates return ERROR_NO_OLD_FULL_PKG until a new backup is saved.
            return if (!TextUtils.equals(oldPkgMd5, pkgInfo.oldPkgMd5)) {
                RealmLogger.debug(TAG, "verifyPatch: 旧包的md5和服务端下发的md5不匹配，删除旧包，并且不应用差分包。")
                try {
                    dir.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Pair(null, ERROR_OLD_PKG_MD5_MISMATCH)
            } else {
                RealmLogger.debug(TAG, "verifyPatch: ${pkgInfo.pkgInfoName} 可以应用差分包。")
                Pair(dir, RESULT_OK)
            }
        } else {
            RealmLogger.debug(TAG, "${pkgInfo.pkgInfoName}: 不存在旧版本的整包，不使用差分包升级")
            return Pair(null, ERROR_NO_OLD_FULL_PKG)
        }
    }


    fun getPkgName(): String? {
        return pkgInfo.pkgInfoName
    }

    fun getState(): Int {
        // Returns one of the STATE_ constants.
        return state.get()
    }

    /**
     * Each call registers under a new UUID. For InstantEffect, a 500 ms timeout posted on the main
     * thread delivers failure if the task has not finished; other types wait with no timeout.
     */
    fun addListener(listener: TaskListener) {
        val uuid = UUID.randomUUID().toString()
        listenerMap[uuid] = listener
        if (this.type == Type.InstantEffect) { // 增加超时消息
            RealmLogger.debug(TAG, "${pkgInfo.pkgInfoName} 注册即时加载回调。")
            handler.postDelayed({
                this.onInstantEffectTimeout(uuid)
            }, 500L)
        }
    }

    /**
     * Chosen once in init and not changed later, since the setter is private and only init assigns
     * it.
     */
    enum class Type {
        InstantEffect, // 即时生效
        NextLaunchEffect, // 下次生效
        Force // 强制更新
    }
}

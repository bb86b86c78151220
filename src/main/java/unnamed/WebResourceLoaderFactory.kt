/*
 * Loads an offline web package and reports its environment and a WebViewCache loader through a
 * callback. loadPackage picks a branch by the package type string. Assets zips are unpacked inside
 * a task submitted through WebContainerConsts, and only after a successful unpack a backup copy of
 * the same zip is handed to a separate executor. Sdcard packages build the loader directly without
 * unpacking. Failures on the assets branch report call(null, null), while an unknown type or a
 * non-HbBizVersion sdcard package never calls back.
 */
package unnamed

import android.content.Context
import com.cytavel.hb.web.WebContainerConsts
import com.cytavel.hb.web.WebResourceLoader
import com.cytavel.hb.web.log.RealmLogger
import com.cytavel.hb.web.offline.cache.impl.MemoryCacheHolder
import com.cytavel.hb.web.offline.cache.impl.WebViewCache
import com.cytavel.hb.web.offline.core.OfflineContext
import com.cytavel.hb.web.offline.core.OfflineUtils
import com.cytavel.hb.web.offline.entity.HbBizVersion
import com.cytavel.hb.web.offline.entity.PkgVersionInfo
import com.cytavel.hb.web.util.HbDeviceUtils
import java.io.File
import java.io.InputStream

/**
 * WebResourceLoader工厂
 */
object WebResourceLoaderFactory {
    @JvmField
    val TAG: String = "WebResourceLoaderFactory"

    /**
     * 从assets压释包
     */
    private fun extractZipToFile(context: Context, assetsZipFileName: String, bizNameStr: String, zipVersion: String) {
        // Exceptions are printed and dropped; a missing asset or a null backup directory returns
        // with nothing copied, and the return inside use still closes the stream.
        try {
            val inputStream: InputStream =
                HbDeviceUtils.openAsset(context, assetsZipFileName) ?: return
            inputStream.use {
                val backZip: File = WebContainerConsts.getBackupDir(context, bizNameStr, zipVersion) ?: return
                OfflineUtils.copyStream(it, backZip.absolutePath)
            }
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
    }

    /**
     * 加载assets包
     */
    private fun loadAssetsPackage(
        context: OfflineContext, pkgVersionInfo: PkgVersionInfo,
        call: (String?, WebResourceLoader?) -> Unit
    ) {
        val curVersion = pkgVersionInfo.curVersion
        val bizNameStr = pkgVersionInfo.bizNameStr
        // The callback is invoked from inside the submitted task rather than from this method.
        WebContainerConsts.submitTask {
            unzipAssetsPackage(curVersion, context, bizNameStr, call, pkgVersionInfo)
        }
    }

    /**
     * 释放assets下的zip包
     *
     * @param zipVersion 压缩包版本，版本对应压释出的目录，从assets中加载离线包zip文件名
     * @param bizNameStr 业务类型
     */
    private fun unzipAssetsPackage(
        zipVersion: String,
        context: OfflineContext,
        bizNameStr: String,
        call: (String?, WebResourceLoader?) -> Unit,
        pkgVersionInfo: PkgVersionInfo
    ) {
        // The version names the asset, e.g. version 1.2.0 opens hb_offline/1.2.0.zip.
        val assetsZipPkgName = "hb_offline/$zipVersion.zip"
        try {
            // A missing asset reports call(null, null) and returns early.
            val inputStream: InputStream = HbDeviceUtils.openAsset(context.context, assetsZipPkgName) ?: run {
                call.invoke(null, null)
                return
            }
            RealmLogger.debug(
                TAG,
                "$bizNameStr 开始从assets本地压缩包解压离线包 $zipVersion.zip"
            )

            //释放zip文件，本地压缩包会进行一次临时备份
            inputStream.use {
                // The unpack result supplies env and h5VersionName, which build the local path
                // below.
                val hbWebLocalPkgResult = OfflineUtils.unpackPackage(
                    context.context,
                    it,
                    zipVersion,
                    bizNameStr,
                    pkgVersionInfo.deployVersionStr
                )
                RealmLogger.debug(TAG, "$bizNameStr zip释放完成 ！版本号为$zipVersion")
                // A null env throws here and the outer catch turns it into call(null, null).
                val env: String = hbWebLocalPkgResult.env!!
                val versionPath = WebContainerConsts.getBizVersionDir(context.context, bizNameStr, zipVersion)
                //构成文件路由
                val envVersion: String =
                    "/" + env + "/" + hbWebLocalPkgResult.h5VersionName
                // The path is the version directory plus /env/h5VersionName, e.g. env test and
                // name 5 give versionDir/test/5.
                val localPath: String = File(versionPath, envVersion).absolutePath
                // Keyed by bizNameStr and curVersion, the same pair the sdcard branch uses.
                val memoryCache = MemoryCacheHolder.getOrCreateCache(context.context, pkgVersionInfo.bizNameStr, pkgVersionInfo.curVersion)
                // The callback runs inside use, before the backup copy is queued.
                call.invoke(
                    env, WebViewCache(
                        bizNameStr,
                        env,
                        localPath,
                        memoryCache
                    )
                )
            }
            //异步从assets释放工程，保险，离线文件备份一次
            extractInBackground(context.context, assetsZipPkgName, bizNameStr, zipVersion)
        } catch (e: Exception) {
            // Any failure after the asset opens, in unpacking, env or the callback, lands here,
            // skips the backup copy and reports null, null.
            e.printStackTrace()
            call.invoke(null, null)
        }
    }

    /**
     * Hands extractZipToFile to the executor from getSingleExecutor; failures there are only
     * printed and never reach the callback.
     */
    private fun extractInBackground(
        context: Context, assetsZipPkgName: String, bizNameStr: String,
        zipVersion: String
    ) {
        WebContainerConsts.getSingleExecutor().execute {
            //从assets释放工程
            extractZipToFile(context, assetsZipPkgName, bizNameStr, zipVersion)
        }
    }

    /**
     * 加载sdcard离线包
     */
    private fun loadSdcardPackage(
        context: OfflineContext, pkgVersionInfo: PkgVersionInfo,
        call: (String?, WebResourceLoader?) -> Unit
    ) {
        val bizNameStr = pkgVersionInfo.bizNameStr
        // Only HbBizVersion supplies realEnv and getPath, so any other PkgVersionInfo leaves the
        // callback uninvoked.
        if (pkgVersionInfo is HbBizVersion) {
            val hbBizVersion = pkgVersionInfo
            val env: String = hbBizVersion.realEnv()
            val versionDir: String =
                WebContainerConsts.getBizVersionDir(context.context, bizNameStr, hbBizVersion.version)
            // Nothing is unpacked here; the directory comes from version while the memory cache
            // key uses curVersion.
            call.invoke(
                env,
                WebViewCache(
                    bizNameStr,
                    env,
                    versionDir + "/" + hbBizVersion.getPath(),
                    MemoryCacheHolder.getOrCreateCache(context.context, pkgVersionInfo.bizNameStr, pkgVersionInfo.curVersion)
                )
            )
        }
    }

    /**
     * 加载工程
     */
    fun loadPackage(
        context: OfflineContext, pkgVersionInfo: PkgVersionInfo,
        call: (String?, WebResourceLoader?) -> Unit
    ) {
        // Types match by exact string; any other value does nothing and the callback is never
        // called.
        val type = pkgVersionInfo.getType()
        if (type == "type_assets_zip") {
            loadAssetsPackage(context, pkgVersionInfo, call)
        } else if (type == "type_sdcard_file") {
            loadSdcardPackage(context, pkgVersionInfo, call)
        }
    }
}

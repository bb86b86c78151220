/*
 * Unpacks offline web packages and supports their storage. unpackPackage builds the per-biz,
 * per-version directory and streams the zip into it through resolvePackage and unzipPackage. Only
 * after the result passes verify does it record the version with WebOfflineVersionManager and
 * generate the preload page. Any failure asks for that directory to be deleted and rethrows.
 * loadAssetPackages reads the bundled package list from assets, and compareVersions orders version
 * strings. The other helpers copy or delete files, cache the app version name and add CORS headers
 * to responses.
 */
package com.cytavel.hb.web.offline.core

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.webkit.WebResourceResponse
import app.util3.VersionComparator
import com.cytavel.hb.web.WebContainerConsts
import com.cytavel.hb.web.beta.PreLoadHtmlCreator
import com.cytavel.hb.web.exception.PkgZipException
import com.cytavel.hb.web.log.RealmLogger
import com.cytavel.hb.web.offline.entity.HbWebLocalPkgResult
import com.cytavel.hb.web.offline.entity.LocalPackageItem
import com.cytavel.hb.web.util.HbDeviceUtils
import org.json.JSONArray
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream

object OfflineUtils {

    /**
     * Set by the first successful lookup in getVersionName and then kept for the life of the
     * process.
     */
    private var cachedVersionName: String? = null
    @JvmField
    val TAG = "OfflineUtils"


    /**
     * Children are removed before their directory because File.delete only removes an empty
     * directory. Exceptions are printed rather than thrown, so a partly deleted tree can remain
     * without the caller knowing.
     */
    fun deleteRecursively(folder: File) {
        try {
            if (folder.isDirectory) {
                // listFiles returns null when the directory cannot be read; in that case only the
                // delete of the folder itself is tried.
                val children = folder.listFiles()
                if (children != null) {
                    for (child in children) {
                        deleteRecursively(child)
                    }
                }
            }
            folder.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 直接通过 Java IO 复制文件
     */
    @Throws(IOException::class)
    fun copyFile(allFile: File, path: String) {
        // require throws IllegalArgumentException, which the IOException catch below does not
        // wrap, so these two cases reach the caller as that type.
        require(allFile.exists()) { "源文件不存在: ${allFile.absolutePath}" }
        require(allFile.isFile) { "源路径不是文件: ${allFile.absolutePath}" }
        try {
            // The stream is handed over to copyStream, which closes it through use.
            val inputStream = allFile.inputStream()
            copyStream(inputStream,path)
        } catch (e: IOException) {
            throw IOException("文件复制失败: ${e.message}", e)
        }
    }


    /**
     * 将输入流复制到目标路径，使用 use 自动关闭流
     */
    @Throws(IOException::class)
     fun copyStream(
        inputStream: InputStream,
        path: String
    ) {
        try {
            val targetFile = File(path)
            // Missing parent directories are created, and an existing target file is overwritten
            // by FileOutputStream.
            targetFile.parentFile?.takeIf { !it.exists() }?.mkdirs()
            inputStream.use { fis ->
                FileOutputStream(targetFile).use { fos ->
                    fis.copyTo(fos) // Kotlin 标准库扩展函数，自动处理缓冲
                }
            }
        } catch (e: IOException) {
            throw IOException("文件复制失败: ${e.message}", e)
        }
    }


    /**
     * 安全获取包版本号（缓存避免重复查询）
     */
    fun getVersionName(context: Context): String? {
        // An empty value counts as not cached, so a null or empty versionName is queried again on
        // every call.
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName
        }
        try {
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            // A NameNotFoundException is ignored, and the cached value, possibly null, is
            // returned.
            pi?.let { cachedVersionName = it.versionName }
        } catch (ignore: PackageManager.NameNotFoundException) {}
        return cachedVersionName
    }

    fun loadAssetPackages(context: Context): Map<String, LocalPackageItem>? {
        //检查目录列表中,是否有对应的offweb.json配置文件和json文件说明的pkg文件
        val assetDir = "hb_offline"
        // assets.list gives only the direct children of hb_offline, so each zip must sit next to
        // offweb.json.
        val files = context.assets.list(assetDir) ?: return null
        val hasJson = listOf(*files).contains("offweb.json")
        if (!hasJson) return null
        try {
            val localPkgMap: MutableMap<String, LocalPackageItem> = HashMap()
            // Expects a JSON array of objects with string fields version, bizName and
            // h5PkgVersion. A missing field makes getString throw, and the catch then returns null
            // for the whole list.
            val `is` = HbDeviceUtils.openAsset(context, "$assetDir/offweb.json") ?: return null
            val fileString = `is`.use { it.readBytes().toString(Charsets.UTF_8) }
            val jsonArray = JSONArray(fileString)
            for (i in 0 until jsonArray.length()) {
                val packageItem = jsonArray.getJSONObject(i)
                val version = packageItem.getString("version")
                val bizName = packageItem.getString("bizName")
                val h5PkgVersion = packageItem.getString("h5PkgVersion")
                // Entries are keyed by bizName, so a later entry replaces an earlier one for the
                // same biz. For example, version "1.2.0" is kept only if "1.2.0.zip" is listed,
                // while "group_3" is always skipped with a warning.
                if (!version.startsWith("group_") && listOf(*files).contains("$version.zip")) {
                    val pkg = LocalPackageItem(version, bizName, h5PkgVersion)
                    localPkgMap[bizName] = pkg
                } else {
                    RealmLogger.warn(
                        TAG,
                        "loadLocalJson: 无对应的" + version + ".zip文件在assets中(group_xx版本不再支持)"
                    )
                }
            }
            // Can be empty but non-null when no entry qualifies.
            return localPkgMap
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * 比较离线包版本号
     *
     * @param oldVersion 旧版本号
     * @param newVersion 新版本号
     * @return 相等返回0；旧版本以group_开头而新版本不是时返回1；都以group_开头时按字符串比较；其余按版本号逐段比较
     */
    fun compareVersions(oldVersion: String, newVersion: String): Int {
        if (TextUtils.equals(oldVersion, newVersion)) {
            return 0
        }
        // An old group_ version against a plain new one always gives 1. A plain old version
        // against a group_ one falls through to the part-by-part order.
        if (oldVersion.startsWith("group_")) {
            // Plain string order applies here, so "group_10" against "group_9" gives a negative
            // result because '1' sorts before '9'.
            if (newVersion.startsWith("group_")) {
                //都是多包模式的情况
                return oldVersion.compareTo(newVersion)
            }
            return 1
        }
        //按版本号逐段比较（"1.10.0" 比 "1.9.0" 新）
        return VersionComparator.compareVersions(oldVersion, newVersion)
    }


    /**
     * 解压并处理离线包
     */
     fun unpackPackage(
        context: Context,
        inputStream: InputStream,
        version: String,
        biz: String,
        minVersion: String?
    ): HbWebLocalPkgResult {
        val start = System.currentTimeMillis()
        var targetDir: String? = null
        try {
            // Assigned before any later step can fail, so the catch can delete it; if
            // getBizVersionDir itself throws, it stays null and nothing is deleted.
            targetDir = WebContainerConsts.getBizVersionDir(context, biz, version)
            val pkgResult = resolvePackage(inputStream, targetDir)
            // A null result also covers a home directory that could not be created.
            if (pkgResult == null || !pkgResult.verify()) {
                RealmLogger.warn(TAG, "$biz unpackPackage离线包失败，解析压缩包的结构错误")
                HbDeviceUtils.deleteRecursively(File(targetDir))
                // Thrown inside the try, so the catch logs again, asks for the directory to be
                // deleted again and rethrows this exception.
                throw PkgZipException()
            }
            // The !! throw NullPointerException, handled by the catch like any other failure, if
            // either directory name was not found in the archive. The stored path
            // env/h5VersionName is the same directory given to PreLoadHtmlCreator below.
            WebOfflineVersionManager.updateVersion(biz, version, pkgResult.h5VersionName!!, pkgResult.env!!, minVersion)
            RealmLogger.warn(TAG, "$biz unpackPackage离线包成功，当前版本号 " + version + ", 耗时" + (System.currentTimeMillis() - start) + "ms")
            PreLoadHtmlCreator.generate("$targetDir/${pkgResult.env}/${pkgResult.h5VersionName}")
            return pkgResult
        } catch (e: Exception) {
            RealmLogger.warn(TAG, "$biz unpackPackage离线包失败，$e")
            targetDir?.let { HbDeviceUtils.deleteRecursively(File(it)) }
            throw e
        }
    }


    /**
     * 解压离线包
     */
    private fun resolvePackage(inputStream: InputStream, home: String): HbWebLocalPkgResult? {
        val homeDir = File(home)
        // The result of mkdirs is not used; existence is checked again instead, and null is
        // returned if the directory still does not exist.
        if (!homeDir.exists()) {
            homeDir.mkdirs()
        }
        if (!homeDir.exists()) {
            return null
        }
        val pkgResult = unzipPackage(inputStream, home)
        RealmLogger.warn(TAG, "resolvePackage: $pkgResult")
        if (!pkgResult.verify()) {
            return null
        }
        return pkgResult
    }

    private fun unzipPackage(inputStream: InputStream, home: String): HbWebLocalPkgResult {
        var env: String? = null
        var h5HomeDir: String? = null
        val buffer = ByteArray(4096)
        // Wraps the stream in a buffer unless the caller already did. Neither stream is closed
        // here.
        val bis = if (inputStream is BufferedInputStream) inputStream else BufferedInputStream(inputStream, 8192)
        val zis = ZipInputStream(bis)
        try {
            val rootDir = File(home)
            if (!rootDir.exists()) {
                rootDir.mkdirs()
            }
            var entry = zis.nextEntry
            // Counts directory entries in archive order: the last name part of the first becomes
            // env, that of the second becomes h5HomeDir, and later ones are only created. For
            // example, entries "prod/", "prod/h5_1/" and "prod/h5_1/js/" give env "prod" and
            // h5HomeDir "h5_1".
            var step = 0
            while (entry != null) {
                // outPath joins home and the raw entry name. The canonical check below appends a
                // separator so that a sibling such as home + "2" does not pass as inside home.
                val outPath = home + File.separator + entry.name
                val entryName = entry.name
                // Mac metadata folders, source maps and .gz entries are not extracted.
                if (entryName.startsWith("__MACOSX") || entryName.endsWith(".map") || entryName.endsWith(".gz")) {
                    // 忽略特定文件
                } else if (!File(outPath).canonicalPath.startsWith(rootDir.canonicalPath + File.separator)) {
                    // 跳过路径越出解压目录的条目
                } else if (entry.isDirectory) {
                    val dir = File(outPath)
                    dir.mkdirs()
                    if (step == 0) {
                        env = dir.name
                    }
                    if (step == 1) {
                        h5HomeDir = dir.name
                    }
                    step++
                } else {
                    // 处理 html 文件注入逻辑
                    if (outPath.endsWith(".html")) {
                        // HTML entries are read whole into memory and rewritten, while other files
                        // are copied in 4096-byte chunks. File entries need their directory to
                        // exist already from an earlier directory entry, because no parent is
                        // created here.
                        injectOfflineMode(zis, File(outPath))
                    } else {
                        val fos = FileOutputStream(outPath)
                        var len: Int
                        // read returns -1 at the end of the current entry, which ends the loop.
                        while (zis.read(buffer).also { len = it } > 0) {
                            fos.write(buffer, 0, len)
                        }
                        fos.close()
                    }
                }
                // Closes only the current entry; nextEntry then moves on, or returns null at the
                // end of the archive.
                zis.closeEntry()
                entry = zis.nextEntry
            }
        } catch (e: Exception) {
            // Rethrown after printing, so unpackPackage's catch removes the directory.
            e.printStackTrace()
            // A broken or half-written package must not pass as unpacked.
            throw e
        }
        // Either name can be null when the archive has fewer than two directory entries.
        return HbWebLocalPkgResult(env, h5HomeDir)
    }

    private fun injectOfflineMode(zis: InputStream, htmlFile: File) {
        // readBytes stops at the end of the current zip entry and leaves zis open for the next
        // entry.
        val bytes = zis.readBytes()
        val htmlContent = String(bytes, Charsets.UTF_8)
        try {
            if (TextUtils.isEmpty(htmlContent)) return htmlFile.writeBytes(bytes)
            val vv = "<script>window.offlineMode=1;</script>"
            // Pages that already carry the marker are written unchanged, so the script is not
            // added twice.
            if (htmlContent.contains(vv)) return htmlFile.writeBytes(bytes)
            // Every "</head>" occurrence is replaced. A page without one is written back with its
            // content unchanged. writeText uses UTF-8 by default.
            val res = htmlContent.replace(
                "</head>",
                "<script>window.offlineMode=1;</script>" + "</head>"
            )
            htmlFile.writeText(res)
        } catch (exc: Exception) {
            exc.printStackTrace()
            throw exc
        }
    }

    /**
     * 给可HTML页面注入跨域访问权限(响应头)
     */
    fun addCorsHeaders(response: WebResourceResponse?) {
        if (null != response) {
            // The headers are added only when no Access-Control-Allow-Origin key is present, so
            // server-supplied CORS headers are kept. The key match is case-sensitive. Assigning
            // responseHeaders back is what attaches a newly created map.
            var headers = response.responseHeaders
            if (null == headers) {
                headers = HashMap()
            }
            if (!headers.containsKey("Access-Control-Allow-Origin")) {
                headers["Access-Control-Allow-Origin"] = "*"
                headers["Access-Control-Allow-Methods"] = "GET, POST, PUT, DELETE, HEAD, OPTIONS"
                headers["Access-Control-Allow-Headers"] = "*"
                response.responseHeaders = headers
            }
        }
    }

}

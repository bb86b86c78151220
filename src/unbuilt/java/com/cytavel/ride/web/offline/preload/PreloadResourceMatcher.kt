/*
 * Preloads selected files from the current offline package into memory so a WebView can be served
 * from memory. The file names come from a newline-separated list in a key-value cache.
 * preloadResourceStream reads each named file on the manager's executor and stores the bytes in
 * jsFileCache2. match later returns those bytes as a WebResourceResponse. Reads are asynchronous,
 * so a match that arrives before a read finishes misses and returns null. The ConcurrentHashMap
 * lets executor threads write while callers of match read.
 */
package com.cytavel.ride.web.offline.preload

import android.webkit.WebResourceResponse
import com.cytavel.common.utils.HBAnoleCacheUtils
import com.cytavel.ride.web.offline.HBOfflineWebManager
import com.cytavel.ride.web.offline.utils.HBOfflinePkgUtil
import com.cytavel.ride.web.offline.utils.LogToFile
import com.cytavel.ride.web.offline.utils.OfflineStringUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.ConcurrentHashMap

/**
 *    Desc :  预加载页面先行关联资源
 *
 */
object PreloadResourceMatcher {
    /**
     * Set to null when the cached list is missing, which makes match return null; it starts as an
     * empty list, so match proceeds before any preload but finds no bytes.
     */
    var jsFileList: MutableList<String>? = mutableListOf()
    /**
     * preCacheMaxCount only sets the map's initial capacity; nothing here limits the number of
     * entries.
     */
    var jsFileCache2: ConcurrentHashMap<String, ByteArray> =
        ConcurrentHashMap(HBOfflineWebManager.getInstance().offlineConfig.preCacheMaxCount)

    fun preloadResourceStream() {
        // A preCacheMaxCount of zero or less turns off both preloading and matching.
        if (HBOfflineWebManager.getInstance().offlineConfig.preCacheMaxCount <= 0) {
            return
        }
        val jsfileListStr = HBAnoleCacheUtils.getString("findBigJsAndCssFile", "")

        if (jsfileListStr == null) {
            jsFileList = null
            return
        } else {
            // The list holds one file name per line; for example, "a.js\nb.css" becomes ["a.js",
            // "b.css"].
            jsFileList = jsfileListStr.split("\n").toMutableList()
        }


        jsFileList?.forEach { jsName ->
            val tempt = System.currentTimeMillis()
            // This return leaves preloadResourceStream itself, not just the current item, so an
            // empty bizList stops the whole loop.
            if (HBOfflineWebManager.getInstance().bizList.isEmpty()) {
                return
            }

            // Each name is read in its own task; tempt is taken before submission, so the logged
            // time includes time spent waiting in the queue.
            HBOfflineWebManager.getInstance().executor.execute {


                // Only the first biz package is searched.
                val biz = HBOfflineWebManager.getInstance().bizList[0]
                val filePath =
                    OfflineStringUtils.appendUnsafeString(
                        arrayOf(
                            HBOfflinePkgUtil.getBisDir(biz),
                            File.separator,
                            "cur",
                            File.separator,
                            HBOfflineWebManager.getInstance().offlineConfig.envTag
                        )
                    )
                val curDir: File = File(filePath)
                val isCurDirExist = curDir.exists() && curDir.isDirectory
                var current = ""
                if (isCurDirExist) {
                    // Takes whichever entry listFiles returns first; a missing or empty directory
                    // leaves current empty.
                    current = File(filePath).listFiles()?.firstOrNull()?.absolutePath ?: ""
                }

                val jsFile = File(current, jsName)

                try {
                    if (jsFile.exists() && jsFile.isFile) {
                        var fileInputStream = FileInputStream(jsFile)
                        var bos = ByteArrayOutputStream()
                        val bufferSize = 1024
                        val buffer = ByteArray(bufferSize)
                        try {
                            // Copies the file in 1024-byte chunks until read returns -1.
                            var length = fileInputStream.read(buffer)

                            while (length > -1) {
                                bos.write(buffer, 0, length)
                                length = fileInputStream.read(buffer)
                            }
                            bos.flush()
                        } finally {
                            fileInputStream.close()
                        }

                        // The key is the bare name from the list, which match compares with the
                        // last URL path segment.
                        jsFileCache2[jsName] = bos.toByteArray()


                        LogToFile.d("cacheWeb", "提前准备$jsName 耗时:${System.currentTimeMillis() - tempt}")
                    }
                } catch (e: Exception) {
                }
            }
        }
    }


    //核心逻辑
    /**
     * 读取文件的逻辑
     * 从 jsFileCache2 中直接读取已缓存的文件
     */
    fun match(url: String): WebResourceResponse? {
        //根据url获取fileName在获取到byte
        if (HBOfflineWebManager.getInstance().offlineConfig.preCacheMaxCount <= 0) {
            return null
        }

        if (jsFileList == null) {
            return null
        }
        // For example, a URL ending in "/static/app.js" gives "app.js"; any query string stays
        // part of the name, so a lookup for that URL misses.
        val jsName = url.split("/").last()

        // Only the two fixed prefixes are accepted, over either http or https.
        if ((url.startsWith("http://m.app.example/") || url.startsWith("https://m.app.example/")) &&
            (url.endsWith(jsName + "#/") || url.endsWith(jsName))
        ) {
            //走缓存路径
            val byteArray = jsFileCache2[jsName]
            if (byteArray != null) {
                val fileInputStream = ByteArrayInputStream(byteArray)
                LogToFile.d("cacheWeb", "(缓存),fileStream.available():" + fileInputStream.available())

                // An empty cached file returns null, the same as a miss.
                if (fileInputStream.available() > 0) {
                    // Each call wraps the bytes in a new stream, so repeated matches each read the
                    // full content; the charset is UTF-8 for every type.
                    return WebResourceResponse(getMimeType(jsName), "UTF-8", fileInputStream)
                }
            }


        }
        return null
    }

    /**
     * 根据url后缀名获取mimeType
     */
    private fun getMimeType(jsName: String): String {
        // The suffix is tested without a dot: "page.html" maps to text/html, "app.js" maps to
        // application/javascript, and anything unmatched maps to application/octet-stream.
        if (jsName.endsWith("html")) {
            return "text/html"
        }
        if (jsName.endsWith("css")) {
            return "text/css"
        }
        return if (jsName.endsWith("js")) {
            "application/javascript"
        } else "application/octet-stream"
    }
}

/*
 * Stateless helpers for image handling. They pull file names, quality values and expiry times out
 * of URLs, check whether a host is listed or a URL looks like an image, and pick a file name for
 * an ImageInfo. Each URL helper answers empty, 0 or false on null or empty input and on parse
 * exceptions instead of throwing.
 */
package com.hb.ride.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.hb.ride.fileupload.bean.ImageInfo
import java.io.File
import kotlin.math.roundToInt
import kotlin.random.Random

object FileUtil {

    /**
     * Case-insensitive, and anchored to the end so the extension must close the path or come right
     * before a query: "x.JPG?w=1" matches, "x.jpg/thumb" and "x.png#frag" do not.
     */
    private const val IMAGE_URL_PATTERN = "(?i)\\.(jpg|jpeg|png|gif|bmp)(\\?.*)?$"

    private val imageExtensionRegex = Regex(IMAGE_URL_PATTERN)

    /**
     * 图片地址的域名白名单
     */
    private val whiteList: List<String> by lazy {
        // Hosts are compared against these entries in isWhiteListedHost, either as an exact match
        // or as a subdomain.
        listOf(
            "alpha-storage.example",
            "beta-files.example",
            "gamma-storage.example",
            "delta-media.example",
            "epsilon-media.example",
            "zeta-settings.example"
        )
    }

    /**
     * Builds six characters from the 62-character alphabet, for example "aZ3k9Q.png"; names are
     * not checked for uniqueness, so separate calls can in rare cases collide.
     */
    private fun generateRandomFileName(extension: String): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        val randomString = buildString {
            repeat(6) {
                append(chars[Random.nextInt(chars.length)])
            }
        }
        return "$randomString.$extension"
    }

    /**
     * 从URL中提取文件名和扩展名
     * @param url 图片的URL地址
     * @return 文件名，如果无法提取则返回空字符串
     */
    fun getFileNameFromUrl(url: String?): String {
        if (url.isNullOrEmpty()) return ""

        return try {
            val uri = Uri.parse(url)
            val path = uri.path ?: return ""
            if (path.isEmpty()) return ""

            // 移除开头的斜杠并按/分割
            val segments = path.removePrefix("/").split("/")
            // split always returns at least one element, so this fallback is not taken; a trailing
            // slash such as "/img/" leaves "" as the last segment, and "" is returned.
            val lastSegment = segments.lastOrNull() ?: return ""

            // 处理查询参数
            return lastSegment.split("?")[0]
        } catch (e: Exception) {
            ""
        }
    }

    fun getQualityFromUrl(url: String?): Int {
        if (url.isNullOrEmpty()) return 0
        
        return try {
            // Decoding first lets percent-encoded separators such as "%2C" match the comma in the
            // pattern below.
            var decodedUrl = Uri.decode(url) // 解码URL
            // Only quality settings that appear after this processing marker count; a URL without
            // the marker gives 0.
            val x = decodedUrl.indexOf("x-oss-process=image")
            if (x == -1) return 0
            
            // 查找 /quality, 后面的 Q
            val qualityPattern = "/quality,[qQ]_([\\d.]+)|/quality,quality_([\\d.]+)".toRegex()
            
            // An unmatched alternative leaves its group as "", so the first non-empty group is the
            // value that matched: "x-oss-process=image/resize,w_100/quality,q_80" gives 80, and
            // "quality,Q_75.6" rounds to 76.
            val qualityValue = qualityPattern.find(decodedUrl, startIndex = x)?.let { matchResult ->
                // 从捕获组中获取第一个非空的值
                matchResult.groupValues.drop(1)
                    .firstOrNull { it.isNotEmpty() }
                    ?.let { value ->
                        // 尝试解析为 Double，如果是小数则进行四舍五入
                        if (value.contains(".")) {
                            value.toDouble().roundToInt()
                        } else {
                            value.toInt()
                        }
                    }
            } ?: 0
            
            qualityValue
        } catch (e: Exception) {
            0
        }
    }

    /**
     * 从ImageInfo中获取带扩展名的文件名
     * @param imageInfo 图片信息
     * @return 带扩展名的文件名
     */
    fun getFileName(imageInfo: ImageInfo): String? {
        // 1. 尝试从文件路径获取文件名
        imageInfo.filePath?.takeIf { it.isNotBlank() }?.let { path ->
            return File(path).name
        }

        // 2. 尝试从Bitmap获取文件名
        imageInfo.bitmap?.let { bitmap ->
            if (!bitmap.isRecycled) {
                // Priority is filePath, then a bitmap that has not been recycled, then base64; a
                // recycled bitmap falls through to the base64 check. Alpha picks png so
                // transparency survives, and the random name differs on each call.
                val extension = if (bitmap.hasAlpha()) "png" else "jpg"
                return generateRandomFileName(extension)
            }
        }

        // 3. 尝试从Base64获取文件名
        imageInfo.imageBase64?.takeIf { it.isNotBlank() }?.let { base64 ->
            val extension = when {
                // Only a data-URI prefix is recognized; raw base64 without a prefix, or any other
                // MIME type, gets png.
                base64.startsWith("data:image/png", ignoreCase = true) -> "png"
                base64.startsWith("data:image/jpeg", ignoreCase = true) ||
                        base64.startsWith("data:image/jpg", ignoreCase = true) -> "jpg"

                else -> "png" // 默认png
            }
            return generateRandomFileName(extension)
        }

        // Reached when there is no usable path, bitmap or base64 source.
        return null
    }

    fun getAssetUrl(fileName: String, context: Context): String {
        val sb = StringBuilder()
        sb.append("file:///android_asset")
        return sb.append("/").append(fileName).toString()
    }

    fun isWhiteListedHost(url: String?): Boolean {
        if(url.isNullOrEmpty())
            return false
        val host = try {
            // Lowercasing makes the comparison case-insensitive, since list entries are lowercase.
            Uri.parse(url).host?.lowercase()
        } catch (e: Exception) {
            null
        }
        if (host.isNullOrEmpty())
            return false
        // The leading dot matters: for a listed domain d, "img.d" matches but "evild" does not.
        return whiteList.any { domain -> host == domain || host.endsWith(".$domain") }
    }

    /**
     * 检查URL是否为图片地址
     * @param url 图片URL
     * @return true表示是图片URL
     */
    fun isImageUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        // Because the pattern ends in "$", an extension in the middle of the path does not count.
        return imageExtensionRegex.containsMatchIn(url)
    }

    /**
     * 检查URL是否过期
     * @param url 图片URL
     * @return true表示URL已过期
     */
    fun isUrlExpired(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false

        return try {
            // Expires is read as epoch seconds, and the URL counts as expired 120 s early: with
            // Expires=1000, a current time of 881 gives 881 > 880, so it is expired. A URL without
            // a numeric Expires is never considered expired.
            val uri = Uri.parse(url)
            // 从查询参数中获取过期时间戳
            val expires = uri.getQueryParameter("Expires")?.toLongOrNull() ?: return false

            // 获取当前时间戳(秒)
            val currentTime = System.currentTimeMillis() / 1000

            // 预留2分钟的过期缓冲时间
            val isExpired = currentTime > expires - 120

            isExpired
        } catch (e: Exception) {
            false
        }
    }
}

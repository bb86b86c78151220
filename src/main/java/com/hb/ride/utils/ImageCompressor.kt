/*
 * Re-encodes images from a file path, a Base64 string or a Bitmap as JPEG, lowering quality by 5
 * per pass until the output fits the optional size limit. Every variant runs the same loop; they
 * differ in where the bitmap comes from, whether it is recycled afterwards, and whether failure
 * gives null or an empty array.
 */
package com.hb.ride.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File

object ImageCompressor {
    /**
     * 压缩图片文件
     * @param filePath 图片文件路径
     * @param maxSizeKb 最大文件大小(KB)
     * @param quality 初始压缩质量(0-100)
     * @return 压缩后的图片字节数组，如果图片无法解码则返回null
     */
    fun compressFile(filePath: String, maxSizeKb: Int? = null, quality: Int? = 100): ByteArray? {
        val file = File(filePath)
        // The file is decoded at full resolution with no sampling; input that cannot be decoded
        // gives null.
        val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: return null
        var compressQuality = quality ?: 100
        var compressedBytes: ByteArray
        val outputStream = ByteArrayOutputStream()

        // Without maxSizeKb this runs a single pass at the given quality. With a limit, a start of
        // 100 tries 100, 95, … 5 and stops once quality reaches 0, so the last result can still
        // exceed the limit; a start of 12 tries 12, 7 and 2.
        do {
            outputStream.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, outputStream)
            compressedBytes = outputStream.toByteArray()
            compressQuality -= 5
        } while (maxSizeKb != null && compressedBytes.size > maxSizeKb * 1024 && compressQuality > 0)

        // The bitmap was decoded here and is not shared, so it is recycled once the bytes are
        // taken.
        bitmap.recycle()
        return compressedBytes
    }

    /**
     * 压缩Base64格式的图片
     * @param base64 Base64字符串
     * @param maxSizeKb 最大文件大小(KB)
     * @param quality 初始压缩质量(0-100)
     * @return 压缩后的图片字节数组
     */
    fun compressBase64(base64: String, maxSizeKb: Int?, quality: Int?): ByteArray {
        return try {
            // Everything up to the first comma is dropped, which strips a data-URI header such as
            // "data:image/jpeg;base64,".
            val imageBytes = if (base64.contains(",")) {
                // 处理 data:image/jpeg;base64,xxx 格式
                Base64.decode(base64.substringAfter(","), Base64.DEFAULT)
            } else {
                // 处理纯base64格式
                Base64.decode(base64, Base64.DEFAULT)
            }
            val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                ?: return ByteArray(0)
            var compressQuality = quality ?: 100
            var compressedBytes: ByteArray
            val outputStream = ByteArrayOutputStream()

            do {
                outputStream.reset()
                bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, outputStream)
                compressedBytes = outputStream.toByteArray()
                compressQuality -= 5
            } while (maxSizeKb != null && compressedBytes.size > maxSizeKb * 1024 && compressQuality > 0)

            bitmap.recycle()
            compressedBytes
        } catch (e: Exception) {
            // Invalid Base64 throws IllegalArgumentException and lands here, so the caller gets an
            // empty array rather than an exception.
            ByteArray(0)
        }
    }

    /**
     * 压缩Bitmap图片
     * @param bitmap 原始Bitmap
     * @param maxSizeKb 最大文件大小(KB)
     * @param quality 初始压缩质量(0-100)
     * @return 压缩后的图片字节数组
     */
    fun compressBitmap(bitmap: Bitmap, maxSizeKb: Int?, quality: Int?): ByteArray {
        return try {
            // The bitmap belongs to the caller: a recycled one gives an empty array, and this
            // method never recycles it.
            if (bitmap.isRecycled) return ByteArray(0)

            var compressQuality = quality ?: 100
            // The "!!" below is reached only when maxSizeKb is non-null, because "&&"
            // short-circuits.
            val maxFileSize = maxSizeKb?.times(1024)
            var compressedBytes: ByteArray
            val outputStream = ByteArrayOutputStream()

            do {
                // 重置流
                outputStream.reset()

                // 压缩图片
                bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, outputStream)
                compressedBytes = outputStream.toByteArray()

                compressQuality -= 5

            } while (maxSizeKb != null && compressedBytes.size > maxFileSize!! && compressQuality > 0)

            compressedBytes
        } catch (e: Exception) {
            ByteArray(0)
        }
    }
}

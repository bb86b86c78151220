package com.cytavel.android.hb_localized

import android.content.Context
import java.io.BufferedReader
import java.io.InputStreamReader

object LocalizedAssetLoader {

    /**
     * 读取 assets 目录下的文件（如 language_xx.json），按行拼接（不保留换行符）后返回内容字符串；读取出错时打印异常并返回 null。
     *
     * 说明：fileName 应包含扩展名（例如 "language_fr.json"）。
     *
     * @param context 应用上下文，用于访问 assets
     * @param fileName 要读取的 asset 文件名（相对 asset 根目录的名称）
     * @return 文件内容字符串；出错时返回 null
     */
    fun readAsset(context: Context, fileName: String): String? {
        return try {
            // 打开 asset 文件输入流
            val stream = context.resources.assets.open(fileName)

            // 将字节流包装为字符流，再包装为带缓冲的读取器
            val bufferedReader = BufferedReader(InputStreamReader(stream))

            // 使用 StringBuilder 累积读取到的文本内容
            val builder = StringBuilder()

            var line: String? = null

            try {
                do {
                    line = bufferedReader.readLine()

                    if (line != null) {
                        // Line breaks are dropped, so "a\nb" becomes "ab". JSON whitespace between
                        // tokens does not matter, so JSON still parses.
                        builder.append(line)
                    }
                } while (line != null)
            } finally {
                bufferedReader.close()
            }

            builder.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            // A missing or unreadable file gives null, not an exception.
            null
        }
    }
}

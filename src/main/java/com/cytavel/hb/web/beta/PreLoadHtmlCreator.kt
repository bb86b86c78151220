/*
 * Builds a bare HTML page that references each .js and .css file under a directory tree, and
 * writes it into that directory. generate scans the tree twice, once per extension, and turns each
 * match into a root-relative path with forward slashes. buildHtml then emits stylesheet links
 * before script tags, and writeToFile saves the result. URLs are left as placeholder tokens, which
 * RealmContainerPreLoader replaces with the page URL and its origin when it reads the file back.
 */
package com.cytavel.hb.web.beta

import android.util.Log
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.util.Locale

object PreLoadHtmlCreator {
    private const val TAG = "PreLoadHtmlCreator"

    /**
     * Stylesheets are emitted before scripts, each list in the order it was collected. Each href
     * or src is the realm placeholder, a slash and the relative path, so js/app.js becomes
     * #REALM_HOST_PLACEHOLDER#/js/app.js. The body holds only an empty root div.
     */
    private fun buildHtml(scriptList: List<String>, styleList: List<String>): String {
        val builder = StringBuilder()
        builder.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>")
        builder.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, minimum-scale=1, user-scalable=no\"/>")
        builder.append("<link rel=\"dns-prefetch\" href=\"$HOST_PLACEHOLDER\">")
        builder.append("<link rel=\"preconnect\" href=\"$HOST_PLACEHOLDER\">")
        styleList.forEach { style ->
            val fileName = style
            builder.append("<link rel=\"stylesheet\" href=\"$REALM_HOST_PLACEHOLDER/$fileName\"/>")
        }
        scriptList.forEach { script ->
            val fileName = script
            builder.append("<script src=\"$REALM_HOST_PLACEHOLDER/$fileName\"></script>")
        }
        builder.append("</head><body><div id=\"root\"></div></body></html>")
        return builder.toString()
    }

    /**
     * With root /d/dist and file /d/dist/js/app.js, this strips the root, drops the leading
     * separator and yields js/app.js. A file whose path does not start with the root falls back to
     * its bare name.
     */
    private fun toRelativePath(root: File, file: File): String {
        val rootPath = root.absolutePath
        val path = file.absolutePath
        return if (path.startsWith(rootPath)) {
            path.substring(rootPath.length).removePrefix(File.separator).replace(File.separator, "/")
        } else {
            file.name
        }
    }

    private fun writeToFile(content: String, file: File) {
        try {
            // This overwrites any existing file. An IOException is only printed, so generate
            // cannot tell that the write failed.
            FileWriter(file).use { it.write(content) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun collectHtmlFiles(dir: File, root: File,ext:String): List<String> {
        val list = ArrayList<String>()
        val extension = ".$ext"
        try {
            // listFiles returns null for an unreadable path or one that is not a directory, which
            // gives an empty list. Subdirectories recurse with the same root, so paths stay
            // relative to the top. The match ignores case, so APP.JS counts for js.
            dir.listFiles()?.forEach { child ->
                if (child.isDirectory) {
                    list.addAll(collectHtmlFiles(child, root,ext))
                } else if (child.isFile && child.name.endsWith(extension, ignoreCase = true)) {
                    val rel = toRelativePath(root, child)
                    list.add(rel)
                    Log.d(TAG, "${ext.uppercase(Locale.ROOT)}$rel")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "${dir.absolutePath}", e)
        }
        return list.toList()
    }

    fun generate(path: String) {
        try {
            val directory = File(path)
            // A missing path or a plain file writes nothing and reports nothing.
            if (!directory.exists() || !directory.isDirectory) {
                return
            }
            val scriptFiles = collectHtmlFiles(directory, directory, "js")
            val styleFiles = collectHtmlFiles(directory, directory, "css")
            val html = buildHtml(scriptFiles, styleFiles)
            writeToFile(html, File(directory, GENERATED_FILE_NAME))
        } catch (e: Exception) {
            Log.e(TAG, "生成预加载HTML失败: ${e.message}", e)
        }
    }

    const val HOST_PLACEHOLDER = "##HOST##"
    const val REALM_HOST_PLACEHOLDER = "#REALM_HOST_PLACEHOLDER#"
    const val GENERATED_FILE_NAME = "preload_generated.html"
}

/*
 * Chooses and creates a per-hour log directory at root/day stamp/hour. It prefers the app's
 * external files storage, falls back to the cache directory, and records which root it used. The
 * day and hour are captured at construction, and needDeath reports when the clock has moved past
 * them so the caller can build a fresh workspace. curLogIndex derives a file number from how many
 * entries the directory holds. zipFolders packs the filtered children of a root into one zip
 * archive, recursing into subdirectories.
 */
package com.cytavel.hb.logoracle.consumer.file

import android.content.Context
import androidx.annotation.WorkerThread
import com.cytavel.hb.logoracle.OracleLog
import com.cytavel.hb.logoracle.service.HBLogOracleUtils
import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * 【文件IO】日志文件工作目录管理与压缩
 */
class HBLocalFileWorkSpace(context: Context) {

    private val toDayTimeStamp: Long
    private val hourToDayIndex: Int
    private var rootDir: String? = null
    private var workingDir: String? = null

    /**
     * 根据本地存储空间初始化数据缓存工作目录
     * 文件按每小时的切割进行存储写入
     * @param context context
     */
    init {
        toDayTimeStamp = HBLogOracleUtils.toDayTimeStamp()
        hourToDayIndex = HBLogOracleUtils.hourOfDay()
        val path = "/$toDayTimeStamp/$hourToDayIndex"
        var flag = false
        // getExternalFilesDir returns null when external storage is unavailable, which sends
        // control straight to the cache fallback.
        var dir: File? = context.getExternalFilesDir(LOGGER_ROOT_DIR)
        if (dir != null) {
            flag = initWorkDir(dir.absolutePath + path)
        }
        if (!flag) { // 外部目录不可用时退回到缓存目录
            dir = File(context.cacheDir, LOGGER_ROOT_DIR)
            flag = initWorkDir(dir.absolutePath + path)
        }
        // If both attempts failed, both getters return null and callers have no directory to write
        // to.
        if (!flag) {
            workingDir = null
        } else if (dir != null) {
            rootDir = dir.absolutePath
        }
    }

    fun getWorkingDir(): String? {
        return workingDir
    }

    fun getRootDir(): String? {
        return rootDir
    }

    /**
     * 初始化工作目录
     * @param workingDirname path
     * @return
     */
    private fun initWorkDir(workingDirname: String?): Boolean {
        if (workingDirname.isNullOrEmpty()) {
            return false
        }
        val dir = File(workingDirname)
        if (!dir.exists()) {
            val ret = dir.mkdirs()
            if (!ret) {
                OracleLog.e("FILE", "Failed to create the working directory. path = $workingDirname")
                return false
            }
        }
        // Only a successful call sets workingDir, so the first location that works is the one
        // kept.
        workingDir = workingDirname
        return true
    }

    fun curLogIndex(): Int? {
        val dir = workingDir ?: return null
        val fileList = File(dir).listFiles()
        // Every entry is counted, not only .log files. An empty or unreadable directory gives 1,
        // and a directory holding just 1.log also gives 1, so the first file is reused until a
        // second one exists.
        return if (fileList.isNullOrEmpty()) 1 else fileList.size
    }


    /**
     * 遍历所有的文件并进行压缩
     * @param rootPath   原始路径
     * @param zipFilePath 压缩后的文件保存路径
     */
    @WorkerThread
    fun zipFolders(rootPath: String, zipFilePath: String, fileFilter: FileFilter): Boolean {
        try {
            // The filter applies only to top-level entries; an accepted directory is included with
            // all of its nested contents.
            val files = File(rootPath).listFiles(fileFilter)
            // Returns false without creating the zip file when nothing matches the filter.
            if (files.isNullOrEmpty()) {
                return false
            }
            val zipOutputSteam = ZipOutputStream(FileOutputStream(zipFilePath))
            try {
                files.forEach {
                    zipFiles(it, "", zipOutputSteam)
                }
            } finally {
                try {
                    zipOutputSteam.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 压缩文件
     * @param file  文件或文件夹
     * @param folderPath 压缩包内的父路径
     * @param zipOutputSteam 流
     * @throws IOException
     */
    @Throws(IOException::class)
    private fun zipFiles(file: File, folderPath: String, zipOutputSteam: ZipOutputStream) {
        // Entry names are relative to the zipped root; for example, a.log inside folder 10 becomes
        // 10/a.log. Empty directories produce no entry.
        val zipEntryName = if (folderPath.isNotEmpty()) {
            "$folderPath/${file.name}"
        } else {
            file.name
        }
        if (file.isDirectory) {
            val files = file.listFiles() // 如果是文件夹，则使用递归
            files?.forEach {
                zipFiles(it, zipEntryName, zipOutputSteam)
            }
        } else {
            val buffer = ByteArray(1024)
            val fileInputStream = FileInputStream(file)
            try {
                zipOutputSteam.putNextEntry(ZipEntry(zipEntryName))
                var length: Int
                // Copies in 1 KiB chunks until read returns -1 at the end of the file.
                while (fileInputStream.read(buffer).also { length = it } > 0) {
                    zipOutputSteam.write(buffer, 0, length)
                }
                zipOutputSteam.closeEntry()
            } finally {
                fileInputStream.close()
            }
        }
    }


    /**
     * 日期或小时变化后，当前工作空间失效
     */
    fun needDeath(): Boolean {
        // Compares the captured day stamp and hour with the current ones. For example, a workspace
        // made during hour 10 expires at the first call after the hour becomes 11.
        return (toDayTimeStamp != HBLogOracleUtils.toDayTimeStamp() ||
                hourToDayIndex != HBLogOracleUtils.hourOfDay())
    }

    companion object {
        private const val LOGGER_ROOT_DIR = "hb_ride_log"
    }
}

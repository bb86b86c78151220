/*
 * Deletes dated log subdirectories under the local workspace root, on a one-shot background thread
 * after a delay. scheduleClean creates its own scheduler, which runs doClean once and then shuts
 * down. doClean lists the root, reads each subdirectory name as a millisecond number and compares
 * it with HBLogOracleUtils.toDayTimeStamp(). deleteFolder then removes each old directory
 * recursively. Errors are caught at every level, so one bad entry does not stop the rest.
 */
package com.cytavel.hb.logoracle.consumer.file

import android.content.Context
import com.cytavel.hb.logoracle.OracleLog
import com.cytavel.hb.logoracle.service.HBLogOracleUtils
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * 本地日志文件清理器。
 *
 * 清理策略：删除 rootDir 下日期 <= today - cleanOffsetMs 的目录。
 * 目录名为当天 00:00:00 的毫秒时间戳。
 *
 * @param context Application Context
 */
class LocalFileCleaner(private val context: Context) {

    companion object {
        private const val TAG = "FILE_CLEAN"

        /** 默认保留 3 天 */
        private const val DEFAULT_CLEAN_OFFSET_MS = 3 * 24 * 60 * 60 * 1000L

        /** 延迟 20 秒执行 */
        private const val DEFAULT_DELAY_MS = 20_000L
    }

    /**
     * 延迟执行清理。
     */
    fun scheduleClean(cleanOffsetMs: Long = DEFAULT_CLEAN_OFFSET_MS, delayMs: Long = DEFAULT_DELAY_MS) {
        // Each call builds a separate single-thread scheduler, and its daemon thread does not keep
        // the process alive.
        val scheduler = Executors.newSingleThreadScheduledExecutor { r ->
            Thread(r, "oracle-file-clean").apply { isDaemon = true }
        }
        scheduler.schedule({
            try {
                doClean(cleanOffsetMs)
            } catch (e: Exception) {
                OracleLog.e(TAG, "清理任务异常", e)
            } finally {
                // Shutting down from inside the task lets this run finish and then releases the
                // thread, so each scheduler serves exactly one clean.
                scheduler.shutdown()
            }
        }, delayMs, TimeUnit.MILLISECONDS)
    }

    private fun doClean(cleanOffsetMs: Long) {
        val rootDir = HBLocalFileWorkSpace(context).getRootDir() ?: return

        try {
            val toDayTimeStamp = HBLogOracleUtils.toDayTimeStamp()
            File(rootDir).listFiles()?.forEach { dir ->
                try {
                    if (!dir.isDirectory) return@forEach
                    // Names that are not plain numbers throw here and are skipped by the catch
                    // below.
                    val dirTimestamp = dir.name.toLong()
                    // With the default 259,200,000 ms, a directory named exactly three days before
                    // today's value gives a difference equal to the offset and is deleted. Names
                    // later than today give negative differences and are kept.
                    if (toDayTimeStamp - dirTimestamp >= cleanOffsetMs) {
                        deleteFolder(dir)
                    }
                } catch (e: Exception) {
                    // 跳过无法解析的目录
                }
            }
        } catch (e: Exception) {
            OracleLog.e(TAG, "doClean 异常", e)
        }
    }

    private fun deleteFolder(folder: File) {
        try {
            if (folder.isDirectory) {
                // Children are removed first because File.delete fails on a non-empty directory; a
                // false result is ignored.
                folder.listFiles()?.forEach { deleteFolder(it) }
            }
            folder.delete()
        } catch (e: Exception) {
            // 单个删除失败不影响其他文件
        }
    }
}

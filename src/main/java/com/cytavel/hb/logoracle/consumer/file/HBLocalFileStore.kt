/*
 * Appends byte records to memory-mapped log files in the current hourly workspace. When the day or
 * hour changes, it closes the open file and starts a new workspace. A write that would exceed the
 * file's capacity closes that file and opens the next-numbered one. Every exception is printed and
 * swallowed, so a failed write is simply dropped.
 */
package com.cytavel.hb.logoracle.consumer.file

import android.content.Context
import com.cytavel.hlog.LogEntry
import com.cytavel.hlog.MappedLogFile

/**
 * 【文件IO】文件存储模块Local File Store
 */
class HBLocalFileStore(private val context: Context) {

    private var currentWorkingSpace: HBLocalFileWorkSpace? = null
    private var curLogFile: MappedLogFile? = null

    fun appendToFile(data: ByteArray) {
        if (currentWorkingSpace == null || currentWorkingSpace!!.needDeath()) {
            curLogFile?.close()
            curLogFile = null
            currentWorkingSpace = HBLocalFileWorkSpace(context)
        }
        // If neither storage location could be created, the data is discarded.
        val dir = currentWorkingSpace?.getWorkingDir() ?: return
        try {
            if (curLogFile == null) {
                curLogFile = MappedLogFile(
                    "$dir/${currentWorkingSpace?.curLogIndex()}$FILE_SUFFIX",
                    FILE_MAX_LENGTH
                )
            }
            curLogFile?.apply {
                val past = writePosition + data.size
                if (past > capacity) {
                    try {
                        close()
                    } catch (ee: Exception) {
                        ee.printStackTrace()
                    }
                    // curLogIndex returns the number of entries in the directory, so when only
                    // 1.log is present the next file is named 2.log.
                    curLogFile = MappedLogFile(
                        "$dir/${currentWorkingSpace?.curLogIndex()!! + 1}$FILE_SUFFIX",
                        FILE_MAX_LENGTH
                    )
                }
                curLogFile?.write(LogEntry(data))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val FILE_MAX_LENGTH = 512 * 1024
        private const val FILE_SUFFIX = ".log"
    }
}

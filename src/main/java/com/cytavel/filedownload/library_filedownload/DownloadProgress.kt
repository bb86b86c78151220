/*
 * Holds a DownloadTask with its current and total offsets and turns them into a progress fraction,
 * treating a total of -1 as unknown.
 */
package com.cytavel.filedownload.library_filedownload

import com.liulishuo.okdownload.DownloadTask

/**
 * 下载任务进度
 *
 */
data class DownloadProgress(
    private val task: DownloadTask,
    private val currentOffset: Long,
    private val totalOffset: Long
) {

    companion object {
        private const val UNKNOWN_TOTAL = -1L

        const val ZERO_PROGRESS = 0f
    }

    fun getDownloadTask(): DownloadTask {
        return task
    }

    fun getCurrentOffsetValue(): Long {
        return currentOffset
    }

    fun getTotalOffsetValue(): Long {
        return totalOffset
    }

    fun getProgress(): Float = when {
        totalOffset == UNKNOWN_TOTAL -> {
            ZERO_PROGRESS
        }
        totalOffset == 0L -> {
            // A zero total counts as finished (1) only while nothing was read, so no division by
            // zero happens; otherwise, e.g., 50 of 200 gives 0.25.
            if (currentOffset == 0L) 1f else ZERO_PROGRESS
        }
        else -> currentOffset * 1f / totalOffset
    }

    fun isTotalUnknown() = totalOffset == UNKNOWN_TOTAL

}

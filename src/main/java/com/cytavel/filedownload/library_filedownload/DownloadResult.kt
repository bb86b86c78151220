/*
 * Wraps the EndCause of a finished download and answers two checks on it: whether it is COMPLETED,
 * and whether it is SAME_TASK_BUSY or FILE_BUSY.
 */
package com.cytavel.filedownload.library_filedownload

import com.liulishuo.okdownload.core.cause.EndCause

data class DownloadResult(private val cause: EndCause) {

    fun isCompleted(): Boolean {
        return cause == EndCause.COMPLETED
    }

    fun isBusy(): Boolean {
        return cause == EndCause.SAME_TASK_BUSY || cause == EndCause.FILE_BUSY
    }

    fun getEndCause(): EndCause {
        return cause
    }


}

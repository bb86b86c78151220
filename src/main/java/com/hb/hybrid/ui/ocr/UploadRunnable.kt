/*
 * Submits a one-file upload on whichever thread runs it, which is the main thread through
 * uploadBitmap's post, and routes the result to UploadCallback.
 */
package com.hb.hybrid.ui.ocr

import com.hb.ride.fileupload.ImageUploadBuilder
import com.hb.ride.fileupload.bean.BizLineType
import kotlinx.coroutines.CancellableContinuation
import java.io.File

/** 上传 Runnable（Java API builder 链式调用） */
internal class UploadRunnable(
    private val cont: CancellableContinuation<Triple<String?, String?, Int?>>,
    private val file: File,
    private val size: Int?,
) : Runnable {
    override fun run() {
        // Skips the upload when the task was cancelled or timed out before the post ran.
        if (!cont.isActive) return
        // Expiry is now plus 15 days: 15*24*60*60*1000 = 1,296,000,000 ms.
        ImageUploadBuilder()
            .setFilePaths(listOf(file.absolutePath))
            .setImageScene(0)
            .setBizLineType(BizLineType.OHO_GLOBAL)
            .setPermanently(false)
            .setExpireTime(System.currentTimeMillis() + 15 * 24 * 60 * 60 * 1000L)
            .setDoNotDeleteAfterUploaded(false)
            .setSource("anole_ocr_hybrid")
            .setListener(UploadCallback(cont, size))
            .submit()
    }
}

/*
 * Resumes uploadBitmap's suspended call once with (url, error, size): a URL only when the first
 * returned entry has errorCode 0 and a non-null originUrl, otherwise an error message.
 */
package com.hb.hybrid.ui.ocr

import com.hb.ride.fileupload.bean.ImageInfo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import upload.callback.ImageUploadCallback

/** 上传回调桥接 CancellableContinuation */
internal class UploadCallback(
    private val cont: CancellableContinuation<Triple<String?, String?, Int?>>,
    private val size: Int?,
) : ImageUploadCallback {
    override fun onSuccess(list: List<ImageInfo>) {
        // A cancelled or already resumed continuation is left alone, so late callbacks are
        // ignored.
        if (!cont.isActive) return
        val info = list.firstOrNull()
        if (info != null && info.errorCode == 0 && info.originUrl != null) {
            cont.resume(Triple(info.originUrl, null, size))
        } else {
            val errMsg = info?.errorMsg ?: "上传结果异常"
            cont.resume(Triple(null, errMsg, size))
        }
    }

    override fun onError(code: Int, msg: String?) {
        if (!cont.isActive) return
        cont.resume(Triple(null, "上传失败($code): $msg", size))
    }
}

/*
 * Response envelope: status code, message and optional UploadInfo payload.
 */
package com.hb.ride.fileupload.bean

import androidx.annotation.Keep

@Keep
data class UploadInfoResult(
    var code: Int = 0, var msg: String? = null, var data: UploadInfo? = null
)

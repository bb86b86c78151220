/*
 * Upload target: the upload URL, original and compressed result URLs, and two fallback flags.
 */
package com.hb.ride.fileupload.bean

import androidx.annotation.Keep

@Keep
data class UploadInfo(
    var uploadUrl: String? = null, var originUrl: String? = null,
    var compressUrl: String? = null, var defaultFileFallback: Boolean? = false,
    var enableServerFallback: Boolean? = false
)

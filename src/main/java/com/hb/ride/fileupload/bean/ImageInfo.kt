/*
 * Mutable holder for one image: its remote URLs, an error code and message, and local bitmap,
 * Base64 or path forms.
 */
package com.hb.ride.fileupload.bean

import android.graphics.Bitmap
import androidx.annotation.Keep

@Keep
class ImageInfo {
    /**
     * 原图url
     */
    var originUrl: String? = null

    /**
     * 缩略图url
     */
    var thumbnailUrl: String? = null

    var errorMsg: String? = null
    var errorCode: Int? = null

    var bitmap: Bitmap? = null

    var imageBase64: String? = null
    var filePath: String? = null
}

/*
 * Holds one upload request's content and options as read-only values. ImageUploadBuilder passes
 * every field, so the defaults apply only to direct construction. Content may come from paths,
 * Base64 strings or bitmaps.
 */
package com.hb.ride.fileupload

import android.graphics.Bitmap
import upload.callback.ImageUploadCallback
import com.hb.ride.fileupload.bean.BizLineType

data class UploadImageParams(
    val filePaths: List<String>?,
    val imageBase64: List<String>?,
    val bitmapList: List<Bitmap>?,
    val imageScene: Int? = 0,
    val bizLineType: BizLineType? = null,
    val permanently: Boolean? = false,
    val expireTime: Long? = null,
    val doNotDeleteAfterUploaded: Boolean = false,
    val listener: ImageUploadCallback?,
    val useOhoBucket: Boolean?,
    val source: String? = null,
    val quality: Int? = null
)

/*
 * Mutable upload request model built around local image paths; unset options stay null, and @Keep
 * stops the code shrinker from removing or renaming the class.
 */
package com.hb.ride.model

import androidx.annotation.Keep

@Keep
data class ImageUploadBean(
    var imagePaths: ArrayList<String>? = null,
    var imageScene: Int? = null,
    var permanently : Boolean? = null,
    var thumbnailQuality: Int? = null,
    var doNotDeleteAfterUploaded: Boolean = false, // 上传完成后是否不删除本地文件
    var expireTimestampMS: Long? = null, // 过期时间戳（毫秒）
    var useOhoBucket: Boolean? = null, // 是否使用 oho bucket
    var source: String? = null // 来源
)

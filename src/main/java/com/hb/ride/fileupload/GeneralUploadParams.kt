/*
 * Carries one upload request's settings from GeneralUploadParamsBuilder.upload() to
 * GeneralFileUploadManager.uploadGeneralFile.
 */
package com.hb.ride.fileupload

import upload.callback.ImageUploadCallback
import com.hb.ride.fileupload.bean.BizLineType

/**
 * When permanently is not true and expireTime is null or not positive, the manager substitutes a
 * 15-day expiry.
 */
data class GeneralUploadParams(
    /**
     * 本地文件路径
     */
    val filePaths: List<String>,
    /**
     * 文件类型，image/jpeg、image/png等
     */
    val contentType: String,
    /**
     * 业务线类型
     */
    val bizLineType: BizLineType? = null,

    /**
     * 是否永久保存
     */
    val permanently: Boolean? = false,
    /**
     * 如果上传的是临时文件，此处为文件过期时间，单位毫秒
     */
    val expireTime: Long? = null,
    /**
     * 上传成功后是否不删除本地文件
     */
    val doNotDeleteAfterUploaded: Boolean = false,

    /**
     * 上传结果回调
     */
    val listener: ImageUploadCallback?,

    /**
     * 可选：用于标识上层调用来源
     */
    val source: String? = null,
)

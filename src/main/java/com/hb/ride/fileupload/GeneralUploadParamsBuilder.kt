/*
 * Collects upload settings through chained setters, each returning the builder, then validates
 * them in upload() and passes a GeneralUploadParams to GeneralFileUploadManager. Required values
 * are checked only in upload(), so setters may be called in any order.
 */
package com.hb.ride.fileupload

import upload.callback.ImageUploadCallback
import com.hb.ride.fileupload.bean.BizLineType
import com.hb.ride.fileupload.bean.FileContentType

class GeneralUploadParamsBuilder {

    private var bizLineType: BizLineType? = null
    private var filePaths: List<String>? = null
    private var expireTime: Long? = null
    /**
     * 是否上传后不删除文件
     */
    private var doNotDeleteAfterUploaded = false
    private var contentType: String? = null
    private var source: String? = null
    /**
     * Defaults to false. If expireTime is also left null, the manager applies a 15-day expiry.
     */
    private var permanently: Boolean? = false
    private var listener: ImageUploadCallback? = null

    fun setBizLineType(
        bizLineType: BizLineType
    ): GeneralUploadParamsBuilder {
        this.bizLineType = bizLineType
        return this
    }

    fun setFilePaths(
        filePaths: List<String>?
    ): GeneralUploadParamsBuilder {
        this.filePaths = filePaths
        return this
    }

    fun setContentType(
        type: FileContentType
    ): GeneralUploadParamsBuilder {
        // Keeps only the MIME string. upload() rejects a null or blank value with -1003.
        this.contentType = type.mimeType
        return this
    }

    fun setPermanently(
        permanently: Boolean
    ): GeneralUploadParamsBuilder {
        this.permanently = permanently
        return this
    }

    fun setExpireTime(
        expireTime: Long?
    ): GeneralUploadParamsBuilder {
        this.expireTime = expireTime
        return this
    }

    fun setSource(
        mSource: String?
    ): GeneralUploadParamsBuilder {
        this.source = mSource
        return this
    }

    fun setListener(
        listener: Any
    ): GeneralUploadParamsBuilder {
        // This cast throws ClassCastException when the argument is not an ImageUploadCallback.
        this.listener = listener as ImageUploadCallback
        return this
    }

    fun setDoNotDeleteAfterUploaded(
        boolean: Boolean
    ): GeneralUploadParamsBuilder {
        this.doNotDeleteAfterUploaded = boolean
        return this
    }

    fun upload() {
        // Copying the mutable properties into locals lets the null checks smart-cast them to
        // non-null types.
        val listener = listener
        // Without a listener there is nowhere to report errors or results, so this returns
        // silently and nothing is uploaded.
        if (listener == null) {
            return
        }
        val contentType = contentType
        // contentType必传且没有默认值，缺失则返回错误
        if (contentType.isNullOrBlank()) {
            listener.onError(-1003, "contentType不能为空")
            return
        }
        // bizLineType必传且没有默认值，缺失则返回错误
        val lineType = this.bizLineType
        if (lineType == null) {
            listener.onError(-1001, "业务线类型不能为空，请调用setBizLineType()设置")
            return
        }
        // filePaths必传
        val filePathList = filePaths
        // Checks run in the order listener, contentType, bizLineType, filePaths, so only the first
        // missing value is reported. An empty list fails here. A list of only blank paths passes
        // this check, and the manager rejects it with the same -1002.
        if (filePathList.isNullOrEmpty()) {
            listener.onError(-1002, "文件路径不能为空")
            return
        }
        val params = GeneralUploadParams(
            filePathList,
            contentType,
            lineType,
            permanently,
            expireTime,
            doNotDeleteAfterUploaded,
            listener,
            source
        )
        GeneralFileUploadManager.uploadGeneralFile(params)
    }

}

/*
 * Collects upload options through chained setters and, on submit, checks them and hands one
 * UploadImageParams to ImageUploadManager.uploadImage. Every setter returns the same builder, so
 * calls can be chained in any order, and only submit reads the stored state. With no listener set,
 * submit does nothing. Otherwise a missing bizLineType reports -1001 and empty content reports
 * -1002, and in both cases no upload starts.
 */
package com.hb.ride.fileupload

import android.graphics.Bitmap
import upload.callback.ImageUploadCallback
import com.hb.ride.fileupload.bean.BizLineType

class ImageUploadBuilder {
    private var filePaths: List<String>? = null
    private var imageBase64: List<String>? = null
    private var bitmapList: List<Bitmap>? = null
    private var listener: ImageUploadCallback? = null
    private var bizLineType: BizLineType? = null
    private var expireTime: Long? = null
    private var doNotDeleteAfterUploaded: Boolean = false
    private var source: String? = null
    private var quality: Int? = null
    /**
     * Unlike the other nullable options this starts at 0, matching the UploadImageParams default;
     * setImageScene(null) replaces it with null.
     */
    private var imageScene: Int? = 0
    private var permanently: Boolean? = false

    /**
     * Content counts if any one source has a usable item. For example, filePaths of ["", "a.jpg"]
     * passes while [" "] alone fails. A null list counts as empty, and bitmaps count only if not
     * recycled.
     */
    private fun hasUploadContent(): Boolean {
        val hasValidPath = filePaths?.any { !it.isNullOrBlank() } == true
        val hasValidBase64 = imageBase64?.any { !it.isNullOrBlank() } == true
        val hasValidBitmap = bitmapList?.any { !it.isRecycled } == true
        return hasValidPath || hasValidBase64 || hasValidBitmap
    }

    fun setBizLineType(type: BizLineType) = apply { bizLineType = type }

    fun setListener(listener: ImageUploadCallback) = apply { this.listener = listener }

    fun setBitmapList(bitmapList: List<Bitmap>?) = apply { this.bitmapList = bitmapList }

    fun setDoNotDeleteAfterUploaded(doNotDeleteAfterUploaded: Boolean) =
        apply { this.doNotDeleteAfterUploaded = doNotDeleteAfterUploaded }

    fun setExpireTime(expireTime: Long?) = apply { this.expireTime = expireTime }

    fun setFilePaths(paths: List<String>?) = apply { filePaths = paths }

    fun setImageBase64(base64List: List<String>?) = apply { imageBase64 = base64List }

    fun setImageScene(scene: Int?) = apply { imageScene = scene }

    fun setPermanently(permanently: Boolean) = apply { this.permanently = permanently }

    fun setQuality(quality: Int) = apply { this.quality = quality }

    fun setSource(source: String?) = apply { this.source = source }

    fun submit() {
        // Without a listener there is nowhere to report errors, so submit returns silently.
        val safeListener = listener ?: return

        if (bizLineType == null) {
            safeListener.onError(-1001, "业务线类型不能为空，请调用setBizLineType()设置")
            return
        }

        if (!hasUploadContent()) {
            safeListener.onError(-1002, "上传内容不能为空，请设置有效的文件路径或Base64数据")
            return
        }

        // useOhoBucket is always passed as null, because the builder has no setter for it.
        UploadImageParams(
            filePaths = filePaths,
            imageBase64 = imageBase64,
            bitmapList = bitmapList,
            imageScene = imageScene,
            bizLineType = bizLineType,
            permanently = permanently,
            expireTime = expireTime,
            doNotDeleteAfterUploaded = doNotDeleteAfterUploaded,
            listener = safeListener,
            useOhoBucket = null,
            source = source,
            quality = quality
        ).also {
            ImageUploadManager.uploadImage(it)
        }
    }
}

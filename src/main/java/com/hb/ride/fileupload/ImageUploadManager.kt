/*
 * Uploads one or more images and refreshes image URLs, reporting results through callbacks.
 * uploadImage is the core path: it sets an expiry time, turns bitmaps, Base64 strings or file
 * paths into ImageInfo entries, then runs one child coroutine per entry. Each child asks
 * FileUploadHelper for an upload URL, uploads by one of three routes and writes URLs or error
 * details back into its entry. A shared semaphore allows three uploads at a time, and the listener
 * is called once after the last entry finishes. uploadImages and uploadImagesOho build
 * UploadImageParams for that path, and the refresh methods wrap fetchImageUrls.
 */
package com.hb.ride.fileupload

import upload.callback.ImageUploadCallback
import callback.ImageUrlCallback
import callback.ImageUrlListCallback
import com.hb.ride.fileupload.bean.BizLineType
import com.hb.ride.fileupload.bean.ImageInfo
import com.hb.ride.utils.FileUploadHelper
import com.hb.ride.utils.FileUtil
import com.hb.ride.utils.ImageTrackingReporter
import auth.credential.AuthContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import app.image.model.ImageUrlInfo
import uploadresult.UploadOutcome
import app.scope.JobScope

object ImageUploadManager {

    private val TAG = "ImageUploadManager"

    /**
     * Created on first use, so no JobScope exists until an upload or refresh is started.
     */
    private val coroutineScope by lazy {
        JobScope()
    }

    //上传图片时最多允许同时3张
    private val uploadSemaphore = Semaphore(3)

    /**
     * Read on each tracking call during an upload, so setUploadConfig must be called before
     * uploading for the reports to carry a config.
     */
    private var uploadConfig: AuthContext? = null

    fun getUploadConfig(): AuthContext? {
        return uploadConfig
    }

    fun setUploadConfig(uploadConfig: AuthContext) {
        this.uploadConfig = uploadConfig
    }

    /**
     * 核心方案
     */
    fun uploadImage(uploadImageParams: UploadImageParams) {
        // 非永久存储且未指定过期时间时，默认15天后过期
        val finalExpireTime =
            if (uploadImageParams.permanently == true || (uploadImageParams.expireTime ?: 0L) > 0) {
                uploadImageParams.expireTime
            } else {
                val currentTime = System.currentTimeMillis()
                // Only used when the upload is not permanent and expireTime is null, zero or
                // negative; 15 * 24 * 60 * 60 is an Int (1,296,000) and becomes Long when
                // multiplied by 1000L, giving now + 1,296,000,000 ms.
                currentTime + 15 * 24 * 60 * 60 * 1000L
            }
        // Runs on the caller's thread before any coroutine starts, so the start event is reported
        // even if no usable input is found.
        ImageTrackingReporter.trackStartUpload(
            uploadConfig,
            uploadImageParams.imageScene,
            uploadImageParams.permanently,
            finalExpireTime
        )

        // Everything below runs asynchronously, so uploadImage returns before any upload begins.
        coroutineScope.launch {
            val imageInfoList = mutableListOf<ImageInfo>()

            val bitmapList = uploadImageParams.bitmapList
            // Bitmaps take priority, and recycled ones are skipped. If bitmapList holds only
            // recycled bitmaps, the list stays empty and the Base64 inputs are tried next.
            bitmapList?.takeIf { it.isNotEmpty() }
                ?.forEach { bitmap ->
                    if (!bitmap.isRecycled) {
                        val imageInfo = ImageInfo().apply {
                            this.bitmap = bitmap
                        }
                        imageInfoList.add(
                            imageInfo
                        )
                    }
                }

            // Base64 strings are used only when no usable bitmap was found, and null or empty
            // strings are skipped.
            if (imageInfoList.isEmpty()) {
                uploadImageParams.imageBase64?.takeIf { it.isNotEmpty() }
                    ?.forEach {
                        it?.takeIf { it.isNotEmpty() }?.let { base64 ->
                            val imageInfo = ImageInfo().apply {
                                this.imageBase64 = base64
                            }
                            imageInfoList.add(
                                imageInfo
                            )
                        }
                    }
            }

            // File paths are the last choice, used only when neither bitmaps nor Base64 gave an
            // entry.
            if (imageInfoList.isEmpty()) {
                uploadImageParams.filePaths?.takeIf { it.isNotEmpty() }
                    ?.forEach {
                        it?.takeIf { it.isNotEmpty() }?.let { filePath ->
                            val imageInfo = ImageInfo().apply {
                                this.filePath = filePath
                            }
                            imageInfoList.add(
                                imageInfo
                            )
                        }
                    }
            }

            if (imageInfoList.isEmpty()) {
                uploadImageParams.listener?.onSuccess(imageInfoList)
            }
            // Counts finished children. The listener check compares it with imageInfoList.size, so
            // the list must not change after this point.
            var count = 0
            // acquire() suspends the outer coroutine before each launch, so a fourth child is not
            // started until one of the first three releases its permit in its finally block.
            imageInfoList.forEach { imageInfo ->
                uploadSemaphore.acquire()

                // Launching in the outer coroutine's own scope makes every upload its child, so
                // the outer job does not complete until all uploads end.
                val patchScope = this
                patchScope.launch {
                    try {
                        // 获取上传地址
                        ImageTrackingReporter.trackGetUploadUrlStart(
                            uploadConfig,
                            uploadImageParams.imageScene,
                            uploadImageParams.permanently,
                            finalExpireTime
                        )
                        val getUrlStartTime = System.currentTimeMillis()

                        // The file name from FileUtil.getFileName(imageInfo) and the upload
                        // options are sent so the server can return the upload and origin URLs.
                        val response =
                            FileUploadHelper.getImageUrl(
                                uploadImageParams.imageScene,
                                uploadImageParams.bizLineType,
                                uploadImageParams.permanently,
                                uploadImageParams.quality,
                                finalExpireTime,
                                uploadImageParams.source,
                                FileUtil.getFileName(imageInfo)
                            )

                        // A null response leaves errorCode and errorMsg null, so the listener
                        // cannot tell a null response from a missing code.
                        if (response == null || response.code != 0) {
                            imageInfo.errorCode = response?.code
                            imageInfo.errorMsg = response?.msg

                            ImageTrackingReporter.trackGetUploadUrlFailure(
                                uploadConfig,
                                response?.code,
                                response?.msg
                            )
                            // Leaves only this child; the finally block still releases the permit
                            // and counts the entry, so the listener is still reached.
                            return@launch
                        }

                        ImageTrackingReporter.trackGetUploadUrlSuccess(
                            uploadConfig,
                            response.data?.uploadUrl,
                            response.data?.originUrl,
                            System.currentTimeMillis() - getUrlStartTime
                        )

                        // 上传文件
                        ImageTrackingReporter.trackUploadOssStart(
                            uploadConfig,
                            response.data?.uploadUrl
                        )
                        val uploadOssStartTime = System.currentTimeMillis()

                        // Picks the upload route from the server's reply. defaultFileFallback
                        // counts as an immediate success with no transfer. enableServerFallback
                        // sends the image through the server API. Otherwise
                        // FileUploadHelper.uploadFile sends it to the returned upload URL.
                        val uploadToOssResponse = if (response.data?.defaultFileFallback == true) {
                            UploadOutcome().apply {
                                success = true
                                errorCode = 0
                            }
                        } else if (response.data?.enableServerFallback == true) {
                            val uploadResponse =
                                FileUploadHelper.useServerApiUploadImage(
                                    imageInfo.filePath,
                                    imageInfo.imageBase64,
                                    imageInfo.bitmap,
                                    uploadImageParams.bizLineType,
                                    uploadImageParams.permanently,
                                    uploadImageParams.quality,
                                    finalExpireTime,
                                    uploadImageParams.source
                                )

                            var fallbackOutcome: UploadOutcome
                            // Only a response code of 0 counts as success; a null response falls
                            // to the else branch with a null errorCode.
                            if (uploadResponse?.code == 0) {
                                fallbackOutcome = UploadOutcome().apply {
                                    success = true
                                    errorCode = 0
                                }

                                /**
                                 * 使用服务端上传兜底时，使用接口返回的url地址
                                 */
                                uploadResponse.data?.let {
                                    // Overwrites the URLs in the first response so the success
                                    // branch below copies the server-upload URLs into imageInfo.
                                    response.data?.originUrl = it.originUrl
                                    response.data?.compressUrl = it.compressUrl
                                }
                            } else {
                                fallbackOutcome = UploadOutcome().apply {
                                    success = false
                                    errorCode = uploadResponse?.code
                                    errorMsg =
                                        "服务端上传图片接口server.upload错误===>${uploadResponse?.msg}"
                                }
                            }
                            fallbackOutcome
                        } else {
                            // doNotDeleteAfterUploaded is passed only on this route; the
                            // server-fallback route does not receive it.
                            FileUploadHelper.uploadFile(
                                imageInfo.filePath ?: "",
                                imageInfo.imageBase64,
                                imageInfo.bitmap,
                                response.data,
                                uploadImageParams.doNotDeleteAfterUploaded
                            )
                        }

                        // success is nullable, so only an explicit true counts. A null value is
                        // recorded as a failure using the outcome's own errorCode and errorMsg.
                        if (uploadToOssResponse.success == true
                        ) {
                            // compressUrl becomes thumbnailUrl. On the defaultFileFallback route
                            // both values come straight from the first response.
                            imageInfo.originUrl = response.data?.originUrl
                            imageInfo.thumbnailUrl = response.data?.compressUrl
                            imageInfo.errorCode = 0

                            ImageTrackingReporter.trackUploadOssSuccess(
                                uploadConfig,
                                System.currentTimeMillis() - uploadOssStartTime
                            )
                        } else {
                            imageInfo.errorCode = uploadToOssResponse.errorCode
                            imageInfo.errorMsg = uploadToOssResponse.errorMsg

                            ImageTrackingReporter.trackUploadOssFailure(
                                uploadConfig, uploadToOssResponse.errorCode, uploadToOssResponse.errorMsg
                            )
                        }
                    } finally {
                        // Runs on every exit, including the early return and thrown exceptions, so
                        // permits are always returned to the semaphore.
                        uploadSemaphore.release()
                        count++
                        if (count == imageInfoList.size) {
                            // Called once, after the last image finishes, even if every image
                            // failed. Per-image results are carried in errorCode and errorMsg. If
                            // no usable input was found, the listener was already called with the
                            // empty list.
                            uploadImageParams.listener?.onSuccess(imageInfoList)
                        }
                    }
                }
            }
        }
    }

    /**
     * 刷新图片地址
     */
    fun refreshImageUrl(
        url: String,
        listener: ImageUrlCallback
    ) {
        coroutineScope.launch {
            try {
                // refreshImageUrlAsync returns null for both a null result and an empty list, and
                // both lead to the -1 error below.
                val imageUrlInfo = refreshImageUrlAsync(url)

                if (imageUrlInfo != null) {
                    listener.onSuccess(imageUrlInfo)
                } else {
                    listener.onError(-1, "刷新失败")
                }
            } catch (e: Exception) {
                // Code -2 marks an exception, kept apart from -1, which means no URL came back.
                listener.onError(-2, e.message ?: "刷新异常")
            }
        }
    }

    /**
     * 刷新图片地址
     */
    suspend fun refreshImageUrlAsync(
        imageUrl: String
    ): ImageUrlInfo? {
        val result =
            fetchImageUrls(
                arrayOf(imageUrl)
            )

        // Only the first entry is returned, since exactly one URL was sent.
        return result?.firstOrNull()
    }

    /**
     * 刷新图片地址列表
     */
    fun refreshImageUrlList(
        urlList: Array<String>,
        listener: ImageUrlListCallback
    ) {
        // Same error codes as refreshImageUrl: -1 when the helper returns null, -2 when it throws.
        // An empty list is passed to onSuccess.
        coroutineScope.launch {
            try {
                val result = fetchImageUrls(
                    urlList
                )
                if (result != null) {
                    listener.onSuccess(result)

                } else {
                    listener.onError(-1, "刷新失败")
                }
            } catch (e: Exception) {
                listener.onError(-2, e.message ?: "刷新异常")
            }
        }
    }

    /**
     * 上传文件列表
     *
     * @param filePaths 需要上传资源的路径
     * @param permanently true：永久存储，不需要会自动删除 默认false
     * @param doNotDeleteAfterUploaded true：上传后不删除本地文件 默认 false
     * @param listener 返回结果回调监听
     */
    fun uploadImages(
        filePaths: List<String>,
        imageScene: Int,
        bizLineType: BizLineType,
        permanently: Boolean? = false,
        expireTime: Long?,
        doNotDeleteAfterUploaded: Boolean = false,
        listener: ImageUploadCallback,
        quality: Int? = null,
        source: String? = null
    ) {
        // Builds the parameter object from these arguments, leaving the other input slots null,
        // and starts the shared upload path.
        val uploadImageParams = UploadImageParams(
            filePaths,
            null,
            null,
            imageScene,
            bizLineType,
            permanently,
            expireTime,
            doNotDeleteAfterUploaded,
            listener,
            null,
            source,
            quality
        )

        uploadImage(
            uploadImageParams
        )
    }

    /**
     * 上传文件列表
     */
    fun uploadImagesOho(
        filePaths: List<String>,
        imageScene: Int,
        permanently: Boolean? = false,
        expireTime: Long?,
        doNotDeleteAfterUploaded: Boolean = false,
        listener: ImageUploadCallback,
        quality: Int? = null,
        useOhoBucket: Boolean? = null,
        source: String? = null
    ) {
        // bizLineType is set to OHO only when useOhoBucket is true; otherwise it is null, which
        // the upload URL request then receives.
        val uploadImageParams = UploadImageParams(
            filePaths,
            null,
            null,
            imageScene,
            if (useOhoBucket == true) BizLineType.OHO else null,
            permanently,
            expireTime,
            doNotDeleteAfterUploaded,
            listener,
            null,
            source,
            quality
        )
        uploadImage(
            uploadImageParams
        )
    }

    /**
     * Shared by the single and list refresh methods. A null return means the helper gave no
     * result, not that the list was empty.
     */
    suspend fun fetchImageUrls(imageUrls: Array<String>): List<ImageUrlInfo>? {
        return FileUploadHelper.refreshImageUrl(imageUrls)
    }
}

/*
 * Uploads a batch of local files in two steps: for each non-blank path it asks FileUploadHelper
 * for an upload credential, then sends the file to the returned upload URL, recording the result
 * on that path's ImageInfo. All work runs in one lazily created JobScope. A shared three-permit
 * semaphore caps how many uploads run at once across calls. Tracking events are reported at each
 * step, and the listener gets a single onSuccess with the whole list after every file has
 * finished, whether it succeeded or not.
 */
package com.hb.ride.fileupload

import com.hb.ride.fileupload.bean.ImageInfo
import com.hb.ride.fileupload.bean.UploadInfoResult
import com.hb.ride.utils.FileUploadHelper
import com.hb.ride.utils.FileUtil
import com.hb.ride.utils.ImageTrackingReporter
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import uploadresult.UploadOutcome
import app.scope.JobScope

object GeneralFileUploadManager {

    private val coroutineDelegate = lazy { JobScope() }
    private val coroutine by coroutineDelegate
    /**
     * Shared by every call, so concurrent batches together never have more than three uploads in
     * flight.
     */
    private val uploadSemaphore = Semaphore(3)

    fun uploadGeneralFile(
        params: GeneralUploadParams
    ) {
        // Passes expireTime through when permanently is true or expireTime is positive; this is
        // null when permanent without one. Otherwise it uses now plus 15*24*3600*1000L =
        // 1,296,000,000 ms, and the L keeps the product in Long. For example, permanently=false
        // with expireTime=0 gets the 15-day value.
        val expiredAt = if (params.permanently == true || (params.expireTime ?: 0) > 0) {
            // 永久有效或者自带有效时长参数
            params.expireTime
        } else {
            // 十五天有效
            System.currentTimeMillis() + 15 * 24 * 3600 * 1000L
        }
        coroutine.launch {
            val filePathList = mutableListOf<ImageInfo>()
            // Drops blank paths, so ["", "a.jpg"] yields one ImageInfo. If none remain, the
            // listener gets -1002, the same code the builder uses for an empty list.
            params.filePaths.filter { it.isNotBlank() }
                .forEach {
                    filePathList.add(ImageInfo().apply {
                        this.filePath = it
                    })
                }
            if (filePathList.isEmpty()) {
                params.listener?.onError(-1002, "文件路径不能为空")
                return@launch
            }
            val config = ImageUploadManager.getUploadConfig()
            var taskCount = 0
            filePathList.forEach {
                // Acquired before launch, so this loop suspends while three children are running.
                uploadSemaphore.acquire()
                launch {
                    val responseBean: UploadInfoResult?
                    try {
                        val start = System.currentTimeMillis()
                        responseBean = FileUploadHelper.getGeneralUploadUrl(
                            params.contentType,
                            params.bizLineType,
                            params.permanently,
                            expiredAt,
                            params.source,
                            FileUtil.getFileName(it),
                        )
                        // A null response or a nonzero code leaves this file with that code and
                        // message, both null when the response is null. Returning still runs
                        // finally, so the file counts toward completion.
                        if (responseBean == null || responseBean.code != 0) {
                            it.errorCode = responseBean?.code
                            it.errorMsg = responseBean?.msg
                            // 获取上传凭证失败
                            ImageTrackingReporter.trackGetUploadUrlFailure(
                                config,
                                responseBean?.code,
                                responseBean?.msg
                            )
                            return@launch
                        } else {
                            // 获取上传凭证成功
                            val useTime = System.currentTimeMillis() - start
                            ImageTrackingReporter.trackGetUploadUrlSuccess(
                                config, responseBean.data?.uploadUrl,
                                responseBean.data?.originUrl, useTime
                            )
                            // OSS上传开始
                            ImageTrackingReporter.trackUploadOssStart(
                                config, responseBean.data?.uploadUrl
                            )
                            val ossStart = System.currentTimeMillis()
                            // With defaultFileFallback set, nothing is sent and success is built
                            // locally, so the file still gets the credential's originUrl.
                            val uploadResult = if (responseBean.data?.defaultFileFallback == true) {
                                UploadOutcome().apply {
                                    success = true
                                    errorCode = 0
                                }
                            } else {
                                FileUploadHelper.uploadGeneralFile(
                                    it.filePath, responseBean.data, params.contentType, params.doNotDeleteAfterUploaded
                                )
                            }
                            if (uploadResult.success == true) {
                                // OSS上传成功
                                it.originUrl = responseBean.data?.originUrl
                                it.errorCode = 0
                                ImageTrackingReporter.trackUploadOssSuccess(config, System.currentTimeMillis() - ossStart)
                            } else {
                                it.errorCode = uploadResult.errorCode
                                it.errorMsg = uploadResult.errorMsg
                                ImageTrackingReporter.trackUploadOssFailure(config, uploadResult.errorCode, uploadResult.errorMsg)
                            }
                        }
                    } finally {
                        // Being in finally, this returns the permit and counts the file on every
                        // exit, including the early return and exceptions.
                        uploadSemaphore.release()
                        taskCount++
                        if (taskCount == filePathList.size) {
                            // Fires once, after the last file, with every ImageInfo including
                            // failed ones. errorCode is 0 on success and carries the failure code
                            // otherwise.
                            params.listener?.onSuccess(filePathList)
                        }
                    }
                }
            }
        }
    }
}

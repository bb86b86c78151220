/*
 * Adds upload as an extension on ImageUploadManager that only forwards params to uploadImage.
 */
package com.hb.ride.fileupload

fun ImageUploadManager.upload(params: UploadImageParams) {
    uploadImage(params)
}

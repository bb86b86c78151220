/*
 * Maps each supported upload file kind to its MIME type string.
 */
package com.hb.ride.fileupload.bean

enum class FileContentType(val mimeType: String) {

    VIDEO_MP4("video/mp4"), IMAGE_JPEG("image/jpeg"), IMAGE_PNG("image/png")
}

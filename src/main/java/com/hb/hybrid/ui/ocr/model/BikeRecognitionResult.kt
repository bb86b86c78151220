package com.hb.hybrid.ui.ocr.model

import androidx.annotation.Keep

/**
 * 自行车识别结果
 */
@Keep
data class BikeRecognitionResult(
    val taskId: String = "",
    val detected: Boolean = false,
    val confidence: Float = 0f,
    val code: Int = 0,
    val bikes: List<BikeDetection> = emptyList(),
    val costMs: Long = 0,
    val imageWidth: Int? = null,
    val imageHeight: Int? = null,
    val imageUrl: String? = null,
    val imageUploadError: String? = null,
    val imageFormat: String? = null,
    val imageFileSize: Int? = null
)

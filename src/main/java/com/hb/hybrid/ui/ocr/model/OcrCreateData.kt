package com.hb.hybrid.ui.ocr.model

import androidx.annotation.Keep

/**
 * OCR识别配置数据
 */
@Keep
data class OcrCreateData(
    /** 任务超时时间 */
    val taskTimeout: Long = 10000,

    /** 置信度阈值 */
    val confidenceThreshold: Float = 50f,

    /** 图像质量 */
    val imageQuality: Float = 80f,

    /** 图像格式 */
    val imageFormat: String = "jpeg",

    /** 图像分辨率 */
    val imageResolution: String = "1080p",

    /** 识别区域 */
    val roi: OcrRoi? = null,

    /** 图像上传策略 */
    val uploadPolicy: String = "always",

    /** 质量阈值配置 */
    val qualityThresholds: QualityThresholds? = null
)

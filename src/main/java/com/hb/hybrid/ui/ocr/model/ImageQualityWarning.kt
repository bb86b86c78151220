package com.hb.hybrid.ui.ocr.model

import androidx.annotation.Keep

/**
 * 图像质量警告
 */
@Keep
data class ImageQualityWarning(
    /** 警告类型 */
    val type: String,
    /** 实际值 */
    val value: Float? = null,
    /** 阈值 */
    val threshold: Float? = null,
    /** 警告消息 */
    val message: String? = null
)

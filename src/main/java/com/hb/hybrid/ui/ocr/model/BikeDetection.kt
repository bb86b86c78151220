package com.hb.hybrid.ui.ocr.model

import androidx.annotation.Keep

/**
 * 车辆检测信息
 */
@Keep
data class BikeDetection(
    /** 置信度 */
    val confidence: Float,

    /** 目标检测框信息 */
    val boundingBox: BoundingBox,

    /** 标签 */
    val label: String? = null
)

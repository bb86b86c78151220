/*
 * Quality limits; QualityThresholds() defaults to 50, 100 and 0.8 respectively.
 */
package com.hb.hybrid.ui.ocr.model

import androidx.annotation.Keep

@Keep
data class QualityThresholds(
    val brightnessMin: Float = 50f,   // 亮度下限
    val blurScoreMin: Float = 100f,   // 模糊度分数下限
    val overexposedRatio: Float = 0.8f // 过曝区域占比阈值
)

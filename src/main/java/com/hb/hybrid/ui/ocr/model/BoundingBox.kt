package com.hb.hybrid.ui.ocr.model

import androidx.annotation.Keep

/**
 * 识别到的车辆在图片中的位置（像素），与 OcrRoi 同样用左上角和宽高表示。
 */
@Keep
data class BoundingBox(
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float
)

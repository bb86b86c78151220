/*
 * Rectangle as float x, y origin with width and height; no defaults.
 */
package com.hb.hybrid.ui.ocr.model

import androidx.annotation.Keep

@Keep
data class OcrRoi(
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float
)

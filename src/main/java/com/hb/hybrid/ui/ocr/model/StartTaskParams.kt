/*
 * Four task options, all nullable and defaulting to null; roi nests OcrRoi.
 */
package com.hb.hybrid.ui.ocr.model

import androidx.annotation.Keep

@Keep
data class StartTaskParams(
    val taskTimeout: Long? = null,
    val imageQuality: Float? = null,
    val imageResolution: String? = null,
    val roi: OcrRoi? = null
)

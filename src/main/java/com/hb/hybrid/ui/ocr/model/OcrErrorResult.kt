/*
 * Error report with required code and message; the other four fields default to null.
 */
package com.hb.hybrid.ui.ocr.model

import androidx.annotation.Keep

@Keep
data class OcrErrorResult(
    val errorCode: Int,
    val message: String,
    val taskId: String? = null,
    val phase: String? = null,
    val nativeStack: String? = null,
    val extra: Map<String, Any>? = null
)

package com.hb.hybrid.ui.ocr.model

import androidx.annotation.Keep

/**
 * 权限请求结果
 */
@Keep
data class PermissionResult(
    val granted: Boolean,
    val neverAskAgain: Boolean? = null
)

/*
 * Single required Boolean on; no default, so construction must supply it.
 */
package com.hb.hybrid.ui.ocr.model

import androidx.annotation.Keep

@Keep
data class TorchState(
    val on: Boolean
)

/*
 * Success flag with optional data and message, routed to the success or fail callbacks.
 */
package com.cytavel.hb.web.obnolix.core

import androidx.annotation.Keep

@Keep
data class NativeViewUpdateResult(
    val success: Boolean,
    val data: String? = null,
    val msg: String? = null
)

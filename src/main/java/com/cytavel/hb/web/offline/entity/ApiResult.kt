/*
 * Wraps a response as an integer code paired with a typed payload.
 */
package com.cytavel.hb.web.offline.entity

import androidx.annotation.Keep

@Keep
data class ApiResult<T>(val code: Int, val data: T)

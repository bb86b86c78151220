/*
 * Callback for a failed API call, receiving its code and message.
 */
package com.cytavel.networking.http.core.callback

/**
 * 描述	      : 失败回调
 *
 * @see com.cytavel.networking.http.core.callback.ApiFailedCallback
 */
interface ApiFailedCallback : BaseCallback {
    fun onApiFailed(code: Int, msg: String)
}

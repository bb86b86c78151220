package com.cytavel.networking.http.core.callback

/**
 * 描述	      : 操作成功，不需要成功的逻辑回调
 *
 * @see com.cytavel.networking.http.core.callback.VoidCallback
 */
interface VoidCallback : BaseCallback {
    /**
     * Called when the operation succeeds and the caller needs no result data.
     */
    fun onComplete()
}

/*
 * Awaits a Deferred HiResponse and returns a HiResponse in both outcomes. On success it notifies a
 * LoginCallback for a token error or a FailureCallback for an API failure, switching to
 * Dispatchers.Main for that call, then returns the response unchanged. On failure it builds a new
 * HiResponse whose code depends on the exception type. Both wrappers at the end pass a null
 * callback and all flags false, so through them no callback runs.
 */
package com.cytavel.networking.http.core

import com.cytavel.networking.http.exception.DataErrorException
import com.cytavel.networking.http.exception.HttpErrorCodeException
import java.io.IOException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import com.cytavel.networking.http.core.callback.BaseCallback as Callback
import network.callbacks.FailureCallback
import network.callbacks.LoginCallback
import retrofit2.HttpException

/**
 * Never rethrows an Exception unless the calling coroutine is cancelled. A failure becomes a HiResponse with isException set and an empty
 * msg. Callbacks run on Dispatchers.Main.
 */
suspend fun <T> Deferred<HiResponse<T>>.awaitHiResponseWithFlags(
    callback: Callback? = null,
    disableTokenErrorToast: Boolean,
    disableHrerToast: Boolean,
    disableN888Toast: Boolean,
    disableDataErrorToast: Boolean
): HiResponse<T> {
    try {
        val response = this.await()
        // Token error is checked first, so a response flagged both ways only reaches the
        // LoginCallback; a callback of any other type is ignored.
        if (response.isTokenError) {
            withContext(Dispatchers.Main) {
                if (callback is LoginCallback) {
                    callback.notLoginOrTokenInvalid()
                }
            }
        } else if (response.isApiFailed) {
            withContext(Dispatchers.Main) {
                if (callback is FailureCallback) {
                    callback.onApiFailed(response.code, response.msg)
                }
            }
        }
        return response
    } catch (e: Exception) {
        // Rethrows if the job was cancelled, so cancellation is not turned into an error response.
        currentCoroutineContext().ensureActive()
        e.printStackTrace()
        val errorResponse = HiResponse<T>()
        // DataErrorException is tested first, so it gets -10002 even if it is also one of the
        // types below; a SocketTimeoutException, being an IOException, gets -10001.
        if (e is DataErrorException) {
            errorResponse.code = -10002
        } else if (e !is HttpException && e !is IOException && e !is HttpErrorCodeException) {
            errorResponse.code = -999999
        } else {
            errorResponse.code = -10001
        }
        errorResponse.msg = ""
        errorResponse.isException = true
        return errorResponse
    }
}

/**
 * 等待请求结果，callback 不会被转发
 */
suspend fun <T : Any?> Deferred<HiResponse<T>>.awaitHiResponse(callback: Callback? = null): HiResponse<T> {
    return awaitHiResponseWithFlags(null, false, false, false, false)
}

/**
 * 可静默获取请求结果
 */
suspend fun <T : Any?> Deferred<HiResponse<T>>.awaitHiResponseSilence(): HiResponse<T> {
    return awaitHiResponseWithFlags(null, false, false, false, false)
}

/*
 * Turns a Retrofit Call into a suspending result and sends HiResponse outcomes to callback
 * interfaces on the main dispatcher. Every public variant delegates to one private awaiter. That
 * awaiter enqueues the call, resumes the coroutine with the body or an exception, and then sends
 * the success, token-error or failure callback. Exceptions other than cancellation become a
 * HiResponse with a negative code and are reported as failures. Only the throwing variant rethrows
 * them. createService is a reified shortcut for Retrofit.create.
 */
@file:JvmName("KotlinExtensions")

package com.cytavel.networking.http.core

import com.cytavel.networking.http.exception.DataErrorException
import com.cytavel.networking.http.exception.HttpErrorCodeException
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import network.callbacks.ApiSuccessCallback
import com.cytavel.networking.http.core.callback.BaseCallback as Callback2
import network.callbacks.FailureCallback
import network.callbacks.LoginCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Awaits the call and reports the result to the matching callback on the main thread.
 * On failure a HiResponse with an error code is returned, or the exception is rethrown when [throwException] is set.
 */
@Throws(CancellationException::class, Exception::class)
private suspend fun <T> Call<T>.awaitHiResponseInner(
    throwException: Boolean,
    callback: Callback2?,
    needReLogin: Boolean,
    skipSuccessCallback: Boolean,
    skipTokenErrorCallback: Boolean,
    skipFailureCallback: Boolean
): T {
    try {
        // Bridges Retrofit's asynchronous enqueue into the coroutine: the wait ends with the
        // non-null body, or with an exception thrown into the catch blocks below.
        val data = suspendCancellableCoroutine<T> { continuation ->
            continuation.invokeOnCancellation {
                // Cancelling the coroutine also cancels the HTTP call, and any error raised while
                // cancelling is swallowed so it cannot escape the cancellation handler.
                try {
                    this.cancel()
                } catch (ex: Throwable) {
                    // Ignore cancel exception
                }
            }

            enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body == null) {
                            // A successful reply with no body is treated as an error, and the
                            // Invocation tag that Retrofit attaches to the request supplies the
                            // service method name for the message.
                            val invocation = call.request().tag(Invocation::class.java)!!
                            val method = invocation.method()
                            val e = IOException(
                                "Response from " +
                                        method.declaringClass.name +
                                        '.' + method.name +
                                        " was null but response body type was declared as non-null"
                            )
                            // A cancelled call never resumes the continuation, because the
                            // coroutine's own cancellation has already ended the wait.
                            if (!call.isCanceled) {
                                continuation.resumeWithException(e)
                            }
                        } else {
                            if (!call.isCanceled) {
                                continuation.resume(body)
                            }
                        }
                    } else {
                        if (!call.isCanceled) {
                            continuation.resumeWithException(HttpException(response))
                        }
                    }
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    if (!call.isCanceled) {
                        continuation.resumeWithException(t)
                    }
                }
            })
        }

        // Callbacks fire only for HiResponse bodies, and any other body type is returned
        // untouched.
        if (data is HiResponse<*>) {
            val hit = data as HiResponse<Any?>
            if (hit.isSuccess) {
                // The success branch also needs a non-null callback, and only an
                // ApiSuccessCallback receives hit.data. The token and failure branches rely on
                // their is-checks, which are false for null.
                if (skipSuccessCallback.not() && callback != null) {
                    withContext(Dispatchers.Main) {
                        if (callback is ApiSuccessCallback<*>) {
                            (callback as ApiSuccessCallback<Any?>).onApiSuccess(hit.data)
                        }
                    }
                }
            } else if (hit.isTokenError) {
                if (skipTokenErrorCallback.not()) {
                    withContext(Dispatchers.Main) {
                        if (callback is LoginCallback) {
                            callback.notLoginOrTokenInvalid()
                        }
                    }
                }
            } else {
                if (skipFailureCallback.not()) {
                    withContext(Dispatchers.Main) {
                        if (callback is FailureCallback) {
                            callback.onApiFailed(hit.code, hit.msg)
                        }
                    }
                }
            }
        }
        return data
    } catch (e: java.util.concurrent.CancellationException) {
        // Cancellation is caught and rethrown before the generic Exception catch, so it is never
        // turned into an error HiResponse or reported through onApiFailed.
        e.printStackTrace()
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        // For example, a 500 reply raises HttpException, which gives code -10001, an empty msg and
        // isException true. An unlisted exception type gives -999999.
        val hit = HiResponse<Any?>().apply {
            when (e) {
                is DataErrorException -> code = -10002
                is HttpException, is IOException, is HttpErrorCodeException -> {
                    code = -10001
                }
                else -> {
                    code = -999999
                }
            }
            msg = ""
            isException = true
        }
        // The failure is reported here even when throwException is set, so the callback sees the
        // error before it is rethrown.
        if (skipFailureCallback.not()) {
            withContext(Dispatchers.Main) {
                if (callback is FailureCallback) {
                    callback.onApiFailed(hit.code, hit.msg)
                }
            }
        }
        if (throwException) {
            throw e
        } else {
            // The error HiResponse is handed back through an unchecked cast to T.
            return hit as T
        }
    }
}

/**
 * Runs full callback dispatch with no skips, and errors come back as a HiResponse instead of being
 * thrown.
 */
suspend fun <T : Any?> Call<T>.awaitHiResponseWithCallback(
    callback: Callback2? = null
): T = awaitHiResponseInner(false, callback, false, false, false, false)

@Deprecated(message = "因为kotlin重写的bug，不能设置默认参数值，会导致方法名冲突，会找不到方法，换个名字awaitHiResponseWithCallbackOption")
suspend fun <T : Any?> Call<T>.awaitHiResponseWithCallbackOptions(
    callback: Callback2? = null,
    needReLogin: Boolean,
    skipSuccessCallback: Boolean,
    skipTokenErrorCallback: Boolean,
    skipFailureCallback: Boolean
): T = awaitHiResponseInner(false, callback, needReLogin, skipSuccessCallback, skipTokenErrorCallback, skipFailureCallback)

/**
 * Works like the callback variant but without a callback, so only the body or the error HiResponse
 * is returned.
 */
suspend fun <T : Any?> Call<T>.awaitHiResponse(): T = awaitHiResponseInner(false, null, false, false, false, false)

/**
 * Each skip flag suppresses one of the three callback branches, and all of them default to false.
 */
suspend fun <T : Any?> Call<T>.awaitHiResponseWithOptions(
    callback: Callback2? = null,
    needReLogin: Boolean = false,
    skipSuccessCallback: Boolean = false,
    skipTokenErrorCallback: Boolean = false,
    skipFailureCallback: Boolean = false
): T = awaitHiResponseInner(
    false,
    callback,
    needReLogin,
    skipSuccessCallback,
    skipTokenErrorCallback,
    skipFailureCallback
)

/**
 * The only entry point that rethrows non-cancellation exceptions, and it does so after the failure
 * callback has run.
 */
@Deprecated(message = "应该没人用了。异常直接走onApiFailed")
@Throws(CancellationException::class, Exception::class)
suspend fun <T : Any?> Call<T>.awaitHiResponseOrThrow(
    callback: Callback2? = null,
    needReLogin: Boolean,
    skipSuccessCallback: Boolean,
    skipTokenErrorCallback: Boolean,
    skipFailureCallback: Boolean
): T = awaitHiResponseInner(
    true,
    callback,
    needReLogin,
    skipSuccessCallback,
    skipTokenErrorCallback,
    skipFailureCallback
)

/**
 * The reified T lets callers write createService<Api>() instead of passing a Class object.
 */
inline fun <reified T : Any> Retrofit.createService(): T {
    return this.create(T::class.java)
}

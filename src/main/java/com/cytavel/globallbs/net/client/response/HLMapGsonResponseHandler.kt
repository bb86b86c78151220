package com.cytavel.globallbs.net.client.response

import com.google.gson.Gson
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Turns an LBS answer into T with Gson (T is read from the subclass's type argument) and calls
 * onSuccess, or onFailure with the transport code and message; an answer that is not T's JSON is
 * a failure with code -2.
 */
abstract class HLMapGsonResponseHandler<T> {

    abstract fun onSuccess(code: Int, response: T)

    abstract fun onFailure(code: Int, errorMsg: String)

    private val type: Type =
        (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]

    fun sendSuccess(code: Int, body: String) {
        val parsed: T? = try {
            Gson().fromJson<T>(body, type)
        } catch (e: Exception) {
            onFailure(-2, e.message ?: e.toString())
            return
        }
        if (parsed == null) {
            onFailure(-2, "empty response")
        } else {
            onSuccess(code, parsed)
        }
    }

    fun sendFailure(code: Int, errorMsg: String) {
        onFailure(code, errorMsg)
    }
}

/*
 * Reified extension letting callers write create<T>() instead of passing a Class.
 */
package com.cytavel.networking.http.core

import retrofit2.Retrofit

//创建相应的 api服务
inline fun <reified T : Any> Retrofit.create(): T {
    return create(T::class.java)
}

/*
 * Creates a Retrofit service from the type argument alone.
 */
package com.cytavel.networking.http.core

import retrofit2.Retrofit

inline fun <reified T> Retrofit.createService(): T
        = this.create(T::class.java)

/*
 * Retrofit endpoints that post a client-init body and a splash-ad body, each returned as an RxJava
 * Observable wrapping a HiResponse around the decoded bean or bean list.
 */
package com.cytavel.bizy.splash.api

import com.cytavel.bizy.splash.api.request.HBAnoleInitClientRequest
import com.cytavel.bizy.splash.api.request.HBAnoleSplashADRequest
import com.cytavel.bizy.splash.api.result.HBAnoleClientIdBean
import com.cytavel.bizy.splash.api.result.HBAnoleSplashADBean
import com.cytavel.networking.http.core.HiResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

interface HBAnoleSplashApi {
    /**
     * Both methods post to the same relative path, so only the body type tells the two calls
     * apart.
     */
    @POST(".")
    fun getClientInfo(@Body body: HBAnoleInitClientRequest): Observable<HiResponse<HBAnoleClientIdBean>>

    @POST(".")
    fun getSplashADInfo(@Body body: HBAnoleSplashADRequest): Observable<HiResponse<MutableList<HBAnoleSplashADBean>>>
}

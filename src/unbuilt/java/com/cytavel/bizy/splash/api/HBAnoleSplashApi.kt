package com.cytavel.bizy.splash.api

import com.cytavel.bizy.splash.api.request.HBAnoleInitClientRequest
import com.cytavel.bizy.splash.api.request.HBAnoleSplashADRequest
import com.cytavel.bizy.splash.api.result.HBAnoleClientIdBean
import com.cytavel.bizy.splash.api.result.HBAnoleSplashADBean
import com.cytavel.networking.http.core.HiResponse

import io.reactivex.z_2

import retrofit2.http.Body
import retrofit2.http.POST

interface HBAnoleSplashApi {
    @POST
    fun getClientInfo(@Body body: HBAnoleInitClientRequest): z_2<HiResponse<HBAnoleClientIdBean>>

    @POST
    fun getSplashADInfo(@Body body: HBAnoleSplashADRequest): z_2<HiResponse<List<HBAnoleSplashADBean>>>
}

/*
 * Builds an implementation of a service interface through MapState.locationProvider's create, and
 * throws IllegalStateException while that provider is null.
 */
package com.cytavel.overseas.allpay.common.net

import app.core.MapState

/**
 * 网络请求统一入口 底层为 Retrofit
 */
object ApiServiceFactory {

    fun <T> createService(serviceClass: Class<T>): T {
        val retrofit = MapState.locationProvider ?: throw IllegalStateException("支付初始化错误，请初始化网络模块")
        return retrofit.create(serviceClass)
    }

}

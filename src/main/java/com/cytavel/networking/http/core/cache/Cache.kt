package com.cytavel.networking.http.core.cache

import java.util.concurrent.TimeUnit
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import retrofit2.support.RequestTagAnnotation

/**
 * 开启使用缓存
 * maxCacheTime: 缓存时间，服务端未指定 max-age 时用于生成缓存头
 * unit: 缓存时间单位
 * mustInvalidate：命中缓存时仍然发起网络请求
 * cacheOnly：仅使用本地缓存，不发起网络请求，未命中时返回 504
 */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
@RequestTagAnnotation
annotation class Cache(
        val maxCacheTime: Int,
        val unit: TimeUnit = TimeUnit.MILLISECONDS,
        val mustInvalidate: Boolean = false,
        val cacheOnly: Boolean = false
)

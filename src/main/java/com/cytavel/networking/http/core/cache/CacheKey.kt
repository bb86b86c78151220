package com.cytavel.networking.http.core.cache

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import retrofit2.support.RequestTagAnnotation

/**
 * 用于需要忽略某些参数实现缓存命中
 * ignore:完全忽略，不参与缓存key的生成（会覆盖默认情况，adCode,cityCode,token,version）
 * regexs：正则表达式，符合该表达式的key，表示需要接入缓存key的生成
 * keys: 需要接入缓存 key 的生成 与 正则表达式不同，直接手动指定
 */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
@RequestTagAnnotation
annotation class CacheKey (
        val ignore :Boolean = false,
        val regexs:Array<String> = arrayOf(),
        val keys: Array<String> = arrayOf()
)

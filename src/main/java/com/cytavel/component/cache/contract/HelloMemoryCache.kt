package com.cytavel.component.cache.contract

import com.cytavel.component.cache.HelloCacheConfig
import com.cytavel.component.cache.HelloCacheExtInfo

/**
 * 内存缓存层：CacheManager 通过它读写内存中的缓存值
 */
interface HelloMemoryCache {
    var config: HelloCacheConfig

    fun getValue(key: String, spaceName: HelloCacheDataSpace, extInfoProvider: (() -> HelloCacheExtInfo?)?): Any?

    fun putValue(key: String, spaceName: HelloCacheDataSpace, value: Any?, extInfoProvider: (() -> HelloCacheExtInfo?)?): Boolean

    fun containsValue(key: String, spaceName: HelloCacheDataSpace, extInfoProvider: (() -> HelloCacheExtInfo?)?): Boolean

    fun removeValue(key: String, spaceName: HelloCacheDataSpace, extInfoProvider: (() -> HelloCacheExtInfo?)?): Boolean

    /**
     * 按策略清理；策略为空时清空全部
     */
    fun clearSpace(strategy: String?): Boolean

    fun removeAllObjects(): Boolean
}

package com.cytavel.component.cache.contract

import android.content.Context
import com.cytavel.component.cache.HelloCacheConfig
import com.cytavel.component.cache.HelloCacheExtInfo
import com.cytavel.component.cache.db.entity.CacheEntity

/**
 * 存储缓存层：CacheManager 通过它读写数据库中的缓存值
 */
interface DataBaseCache {
    var context: Context
    var cacheConfig: HelloCacheConfig

    fun putValue(key: String, spaceName: HelloCacheDataSpace, value: Any?, extInfo: (() -> HelloCacheExtInfo?)?): Boolean

    fun containsValue(key: String, spaceName: HelloCacheDataSpace, extInfo: (() -> HelloCacheExtInfo?)?): Boolean

    fun getValue(key: String, spaceName: HelloCacheDataSpace, extInfo: (() -> HelloCacheExtInfo?)?): Any?

    fun removeValue(key: String, spaceName: HelloCacheDataSpace, extInfo: (() -> HelloCacheExtInfo?)?): Boolean

    fun clearAll()

    /**
     * 按策略清理；策略为空时清空全部
     */
    fun clearSpace(strategy: String?)

    fun getAll(): List<CacheEntity>
}

/*
 * Keeps values in an in-memory LRU cache whose keys combine the caller's key, an optional sub-key
 * and a data space, and records under each strategy name which composed keys were stored with it.
 * Puts, removals and clears share one lock so the cache and the strategy index change together,
 * while reads go straight to the LruCache. A strategy name lets clearSpace drop just its entries;
 * a null or empty one wipes everything.
 */
package com.cytavel.component.cache

import com.cytavel.component.cache.contract.HelloMemoryCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.component.cache.utils.BitmapCodec
import android.util.LruCache
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class HelloCacheImpl(cacheConfig: HelloCacheConfig): HelloMemoryCache {
    override var config = cacheConfig
    private val lock = ReentrantLock()
    //策略下包含的缓存key
    var strategyKeys: HashMap<String, HashSet<String>> = HashMap()
    var cache: LruCache<String, Any>

    init {
        // Default budget is an eighth of the heap ceiling, e.g. a 256 MiB maxMemory gives
        // 33554432; a non-null config.maxMemoryCost replaces it.
        val size = Runtime.getRuntime().maxMemory().toInt() / 8
        BitmapCodec.log("default cacheSize: $size");
        cache = object : LruCache<String, Any>(config.maxMemoryCost?:size) {
            // Rough byte estimates counted against that budget: Long and Double cost 8, a String
            // of length 3 costs 16 + 6 + 24 = 46, and every other type, however large, costs 4.
            override fun sizeOf(key: String, value: Any): Int {
                var _size = 0
                when (value) {
                    is Long, is Double -> {
                        _size = 8
                    }
                    is String -> {
                        //  并且String类型每增长2个字节内存大小就要增加2个字节
                        _size = 16 + value.length * 2 + 24
                    }
                    else -> {
                        _size = 4
                    }
                }
                BitmapCodec.log("size:$_size")
                return _size
            }
        }
    }

    /**
     * Gives "user_42_hello_bike" for key "user", subKey "42" and the bike space, or
     * "user_hello_bike" without a sub-key, so a lookup must pass the same subKey to hit the stored
     * entry.
     */
    private fun buildKey(key: String, spaceName: HelloCacheDataSpace, extInfo: HelloCacheExtInfo): String{
        val builder = StringBuilder(key)
        if(extInfo.subKey?.isNotEmpty() == true) {
            builder.append("_${extInfo.subKey}")
        }
        builder.append("_${spaceName.value}")
        return builder.toString()
    }

    override fun getValue(key: String, spaceName: HelloCacheDataSpace, extInfoProvider: (() -> HelloCacheExtInfo?)?): Any? {
        if(key.isEmpty()) {
            return null
        }
        // A missing provider or a null result falls back to a default HelloCacheExtInfo.
        val extInfo = extInfoProvider?.let {
            extInfoProvider.invoke()
        }?:HelloCacheExtInfo()
        val cacheKey = buildKey(key, spaceName, extInfo)
        return cache[cacheKey]
    }

    override fun putValue(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Any?,
        extInfoProvider: (() -> HelloCacheExtInfo?)?
    ): Boolean {
        if(key.isEmpty()) {
            return false
        }
        // Storing null acts as a removal and returns removeValue's result.
        if(value == null) {
            BitmapCodec.log("value is null, then call removeObject")
            return removeValue(key, spaceName, extInfoProvider)
        }
        val extInfo = extInfoProvider?.let {
            extInfoProvider.invoke()
        }?:HelloCacheExtInfo()
        val cacheKey = buildKey(key, spaceName, extInfo)
        lock.withLock {
            cache.put(cacheKey, value)
            extInfo.strategies?.forEach {
                // Makes sure a set exists for the strategy, then adds the composed key to it.
                strategyKeys.put(it, strategyKeys[it]?:HashSet()).run {
                    strategyKeys[it]?.add(cacheKey)
                }
                BitmapCodec.log("cache strategies: $it")
            }
        }
        return true
    }

    override fun containsValue(key: String, spaceName: HelloCacheDataSpace, extInfoProvider: (() -> HelloCacheExtInfo?)?): Boolean {
        if(key.isEmpty()) {
            return false
        }
        val extInfo = extInfoProvider?.let {
            extInfoProvider.invoke()
        }?:HelloCacheExtInfo()
        val cacheKey = buildKey(key, spaceName, extInfo)
        // LruCache.get also marks a hit as most recently used.
        val flag = cache[cacheKey] != null
        BitmapCodec.log("contains $cacheKey: ${flag}")
        return flag
    }

    override fun clearSpace(strategy: String?): Boolean {
        // Removes each key listed under the strategy, then empties its set but leaves it in the
        // map; a key also listed under another strategy stays in that other set.
        if(strategy?.isNotEmpty() == true) {
            lock.withLock {
                strategyKeys[strategy]?.let {
                    strategyKeys[strategy]?.forEach {
                        val v = cache.remove(it)
                        BitmapCodec.log("remove $it: $v")
                    }
                }
                strategyKeys[strategy]?.clear()
            }
            return true
        } else {
            return removeAllObjects()
        }
    }

    override fun removeValue(key: String, spaceName: HelloCacheDataSpace, extInfoProvider: (() -> HelloCacheExtInfo?)?): Boolean {
        if(key.isEmpty()) {
            return false
        }
        val extInfo = extInfoProvider?.let {
            extInfoProvider.invoke()
        }?:HelloCacheExtInfo()
        val cacheKey = buildKey(key, spaceName, extInfo)
        lock.withLock {
            cache.remove(cacheKey)
            // Only the strategies passed now are unregistered, so a key put with other strategies
            // stays listed under them.
            extInfo.strategies?.forEach {
                strategyKeys[it]?.remove(cacheKey)
                BitmapCodec.log("remove cache strategies: $it")
            }
        }
        return true
    }

    override fun removeAllObjects(): Boolean {
        lock.withLock {
            cache.evictAll()
            strategyKeys.clear()
        }
        BitmapCodec.log("removeAllObjects")
        return true
    }
}

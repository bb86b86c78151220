/*
 * Keeps one MemoryCache per business name and version, created on demand and sized from available
 * device memory. Creation, release and clearAll synchronize on one lock, while the size totals
 * iterate the concurrent map without it.
 */
package com.cytavel.hb.web.offline.cache.impl

import android.content.Context
import com.cytavel.hb.web.HbWebContainerStrategy
import com.cytavel.hb.web.log.RealmLogger
import com.cytavel.hb.web.util.HbDeviceUtils
import java.util.concurrent.ConcurrentHashMap
import webcache.ResourceCache

object MemoryCacheHolder {

    private val DEFAULT_MAX_SIZE = 5 * 1024 * 1024

    private val caches = ConcurrentHashMap<String, ResourceCache>()

    @JvmField
    val logTag = "WebViewMemoryCacheHolder"

    private val lock = Any()

    fun clearAll() {
        synchronized(lock) {
            for (entry in caches) {
                entry.value.clearAll()
            }
        }
    }

    fun totalCacheSize(): Int {
        var size = 0
        for (entry in caches) {
            size += entry.value.cacheSize()
        }
        return size
    }

    fun totalMaxSize(): Int {
        var size = 0
        for (entry in caches) {
            size += entry.value.maxSize()
        }
        return size
    }

    /**
     * 获取或创建内存缓存
     */
    fun getOrCreateCache(context: Context, bizName: String, bizVersion: String): ResourceCache {

        synchronized(lock) {

            // Example: biz "home" with version "1.2" gives the key "<home>_<1.2>"; release builds
            // the same string to find it.
            val key = "<$bizName>_<$bizVersion>"

            caches[key]?.let { return it }


            // The cap is 5% of available memory, limited to 20 MiB when strategy 32 is on and to 5
            // MiB otherwise; with 200 MiB available that gives 10 MiB or 5 MiB.
            val size: Int = if (HbWebContainerStrategy.isStrategyEnabled(32)) {

                // 按比例分配，上限 20M
                minOf(
                    (HbDeviceUtils.getAvailableMemory(context) * 0.05).toInt(),
                    20 * 1024 * 1024
                )

            } else {

                // 按比例分配，上限为默认大小
                val mem = HbDeviceUtils.getAvailableMemory(context)

                minOf((mem * 0.05).toInt(), DEFAULT_MAX_SIZE)
            }


            // A zero or negative result falls back to the 5 MiB default.
            val maxSize = size.takeIf { it > 0 } ?: DEFAULT_MAX_SIZE

            val cache = MemoryCache(maxSize)
            caches[key] = cache
            return cache
        }
    }

    fun release(bizName: String, bizVersion: String) {
        synchronized(lock) {
            val key = "<$bizName>_<$bizVersion>"
            val cache = caches[key]
            RealmLogger.debug(logTag, "release >> $bizName : $bizVersion")
            // Clearing first empties the cache for any caller still holding it from
            // getOrCreateCache.
            cache?.clearAll()
            caches.remove(key)
        }
    }
}

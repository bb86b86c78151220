/*
 * Holds cache settings: a memory cost limit plus disk and memory cache implementations, assembled
 * through a fluent Builder. build copies the builder's current values into a new config, and any
 * value never set stays null.
 */
package com.cytavel.component.cache

import com.cytavel.component.cache.contract.DataBaseCache
import com.cytavel.component.cache.contract.HelloMemoryCache

class HelloCacheConfig private constructor(
    var maxMemoryCost: Int?,
    var diskCache: DataBaseCache?,
    var memoryCache: HelloMemoryCache?
) {
    private constructor(builder: Builder) : this(
        builder.maxMemoryCost,
        builder.diskCache,
        builder.memoryCache
    )


    /**
     * Each setter returns the same builder so calls can be chained. Setting a value twice keeps
     * the last one, and build can be called more than once.
     */
    class Builder {
        internal var maxMemoryCost: Int? = null
        internal var diskCache: DataBaseCache? = null
        internal var memoryCache: HelloMemoryCache? = null

        fun setMaxMemoryCost(maxMemoryCost: Int): Builder {
            this.maxMemoryCost = maxMemoryCost
            return this
        }

        fun setDiskCache(diskCache: DataBaseCache): Builder {
            this.diskCache = diskCache
            return this
        }

        fun setMemoryCache(memoryCache: HelloMemoryCache): Builder {
            this.memoryCache = memoryCache
            return this
        }

        fun build(): HelloCacheConfig {
            return HelloCacheConfig(this)
        }
    }
}

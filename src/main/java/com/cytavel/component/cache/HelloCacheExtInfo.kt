/*
 * Carries extra settings for a cache entry. @JvmOverloads lets Java callers omit trailing
 * arguments, which then default to version -1 and HelloCacheAll.
 */
package com.cytavel.component.cache

import com.cytavel.component.cache.contract.HelloCacheOptions

data class HelloCacheExtInfo @JvmOverloads constructor(
    var subKey: String = "",
    var version: Int = -1,
    var strategies: MutableList<String> = mutableListOf(),
    var cacheOptions: HelloCacheOptions = HelloCacheOptions.HelloCacheAll
)

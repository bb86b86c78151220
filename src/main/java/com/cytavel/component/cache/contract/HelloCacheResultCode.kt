package com.cytavel.component.cache.contract

/**
 * Result codes of the cache service's answers to Flutter, sent as their ordinals.
 */
enum class HelloCacheResultCode {
    HelloCacheResultCodeSuccess,
    HelloCacheResultCodeUndefinedError
}

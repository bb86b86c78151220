/*
 * Bundles image-cache settings: memory and disk limits in bytes, disk entry lifetime in
 * milliseconds, and an optional callback; @JvmOverloads lets Java callers omit trailing defaults.
 */
package com.hb.ride.imagecache

import android.content.Context
import auth.credential.AuthCallback

data class ImageCacheConfig @JvmOverloads constructor(
    val context: Context,
    val memoryCacheSize: Int = DEFAULT_MEMORY_CACHE_SIZE,
    val diskCacheSize: Int = DEFAULT_DISK_CACHE_SIZE,
    val diskCacheValidTime: Long = DEFAULT_DISK_CACHE_VALID_TIME,
    val imageLoadUbtDelegate: AuthCallback? = null
) {
    companion object {
        // 默认内存缓存大小为20MB
        const val DEFAULT_MEMORY_CACHE_SIZE: Int = 20 * 1024 * 1024
        // 默认磁盘缓存大小为100MB
        const val DEFAULT_DISK_CACHE_SIZE: Int = 100 * 1024 * 1024
        // 默认磁盘缓存有效期为7天
        const val DEFAULT_DISK_CACHE_VALID_TIME: Long = 7L * 24L * 60L * 60L * 1000L
    }
}

/*
 * Enumerates where an image load was served from, plus other result states.
 */
package com.hb.ride.imagecache

enum class LoadSource {
    /**
     * 表示从内存缓存中加载
     */
    MEMORY_CACHE,

    /**
     * 表示从磁盘缓存中加载
     */
    DISK_CACHE,

    /**
     * 表示从网络中加载
     */
    NETWORK,
    ERROR,
    NO_IMAGE,
    NO_INIT;
}

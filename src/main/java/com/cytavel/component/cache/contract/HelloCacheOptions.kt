/*
 * Chooses which cache layer an operation covers: both, memory or disk.
 */
package com.cytavel.component.cache.contract

enum class HelloCacheOptions(val value: String) {
    HelloCacheAll("all"),// 对所有layer的数据操作
    HelloCacheMemory("memory"),// 只在内存中缓存
    HelloCacheDisk("disk")// 只在磁盘中持久化缓存
}

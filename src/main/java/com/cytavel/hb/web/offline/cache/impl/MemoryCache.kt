/*
 * Keeps offline-package resource bytes in an LRU cache bounded by total bytes, with every read,
 * write and clear synchronized on one lock. Entries arrive through put, which loaders call after a
 * disk read, or through preload, which walks a package directory on a background task and stores
 * each small enough file under the key HbUrlParser derives from its path. Entries above
 * MAX_ENTRY_SIZE are never stored.
 */
package com.cytavel.hb.web.offline.cache.impl

import androidx.collection.LruCache
import com.cytavel.hb.web.WebContainerConsts
import com.cytavel.hb.web.log.RealmLogger
import com.cytavel.hb.web.util.HbDeviceUtils
import com.cytavel.hb.web.util.HbUrlParser
import java.io.File
import java.util.Stack
import webcache.ResourceCache

/**
 * 内存缓存
 */
class MemoryCache(maxSize: Int) : ResourceCache {

    /**
     * MAX_ENTRY_SIZE is 300 KB (307200 bytes); both the directory scan and put reject larger
     * entries.
     */
    companion object {
        @Suppress("ObjectPropertyName")
        @Deprecated("")
        private const val MAX_ENTRY_SIZE = (1024 * 300).toInt()
    }

    /**
     * Sizes each entry by its byte length, so maxSize is a byte budget rather than an entry count.
     */
    private class ByteArrayLruCache(maxSize: Int) : LruCache<String, ByteArray>(maxSize) {
        override fun sizeOf(key: String, value: ByteArray): Int {
            return value.size
        }
    }

    @JvmField
    val logTag = "MemoryCacheImpl"

    private val cache = ByteArrayLruCache(maxSize)

    private val lock: Any = Any()

    private fun listCacheFiles(file: File): List<File>? {

        if (!file.exists() || !file.isDirectory) {
            return null
        }

        val cacheList = ArrayList<File>()

        val stack: Stack<File> = Stack()
        stack.push(file)

        // Depth-first walk with an explicit stack. Only files strictly below MAX_ENTRY_SIZE are
        // kept, so a file of exactly 307200 bytes is skipped here although put would accept it.
        while (stack.isNotEmpty()) {
            stack.pop().listFiles()?.forEach { child ->
                if (child.isFile && child.length() < MAX_ENTRY_SIZE) {
                    cacheList.add(child)
                } else if (child.isDirectory) {
                    stack.push(child)
                }
            }
        }

        return cacheList
    }

    private val freeSpace: Int get() = cache.maxSize() - cache.size()


    private fun preloadBizFile(dataFile: String, bizName: String) {

        val file = File(dataFile)
        if (!file.exists()) return

        val cacheList = listCacheFiles(file) ?: return
        if (cacheList.isEmpty()) return

        RealmLogger.debug(logTag, "开始preLoad离线包资源${cacheList.size}个到内存中...")

        // 剩余空间不足时停止预加载
        for (entry in cacheList) {

            // This returns rather than continues: with 100 bytes free, a 150-byte file ends the
            // whole preload even if later files are smaller.
            if (entry.length() > freeSpace) return
            if (entry.name.endsWith(".txt")) continue
            if (entry.length() > MAX_ENTRY_SIZE) continue

            try {
                val assetVPath = entry.absolutePath

                // 作为 key
                val cacheKey = HbUrlParser.parseUrl(bizName, assetVPath) ?: continue
                put(cacheKey, HbDeviceUtils.readFileBytes(entry))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    override fun preload(bizName: String, dataFile: String) {
        // Runs off the caller's thread, so the cache may still be filling when the first loads
        // arrive.
        WebContainerConsts.submitTask {
            preloadBizFile(dataFile, bizName)
        }
    }

    override fun clearAll() {
        synchronized(lock) {
            RealmLogger.debug(logTag, "cleanAll")
            cache.evictAll()
        }
    }

    override fun put(key: String, byteArray: ByteArray) {
        synchronized(lock) {
            if (byteArray.size <= MAX_ENTRY_SIZE) {
                cache.put(key, byteArray)
            } else {
                RealmLogger.warn(logTag, "$key 太大了，不放入内存 [${byteArray.size / 1024} kb]")
            }
        }
    }

    override fun load(key: String): ByteArray? {
        synchronized(lock) { return cache.get(key) }
    }

    override fun maxSize(): Int {
        return cache.maxSize()
    }

    override fun cacheSize(): Int {
        return cache.size()
    }

}

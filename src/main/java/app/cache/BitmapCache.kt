/*
 * Keeps bitmaps in memory under string keys. The LruBitmapCache object backs the interface with a
 * single process-wide LruCache, so every caller shares the same entries and the same eviction
 * order.
 */
package app.cache

import android.graphics.Bitmap
import android.util.LruCache
import kotlin.math.min

interface BitmapCache {

    fun get(key: String): Bitmap?

    fun put(key: String, bitmap: Bitmap)

    fun clear()

    object LruBitmapCache : BitmapCache {
        // Size in kilobytes: an eighth of the heap, at most 10 MB
        @JvmField
        val maxSize: Int = min((Runtime.getRuntime().maxMemory() / 1024 / 8).toInt(), 10 * 1024)

        @JvmField
        val cache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(maxSize) {
            // Counts whole kilobytes, rounded down, to match the unit of maxSize; a bitmap of
            // under 1024 bytes counts as zero toward the limit.
            override fun sizeOf(key: String, bitmap: Bitmap) = bitmap.byteCount / 1024
        }

        override fun get(key: String) = cache.get(key)

        override fun clear() = cache.evictAll()

        override fun put(key: String, bitmap: Bitmap) {
            cache.put(key, bitmap)
        }

    }

}

/*
 * Caches downloaded image bytes in a size-bounded in-memory LRU and in a directory under the app
 * cache dir, falling back to an OkHttp download. init stores the config and builds the memory
 * cache, then prepares the disk directory on an IO coroutine. getImage checks memory, then disk
 * (deleting files older than the valid time), then refreshes an expired URL and fetches it,
 * writing the result to both caches. Disk state (cacheDir, diskCacheSize, diskCacheReady) is read
 * and changed under lock. After release, getImage returns NO_INIT for image URLs until init runs
 * again.
 */
package com.hb.ride.imagecache

import android.content.Context
import android.util.LruCache
import com.hb.ride.fileupload.ImageUploadManager
import com.hb.ride.utils.FileUtil
import com.hb.ride.utils.ImageTrackingReporter
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

object ImageCacheManager {
    private var memoryCache: LruCache<String, ByteArray>? = null
    private var cacheDir: File? = null
    private const val DISK_CACHE_DIR = "two_wheel_image_cache"
    /**
     * Running byte total of the cache directory, adjusted on each successful write and delete and
     * recomputed by updateDiskCacheSize after a trim.
     */
    private var diskCacheSize: Long = 0
    private var initialized = false
    private var config: ImageCacheConfig? = null
    private var appContextRef: WeakReference<Context>? = null // 使用弱引用存储Context
    /**
     * Set while initDiskCache runs, so a nested call on the same thread returns at once; the
     * monitor alone would let it re-enter.
     */
    private var initializing = false
    /**
     * While false, each getImage call retries initDiskCache.
     */
    private var diskCacheReady = false // 标志位：控制缓存初始化完成状态
    /**
     * JVM monitors are reentrant, so clearCache and saveToDiskCache can call initDiskCache or
     * trimDiskCache while already holding this lock.
     */
    private val lock = Any()

    /**
     * Walks the directory recursively and sums file lengths; does nothing while cacheDir is null.
     */
    private fun updateDiskCacheSize() {
        cacheDir?.let { dir ->
            diskCacheSize = dir.walk().filter { it.isFile }.map { it.length() }.sum()
        }
    }

    private fun trimDiskCache() {
        synchronized(lock) {
            // Trims to 90% of the configured limit, e.g. 100_000_000 gives 90_000_000, so one trim
            // leaves headroom for later writes.
            val targetSize = (config?.diskCacheSize ?: return).let { it - it / 10 }
            // Oldest lastModified first; reads never touch lastModified, so eviction order follows
            // write time, not use.
            val filesToDelete = cacheDir?.listFiles()?.sortedBy { it.lastModified() } ?: return
            var deletedSize = 0L

            for (file in filesToDelete) {
                // deletedSize counts only files whose delete succeeded, so a failed delete moves
                // on to the next file.
                if (diskCacheSize - deletedSize <= targetSize) break
                val fileSize = file.length()
                if (file.delete()) {
                    deletedSize += fileSize
                }
            }
            // Recomputes from the directory so the tally is exact after the trim, whatever it
            // drifted to before.
            updateDiskCacheSize()
        }
    }

    private fun removeExpiredFiles() {
        synchronized(lock) {
            val config = this.config ?: return
            val currentTime = System.currentTimeMillis()
            val validTime = config.diskCacheValidTime

            // A file is expired when its age in milliseconds exceeds diskCacheValidTime; the tally
            // drops only if the delete succeeds.
            cacheDir?.listFiles()?.forEach { file ->
                if (currentTime - file.lastModified() > validTime) {
                    val fileSize = file.length()
                    if (file.delete()) {
                        diskCacheSize -= fileSize
                    }
                }
            }
        }
    }


    private fun generateCacheKey(url: String): String {
        val md5 = MessageDigest.getInstance("MD5")
        // Each digest byte becomes two lowercase hex digits, giving a 32-character string.
        return md5.digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    private fun initDiskCache() {
        synchronized(lock) {
            // Returns before init has run, or on a nested call during initialization.
            if (!initialized|| initializing) return
            initializing = true
            try {
                // If the context has been collected, returns without setting diskCacheReady, so
                // the next getImage retries.
                val context = appContextRef?.get() ?: return
                cacheDir = File(context.cacheDir, DISK_CACHE_DIR).apply {
                    if (!exists()) mkdirs()
                }
                updateDiskCacheSize()
                // The expiry sweep runs after a one-second delay on a new scope that nothing here
                // cancels.
                CoroutineScope(Dispatchers.IO).launch {
                    delay(1000) // 延迟1秒启动清理
                    removeExpiredFiles()
                }
                // Set only once the directory exists and the size tally has been computed.
                diskCacheReady = true
            }
            finally {
                initializing = false
            }
        }
    }

    // 清理缓存功能
    fun clearCache() {
        // The memory cache is cleared at once on the caller's thread; disk deletion happens later
        // on IO.
        memoryCache?.evictAll()
        CoroutineScope(Dispatchers.IO).launch {
            synchronized(lock) {
                cacheDir?.deleteRecursively()
                // Recreates the deleted directory and recomputes the tally, which is then zero.
                initDiskCache() // 重置磁盘缓存目录
            }
        }
    }

    // 异步加载图片
    fun getImage(url: String, callback: ImageLoadListener) {
        // The callback runs on a Default dispatcher thread, not the main thread.
        CoroutineScope(Dispatchers.Default).launch {
            try {
                val result = getImage(url)
                // A result with null bytes and null error, such as NO_IMAGE, is reported with the
                // fallback message.
                if (result.bytes != null) {
                    callback.onImageLoaded(result)
                } else {
                    callback.onError(result.error ?: "未知错误")
                }
            } catch (e: Exception) {
                callback.onError("加载异常: ${e.message}")
            }
        }
    }

    fun init(config: ImageCacheConfig) {
        this.config = config
        // initialized must be true before the disk setup is launched, or initDiskCache would
        // return early.
        this.initialized = true
        appContextRef = WeakReference(config.context.applicationContext)
        createMemoryCache(config.memoryCacheSize)

        CoroutineScope(Dispatchers.IO).launch {
            initDiskCache()
        }
    }


    /**
     * Nothing here cancels coroutines already launched; a pending disk init finds initialized
     * false and returns.
     */
    fun release() {
        synchronized(lock) {
            appContextRef?.clear() // 清除Context引用
            appContextRef = null
            cacheDir = null
            diskCacheSize = 0
            memoryCache?.evictAll()  // 清空内存缓存
            memoryCache = null
            config = null
            diskCacheReady = false
            initialized = false
        }
    }

    private fun createMemoryCache(size: Int) {
        memoryCache = object : LruCache<String, ByteArray>(size) {
            // Counting array lengths makes memoryCacheSize a byte budget rather than an entry
            // count.
            override fun sizeOf(key: String, value: ByteArray): Int = value.size
        }
    }




    private suspend fun saveToDiskCache(key: String, bytes: ByteArray) {
        withContext(Dispatchers.IO) {
            synchronized(lock)
            {
                val config = this@ImageCacheManager.config ?: return@withContext

                // 磁盘空间不足检查
                if (diskCacheSize + bytes.size > config.diskCacheSize) {
                    trimDiskCache()
                }

                // The cache key is used directly as the file name.
                val file = File(cacheDir, key)
                try {
                    FileOutputStream(file).use { it.write(bytes) }
                    // The tally grows only after a successful write; failures are printed and
                    // skipped.
                    diskCacheSize += bytes.size
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }

    suspend fun getImage(url: String): ImageLoadResult = withContext(Dispatchers.IO) {
        if (!diskCacheReady) {
            initDiskCache()
        }

        try {
            // Non-image URLs return NO_IMAGE with no error and are not tracked.
            val pureUrl = FileUtil.isImageUrl(url)
            if (!pureUrl) {
                return@withContext ImageLoadResult(null, LoadSource.NO_IMAGE, null)
            }

            if (!initialized) {
                return@withContext ImageLoadResult(null, LoadSource.NO_INIT, "未调用初始化方法")
            }

            // 生成缓存Key
            var cacheKey = FileUtil.getFileNameFromUrl(url)

            if (cacheKey.isEmpty()) {
                return@withContext ImageLoadResult(null, LoadSource.ERROR, "url为空")
            }
            val quality = FileUtil.getQualityFromUrl(url)
            // A file name N with quality Q gives key "N-Q", so each quality of the same file is
            // cached separately.
            cacheKey += "-$quality"


            ImageTrackingReporter.trackImagePreview(config?.imageLoadUbtDelegate, url)

            // 内存缓存检查
            memoryCache?.get(cacheKey)?.let { cachedBytes  ->
                ImageTrackingReporter.trackImageLoad(config?.imageLoadUbtDelegate, true, LoadSource.MEMORY_CACHE, url)
                return@withContext ImageLoadResult(cachedBytes , LoadSource.MEMORY_CACHE, null)
            }

            // 磁盘缓存检查（加锁保护文件操作）
            synchronized(lock) {
                val file = File(cacheDir, cacheKey)
                if (file.exists()) {
                    try {
                        val config = config

                        // Files that are expired, or checked while config is null, are deleted and
                        // the request falls through to the network.
                        if (config != null && System.currentTimeMillis() - file.lastModified() <= config.diskCacheValidTime) {
                            val bytes = file.readBytes()  // 读取为ByteArray

                            memoryCache?.put(cacheKey, bytes)  // 存入内存缓存
                            ImageTrackingReporter.trackImageLoad(config.imageLoadUbtDelegate, true, LoadSource.DISK_CACHE, url)
                            return@withContext ImageLoadResult(bytes, LoadSource.DISK_CACHE, null)
                        } else {
                            val fileSize = file.length()
                            if (file.delete()) {
                                diskCacheSize -= fileSize
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // 网络请求（如果过期先刷新URL）

            var newUrl = url
            // The refreshed URL is used only for the request; the cache key and load tracking
            // still use the original url.
            if (FileUtil.isUrlExpired(url)) {
                val info = ImageUploadManager.refreshImageUrlAsync(url)
                if (info == null)
                {
                    return@withContext ImageLoadResult(null, LoadSource.ERROR, "URL刷新失败")
                }
                newUrl = info.newUrl ?: return@withContext ImageLoadResult(null, LoadSource.ERROR, "新URL为空")
            }

            try {
                val request = Request.Builder()
                    .url(newUrl)
                    .build()
                val response = okHttpClient.newCall(request).execute()
                if (!response.isSuccessful) {
                    // The code is read after close; it stays on the Response object, only the body
                    // is released.
                    response.close()

                    val error = response.code().toString()
                    ImageTrackingReporter.trackImageFetchFailure(config?.imageLoadUbtDelegate, newUrl, error)
                    return@withContext ImageLoadResult(null, LoadSource.ERROR, "网络请求失败: ${response.code()}")
                }

                // bytes() reads the whole body into memory.
                val bytes = response.body()?.bytes() ?: return@withContext ImageLoadResult(null, LoadSource.ERROR, "响应体为空")

                // 保存到磁盘和内存
                saveToDiskCache(cacheKey, bytes)
                memoryCache?.put(cacheKey, bytes)
                ImageTrackingReporter.trackImageLoad(config?.imageLoadUbtDelegate, false, LoadSource.NETWORK, url)
                return@withContext ImageLoadResult(bytes, LoadSource.NETWORK, null)
            }catch (e: Exception) {
                // The tracker gets the message, type and full stack trace; the caller gets only
                // the message.
                val error = buildString {
                    appendLine("Error: ${e.message}")
                    appendLine("Type: ${e::class.java.simpleName}")
                    append("Stack: ${e.stackTraceToString()}")
                }
                ImageTrackingReporter.trackImageFetchFailure(config?.imageLoadUbtDelegate, newUrl, error)
                return@withContext ImageLoadResult(null, LoadSource.ERROR, "网络异常: ${e.message}")
            }
        } catch (e: Exception) {
            return@withContext   ImageLoadResult(null, LoadSource.ERROR, "未知异常: ${e.message}")
        }
    }


    /**
     * Built on the first network request, with 10-second connect and read timeouts.
     */
    private val okHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }
}

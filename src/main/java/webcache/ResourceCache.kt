package webcache

/**
 * 离线包资源的内存缓存：key 为资源的 biz/realm/latest/path 地址，值为文件内容。
 */
interface ResourceCache {
    /** Reads the biz's files under dataFile into the cache, in the background. */
    fun preload(bizName: String, dataFile: String)

    fun clearAll()

    fun put(key: String, byteArray: ByteArray)

    fun load(key: String): ByteArray?

    fun maxSize(): Int

    fun cacheSize(): Int
}

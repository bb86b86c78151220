package com.cytavel.component.cache

import android.content.Context
import com.cytavel.component.cache.contract.DataBaseCache
import com.cytavel.component.cache.contract.HelloMemoryCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.component.cache.contract.HelloCacheOptions
import com.cytavel.component.cache.utils.AppExecutors
import com.cytavel.component.cache.utils.BitmapCodec
import com.cytavel.hiubt.HiUbt
import com.cytavel.hiubt.event.PointEventBuilder

/**
 * Singleton with no guard: init must run before any other member is used, or reading the lateinit
 * caches throws UninitializedPropertyAccessException.
 */
object CacheManager {

    /**
     * 缓存配置
     */
    lateinit var cacheConfig : HelloCacheConfig
    /**
     * 内存缓存
     */
    lateinit var memoryCache : HelloMemoryCache
    /**
     * 存储缓存
     */
    lateinit var dataBaseCache : DataBaseCache

    // write and read operation executor
     var executor : AppExecutors = AppExecutors()


    /*------------------离线点----------------------*/
    private fun trackClear(spaceName: String, strategies: String) {
        //埋点
        val eventBuilder = PointEventBuilder("hellocache_clear", "platform")
        eventBuilder.putBusinessInfo("spaceName", spaceName)
        eventBuilder.putBusinessInfo("strategies", strategies)
        HiUbt.getInstance().trackEventObject(eventBuilder)
    }

    private fun trackContainsValue(
        spaceName: String,
        version: String,
        cacheOption: String
    ) {
        //埋点
        val eventBuilder = PointEventBuilder("hellocache_containsvalue", "platform")
        eventBuilder.putBusinessInfo("spaceName", spaceName)
        eventBuilder.putBusinessInfo("version", version)
        eventBuilder.putBusinessInfo("cacheOption", cacheOption)

        HiUbt.getInstance().trackEventObject(eventBuilder)
    }

    private fun trackGetValue(
        spaceName: String,
        version: String,
        cacheOption: String
    ) {
        //埋点
        val eventBuilder = PointEventBuilder("hellocache_getvalue", "platform")
        eventBuilder.putBusinessInfo("spaceName", spaceName)
        eventBuilder.putBusinessInfo("version", version)
        eventBuilder.putBusinessInfo("cacheOption", cacheOption)
        HiUbt.getInstance().trackEventObject(eventBuilder)
    }

    private fun trackRemoveValue(spaceName: String) {
        //埋点
        val eventBuilder = PointEventBuilder("hellocache_removevalue", "platform")
        eventBuilder.putBusinessInfo("spaceName", spaceName)
        HiUbt.getInstance().trackEventObject(eventBuilder)
    }

    private fun trackSetValue(
        spaceName: String,
        version: String,
        strategies: String,
        cacheOption: String,
        dataSize: String
    ) {
        //埋点
        val eventBuilder = PointEventBuilder("hellocache_setvalue", "platform")
        eventBuilder.putBusinessInfo("spaceName", spaceName)
        eventBuilder.putBusinessInfo("version", version)
        eventBuilder.putBusinessInfo("strategies", strategies)
        eventBuilder.putBusinessInfo("cacheOption", cacheOption)
        eventBuilder.putBusinessInfo("dataSize", dataSize)
        HiUbt.getInstance().trackEventObject(eventBuilder)
    }
    /*--------------------end--------------------------*/

    /**
     * 初始化工具对象
     *
     * @param cacheConfig        configuration data
     */
    fun init(context: Context, cacheConfig: HelloCacheConfig) {
        CacheManager.cacheConfig = cacheConfig
        // Caches supplied in the config take precedence. The defaults are built only when the
        // config leaves them null.
        CacheManager.memoryCache = cacheConfig.memoryCache?:HelloCacheImpl(cacheConfig)
        CacheManager.dataBaseCache = cacheConfig.diskCache?:DatabaseCache(context, cacheConfig)
    }

    /**
     * 添加数据在特定的数据空间中，并且确定要保存到哪里
     *
     * @param key        键
     * @param spaceName  数据分区空间
     * @param value      存储数据本身
     * @param extInfo    传递特殊内容配置值有：
     * op：数据操作缓存位置类型类型选择 memory/fileStore/memoryAndFileStore
     * ve：版本号，未进行版本号配置默认为1
     * st：操作策略字符串数组，代表缓存的操作策略
     * @param callback  数据加入操作回调
     */
    fun putObjectAsync(key: String,
                       spaceName: HelloCacheDataSpace,
                       value: Any?,
                       extInfo: (() -> HelloCacheExtInfo?)? = null,
                       callback: ((success: Boolean) -> Unit)? = null){

        // Runs on the disk IO executor, and the callback is invoked on that executor's thread, not
        // the caller's.
        executor.getDiskIO().execute(Runnable() {
            val result = putObject(key, spaceName, value, extInfo)
            callback?.invoke(result)
        })
    }


    /**
     * 添加数据在特定的数据空间中，并且确定要保存到哪里
     *
     * @param key        键
     * @param spaceName  数据分区空间
     * @param value      存储数据本身
     * @param extInfo    传递特殊内容配置值有：
     * op：数据操作缓存位置类型类型选择 memory/fileStore/memoryAndFileStore
     * ve：版本号，未进行版本号配置默认为1
     * st：操作策略字符串数组，代表缓存的操作策略
     * @return if the objects are added successfully, return true
     */
    fun putObject(key: String,
                  spaceName: HelloCacheDataSpace,
                  value: Any?,
                  extInfo: (() -> HelloCacheExtInfo?)? = null): Boolean {
        // The extInfo lambda is invoked here and again inside each cache call, so it may run
        // several times per operation and should return the same settings each time. A null result
        // falls back to default HelloCacheExtInfo settings.
        val extParm = extInfo?.invoke()?:HelloCacheExtInfo()
        val result = when (extParm!!.cacheOptions) {
            HelloCacheOptions.HelloCacheDisk -> {
                dataBaseCache.putValue(key,spaceName, value, extInfo)
            }
            HelloCacheOptions.HelloCacheMemory -> {
                memoryCache.putValue(key,spaceName,value,extInfo)
            }
            HelloCacheOptions.HelloCacheAll -> {
                // The disk write is attempted only after the memory write succeeds, so the result
                // is true only when both stores accept the value.
                var flag = memoryCache.putValue(key,spaceName, value, extInfo)
                if(flag){
                    flag = dataBaseCache.putValue(key,spaceName, value, extInfo)
                }
                flag
            }
            else -> {
                false
            }
        }

        // 添加数据埋点
        val versionNumber = if (extParm.version != -1) extParm.version else 1
        val strategy = extParm.strategies.joinToString(",")
        // Counts characters of toString(), not bytes. A null value makes the reported size the
        // text "null".
        val dataSize = value?.toString()?.length
        trackSetValue(spaceName.value, versionNumber.toString(),
                strategy, extParm.cacheOptions.value,  dataSize.toString())
        return result
    }


    /**
     * Same lookup as containsObject, with the callback invoked on the disk IO executor thread.
     */
    fun containsObjectAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        extInfo: (() -> HelloCacheExtInfo?)? = null,
        callback: ((Boolean) -> Unit)? = null
    ) {
        executor.getDiskIO().execute(Runnable() {
            val result = containsObject(key, spaceName, extInfo)
            if (callback != null) {
                callback(result)
            }
        })
    }

    /**
     * Queries whether there is a value for a key in the cache table.
     *
     * @param key The main key that identifies the data
     * @param spaceName the space name
     * @param extInfo     传递内容配置值有：
     * op：数据操作缓存位置类型类型选择 memory/fileStore/memoryAndFileStore
     * ve：版本
     * If this value is -1, this function returns true if the value is in the cache, regardless of the version number
     * If this value is not -1, this function returns false if the version number of the value in the cache is not the same as this value
     * @return if there is a value in the cache for this key and version number, return true
     */
    fun containsObject(key: String,
                       spaceName: HelloCacheDataSpace,
                       extInfo: (() -> HelloCacheExtInfo?)?): Boolean {

        // The lookup ignores the requested options: memory is checked first, then disk, and the
        // options value is only reported.
        var result = memoryCache.containsValue(key,spaceName,extInfo)
        if (!result) {
            result = dataBaseCache.containsValue(key,spaceName,extInfo)
        }
        val extParm = extInfo?.invoke()?: HelloCacheExtInfo()
        val versionNumber = if (extParm.version != -1) extParm.version else 1
        // The version is reported as 1 when none was given, the same rule putObject uses.
        trackContainsValue(spaceName.value, versionNumber.toString(), extParm.cacheOptions.value)
        return result
    }



    /**
     * Queries the value of a key in the cache table.
     *
     * @param key The main key that identifies the data
     * @param spaceName 数据空间名称
     *  @param extInfo     传递内容配置值有：
     *  op：数据操作缓存位置类型类型选择 memory/fileStore/memoryAndFileStore
     *  ve：版本
     * If this value is -1, the result of this function is the value in the cache, regardless of the version number
     * If this value is not -1, the result of this function is the value with the same version number in the cache
     * @return the value of the parameter, or null if the key is not in the cache or the version number is inconsistent
     */
    fun getObject(key: String,
                  spaceName: HelloCacheDataSpace,
                  extInfo: (() -> HelloCacheExtInfo?)? = null): Any? {
        BitmapCodec.log("current thread:  ${Thread.currentThread().id}, name: ${Thread.currentThread().name}")
        val extParm = extInfo?.invoke()?: HelloCacheExtInfo()
        val result = when(extParm!!.cacheOptions) {
            HelloCacheOptions.HelloCacheDisk -> {
                dataBaseCache.getValue(key,spaceName,extInfo)
            }
            HelloCacheOptions.HelloCacheMemory -> {
                memoryCache.getValue(key,spaceName,extInfo)
            }
            HelloCacheOptions.HelloCacheAll -> {
                // On a memory miss the disk result is written back into memory, including a null
                // result when the disk has no entry.
                var obj = memoryCache.getValue(key,spaceName,extInfo)
                if(obj == null){
                    obj = dataBaseCache.getValue(key,spaceName,extInfo)
                    memoryCache.putValue(key,spaceName, obj,extInfo)
                }
                obj
            }
            else -> {
                null
            }
        }
        // 读取数据埋点
        val versionNumber = if (extParm.version != -1) extParm.version else 1
        trackGetValue(spaceName.value, versionNumber.toString(), extParm.cacheOptions.value)
        return result
    }




    fun getObjectAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        extInfo: (() -> HelloCacheExtInfo?)? = null,
        callback: ((Any?) -> Unit)? = null
    ) {
        executor.getDiskIO().execute(Runnable() {
            val obj = getObject(key, spaceName,extInfo)
            if (callback != null) {
                callback(obj)
            }
        })
    }


    /**
     * Remove value from cache
     *
     * @param key The key of the data to remove
     * @param spaceName the space name
     * @param extInfo     传递内容配置值有：
     * op：数据操作缓存位置类型类型选择 memory/fileStore/memoryAndFileStore
     * ve：版本
     * @return operation results Is it successful
     * The action may fail because the key does not exist, or because the deletion fails
     * If you only need to ensure that the value of the key does not exist in the cache, this function can be used
     * If the value of the key exists in the cache, it is deleted and the function returns true
     */
    fun removeObject(key: String,
                     spaceName: HelloCacheDataSpace,
                     extInfo: (() -> HelloCacheExtInfo?)? = null): Boolean {

        // Tracked before the removal, whatever its outcome.
        trackRemoveValue(spaceName.value)
        // The entry is removed from both memory and disk. The result is true when either store
        // removed it.
        val memoryRemoved = memoryCache.removeValue(key,spaceName,extInfo)
        val diskRemoved = dataBaseCache.removeValue(key,spaceName,extInfo)
        return memoryRemoved || diskRemoved
    }

    fun removeObjectAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        extInfo: (() -> HelloCacheExtInfo?)? = null,
        callback: ((Boolean) -> Unit)? = null
    ) {
        executor.getDiskIO().execute(Runnable() {
            val success = removeObject(key, spaceName,extInfo)
            if (callback != null) {
                callback(success)
            }
        })
    }

    /**
     *
     * clear the cache space with strategy
     * @param spaceName the space of the data
     * @param strategy the clear strategy
     *                    if the strategy is null or empty, the whole cache is cleared
     */
    fun clearSpace(spaceName: HelloCacheDataSpace, strategy:String?){

        // spaceName is not passed to either store and is used only for tracking. A null or empty
        // strategy clears everything stored, not just this space.
        memoryCache.clearSpace(strategy)
        dataBaseCache.clearSpace(strategy)
        // clear 操作埋点
        trackClear(spaceName.value, strategy.toString())
    }

    fun clearSpaceAsync(
        spaceName: HelloCacheDataSpace, strategy:String?,
        callback: ((Boolean) -> Unit)?
    ) {
        executor.getDiskIO().execute(Runnable() {
            clearSpace(spaceName, strategy)
            if (callback != null) {
                // Always reports true. clearSpace returns no status.
                callback(true)
            }
        })
    }


}

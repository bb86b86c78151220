/*
 * Bridges Flutter calls, routed by the SparrowMethod names, to the HelloCache store. Most handlers
 * turn the request params into a CacheItem with a Gson round trip and build a HelloCacheExtInfo
 * from it. They then call the matching async HelloCache method, passing the key and a
 * HelloCacheDataSpace picked by index, and send its result back through serviceEntity.callback.
 * Parse or index failures are caught and still reported through onSuccess, with a fallback value
 * or a failure CallbackResult. The only shared state is one Gson instance used for every
 * conversion.
 */
package com.cytavel.component.cache.sparrow

import com.google.gson.Gson
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheExtInfo
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.component.cache.contract.HelloCacheOptions
import com.cytavel.component.cache.contract.HelloCacheResultCode
import com.cytavel.component.cache.utils.BitmapCodec
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import model.CacheItem
import sparrow.FlutterService
import result.CallbackResult

@SparrowService("cache")
class HelloCacheSparrowService : FlutterService() {
    private val tag: String = "HelloCacheSparrowService"
    /**
     * Used by toCacheItem to serialize the params map and then read it back as a CacheItem.
     */
    private var gson: Gson = Gson()

    @SparrowMethod("setInt")
    fun setInt(serviceEntity: ServiceEntity) {
        setValue(serviceEntity)
    }

    @SparrowMethod("setBool")
    fun setBool(serviceEntity: ServiceEntity) {
        setValue(serviceEntity)
    }

    @SparrowMethod("setDouble")
    fun setDouble(serviceEntity: ServiceEntity) {
        setValue(serviceEntity)
    }

    @SparrowMethod("setString")
    fun setString(serviceEntity: ServiceEntity) {
        setValue(serviceEntity)
    }

    /**
     * All four typed setters land here unchanged, so the stored type comes from how Gson parsed
     * CacheItem.value, not from which setter was called. Success returns a CallbackResult map with
     * the HelloCache result as data.
     */
    private fun setValue(serviceEntity: ServiceEntity) {
        try {
            val cacheItem = serviceEntity.toCacheItem()
            val extInfo = cacheItem.buildOptions()
            // An out-of-range spaceIndex throws from the values() array lookup. For example, an
            // index of 5 with fewer constants is caught below and becomes an error result.
            HelloCache.putValue(
                cacheItem.key,
                HelloCacheDataSpace.values()[cacheItem.spaceIndex],
                cacheItem.value,
                { copyFrom(extInfo) }) {
                serviceEntity.callback.onSuccess(CallbackResult(data = it).toMap())
            }
        } catch (e: Exception) {
            // Failures also go through onSuccess. The caller tells them apart by the
            // UndefinedError ordinal code, the exception message (empty if null) and the false
            // flag.
            serviceEntity.callback.onSuccess(
                CallbackResult(
                    HelloCacheResultCode.HelloCacheResultCodeUndefinedError.ordinal,
                    e.message ?: "",
                    false
                ).toMap()
            )
            BitmapCodec.log("flutter call error")
        }
    }

    @SparrowMethod("containsValue")
    fun containsValue(serviceEntity: ServiceEntity) {
        try {
            val cacheItem = serviceEntity.toCacheItem()
            val extInfo = cacheItem.buildOptions()
            HelloCache.containsAsync(
                cacheItem.key,
                HelloCacheDataSpace.values()[cacheItem.spaceIndex],
                { copyFrom(extInfo) }) {
                serviceEntity.callback.onSuccess(it)
            }
        } catch (e: Exception) {
            // On failure this reports false, the same value as a missing key.
            serviceEntity.callback.onSuccess(false)
            BitmapCodec.log("flutter call error")
        }
    }

    @SparrowMethod("removeValue")
    fun removeValue(serviceEntity: ServiceEntity) {
        try {
            val cacheItem = serviceEntity.toCacheItem()
            val extInfo = cacheItem.buildOptions()
            HelloCache.removeAsync(
                cacheItem.key,
                HelloCacheDataSpace.values()[cacheItem.spaceIndex],
                { copyFrom(extInfo) }) {
                serviceEntity.callback.onSuccess(it)
            }
        } catch (e: Exception) {
            // A failed removal is reported as false, just like a failed call.
            serviceEntity.callback.onSuccess(false)
            BitmapCodec.log("flutter call error")
        }
    }

    @SparrowMethod("clearAll")
    fun clearAll(serviceEntity: ServiceEntity) {
        try {
            // A missing spaceName becomes the text "null", whose toInt throws. The catch below
            // then reports false.
            val space = serviceEntity.params["spaceName"].toString().toInt()
            val strategies = serviceEntity.params["strategies"].toString()
            // Despite the method name, this passes the space and the strategies string to
            // setStrategyAsync.
            HelloCache.setStrategyAsync(
                spaceName = HelloCacheDataSpace.values()[space],
                slideStrategy = strategies
            ) {
                serviceEntity.callback.onSuccess(it)
            }
        } catch (e: Exception) {
            serviceEntity.callback.onSuccess(false)
            BitmapCodec.log("flutter call error")
        }
    }

    @SparrowMethod("getInt")
    fun getInt(serviceEntity: ServiceEntity) {
        try {
            val cacheItem = serviceEntity.toCacheItem()
            val extInfo = cacheItem.buildOptions()
            // With a null default, a missing key reaches the callback as null.
            HelloCache.getIntAsync(
                cacheItem.key,
                HelloCacheDataSpace.values()[cacheItem.spaceIndex],
                null,
                { copyFrom(extInfo) }) {
                // The Int is sent as text, and null stays null.
                serviceEntity.callback.onSuccess(it?.toString())
            }
        } catch (e: Exception) {
            serviceEntity.callback.onSuccess(null)
            BitmapCodec.log("flutter call error")
        }
    }

    @SparrowMethod("getBool")
    fun getBool(serviceEntity: ServiceEntity) {
        try {
            val cacheItem = serviceEntity.toCacheItem()
            val extInfo = cacheItem.buildOptions()
            // The default is false, so a missing key and a stored false look the same to the
            // caller.
            HelloCache.getBooleanAsync(
                cacheItem.key,
                HelloCacheDataSpace.values()[cacheItem.spaceIndex],
                false,
                { copyFrom(extInfo) }) {
                serviceEntity.callback.onSuccess(it)
            }
        } catch (e: Exception) {
            serviceEntity.callback.onSuccess(false)
            BitmapCodec.log("flutter call error")
        }
    }

    @SparrowMethod("getDouble")
    fun getDouble(serviceEntity: ServiceEntity) {
        try {
            val cacheItem = serviceEntity.toCacheItem()
            val extInfo = cacheItem.buildOptions()
            HelloCache.getDoubleAsync(
                cacheItem.key,
                HelloCacheDataSpace.values()[cacheItem.spaceIndex],
                null,
                { copyFrom(extInfo) }) {
                // The Double is sent as text, and null stays null.
                serviceEntity.callback.onSuccess(it?.toString())
            }
        } catch (e: Exception) {
            serviceEntity.callback.onSuccess(null)
            BitmapCodec.log("flutter call error")
        }
    }

    @SparrowMethod("getString")
    fun getString(serviceEntity: ServiceEntity) {
        try {
            val cacheItem = serviceEntity.toCacheItem()
            val extInfo = cacheItem.buildOptions()
            HelloCache.getStringAsync(
                cacheItem.key,
                HelloCacheDataSpace.values()[cacheItem.spaceIndex],
                null,
                { copyFrom(extInfo) }) {
                // The String is passed through as is, and null when absent.
                serviceEntity.callback.onSuccess(it)
            }
        } catch (e: Exception) {
            serviceEntity.callback.onSuccess(null)
            BitmapCodec.log("flutter call error")
        }
    }

    // Converts the raw params map into a CacheItem through a JSON round trip.
    private fun ServiceEntity.toCacheItem(): CacheItem =
        gson.fromJson(gson.toJson(params), CacheItem::class.java)

    /**
     * Transfers only these four fields onto the receiver; any other fields of the receiver are
     * left untouched.
     */
    private fun HelloCacheExtInfo.copyFrom(extInfo: HelloCacheExtInfo) {
        subKey = extInfo.subKey
        version = extInfo.version
        strategies = extInfo.strategies
        cacheOptions = extInfo.cacheOptions
    }

    /**
     * A null CacheItem gives a HelloCacheExtInfo with default fields. An out-of-range
     * cacheOptionsIndex throws here, and the calling handler's catch handles it.
     */
    private fun CacheItem?.buildOptions(): HelloCacheExtInfo {
        val extInfo = HelloCacheExtInfo()
        if (this != null) {
            extInfo.subKey = this.subKey
            extInfo.version = this.version
            extInfo.strategies = this.strategies
            extInfo.cacheOptions = HelloCacheOptions.values()[this.cacheOptionsIndex]
        }
        return extInfo
    }
}

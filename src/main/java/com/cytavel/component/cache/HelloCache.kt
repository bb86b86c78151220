package com.cytavel.component.cache

import android.content.Context
import com.google.gson.Gson
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import java.lang.reflect.Type

/**
 * 缓存模块（Cache）
 *
 * 请注意，使用该组件前，必须先调用 init 进行初始化，否则会抛出异常。
 *
 * 方法约定：
 * 1. 参数 key 和 spaceName 不能为空
 * 2. 各个 get 方法在没有缓存或类型不符时返回默认值
 */
object HelloCache {

    /**
     * Set only after CacheManager.init returns. If that init throws, the flag stays false and
     * every other method keeps throwing.
     */
    private var initialized = false

    /**
     * One Gson instance with default settings serves every object read and write. Values saved by
     * saveObject/putObject must be read back with a type that this configuration can map.
     */
    private val gson = Gson()

    /**
     * CacheManager reads ext info through a provider; each call applies the builder to a fresh
     * HelloCacheExtInfo, so it yields the same settings every time it is asked.
     */
    private fun ((HelloCacheExtInfo.() -> Unit)?).provider(): (() -> HelloCacheExtInfo?)? =
        this?.let { builder -> { HelloCacheExtInfo().apply(builder) } }

    private fun checkInitialized() {
        if (!initialized) {
            // This is a plain Exception, not an IllegalStateException. A catch block narrower than
            // Exception will not stop it, and Java callers are not forced to handle it.
            throw Exception("HelloCache must call init method first")
        }
    }

    /**
     * 初始化缓存，调用后才能使用其余方法
     */
    fun init(context: Context, cacheConfig: HelloCacheConfig) {
        // Keep this call before the flag assignment. Flipping the order would let callers reach
        // CacheManager before it has been initialised.
        CacheManager.init(context, cacheConfig)
        initialized = true
    }


    /**
     * 为指定的缓存空间设置策略，策略为空字符串时不做处理。
     *
     * @param spaceName 见HelloCacheDataSpace。
     * @param slideStrategy 策略内容。
     */
    @JvmOverloads
    fun setStrategy(spaceName: HelloCacheDataSpace, slideStrategy: String) {
        checkInitialized()
        // The init check runs before the empty-string return, so an empty strategy still throws
        // when the cache is not initialised.
        if (slideStrategy.isEmpty()) return

        CacheManager.clearSpace(spaceName, slideStrategy)

    }


    /**
     * callback has a default, so Java gets an extra overload without it.
     */
    @JvmOverloads
    fun setStrategyAsync(
        spaceName: HelloCacheDataSpace,
        slideStrategy: String?,
        callback: ((Boolean) -> Unit)? = null
    ) {
        checkInitialized()
        // Unlike setStrategy, a null or empty strategy is not filtered here and is forwarded to
        // CacheManager as given.
        CacheManager.clearSpaceAsync(spaceName, slideStrategy, callback)
    }

    // ---------------------------------------Value操作分发接口---------------------------------------
    fun saveValue(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Any?,
        extInfo: ((HelloCacheExtInfo.() -> Unit)?)? = null
    ): Boolean {
        checkInitialized()
        return CacheManager.putObject(key, spaceName, value, extInfo.provider())
    }

    fun getValue(
        key: String, spaceName: HelloCacheDataSpace, extInfo: ((HelloCacheExtInfo.() -> Unit)?)? = null
    ): Any? {
        checkInitialized()
        return CacheManager.getObject(key, spaceName, extInfo.provider())
    }


    /**
     * 获取缓存值的异步调用接口。
     *
     * @param key 为缓存字段的key值。
     * @param spaceName 见HelloCacheDataSpace。
     * @param extInfo 用于配置HelloCacheExtInfo对应的属性。
     * @param callback 异步获取结束后的回调。
     * @throws Exception 未初始化时抛出
     */
    fun getValueAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        extInfo: ((HelloCacheExtInfo.() -> Unit)?)? = null,
        callback: ((Any?) -> Unit)? = null
    ) {
        checkInitialized()
        CacheManager.getObjectAsync(key, spaceName, extInfo.provider(), callback)
    }


    /**
     * Asynchronous counterpart of saveValue. The outcome arrives through callback instead of a
     * return value, and with a null callback it is not reported.
     */
    fun putValue(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Any?,
        extInfo: ((HelloCacheExtInfo.() -> Unit)?)? = null,
        callback: ((Boolean) -> Unit)? = null
    ) {
        checkInitialized()
        CacheManager.putObjectAsync(key, spaceName, value, extInfo.provider(), callback)
    }

    /**
     * 判断指定key的缓存是否存在。
     *
     * @param key 为缓存字段的key值。
     * @param spaceName 见HelloCacheDataSpace。
     * @param extInfo 用于配置HelloCacheExtInfo对应的属性。
     * @throws Exception 未初始化时抛出
     */
    @JvmOverloads
    fun contains(
        key: String, spaceName: HelloCacheDataSpace, extInfo: ((HelloCacheExtInfo.() -> Unit)?)? = null
    ): Boolean {
        checkInitialized()
        return CacheManager.containsObject(key, spaceName, extInfo.provider())
    }

    /**
     * 异步判断指定key的缓存是否存在。
     *
     * @param key 为缓存字段的key值。
     * @param spaceName 见HelloCacheDataSpace。
     * @param extInfo 用于配置HelloCacheExtInfo对应的属性。
     * @param callback 用于异步调用的回调。
     * @throws Exception 未初始化时抛出
     */
    @JvmOverloads
    fun containsAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        extInfo: ((HelloCacheExtInfo.() -> Unit)?)? = null,
        callback: (Boolean) -> Unit
    ) {
        // callback is required here, unlike in the other async methods, because the result is only
        // delivered through it.
        checkInitialized()
        CacheManager.containsObjectAsync(key, spaceName, extInfo.provider(), callback)
    }

    /**
     * 异步移除指定key的缓存。
     *
     * @param key 为缓存字段的key值。
     * @param spaceName 见HelloCacheDataSpace。
     * @param extInfo 用于配置HelloCacheExtInfo对应的属性。
     * @param callback 用于异步调用的回调。
     * @throws Exception 未初始化时抛出
     */
    @JvmOverloads
    fun removeAsync(
        key: String, spaceName: HelloCacheDataSpace, extInfo: ((HelloCacheExtInfo.() -> Unit)?)? = null,
        callback: ((Boolean?) -> Unit)? = null
    ) {
        checkInitialized()
        // The callback type is Boolean?, so it can receive null as well as true or false.
        CacheManager.removeObjectAsync(key, spaceName, extInfo.provider(), callback)
    }

    /**
     * 移除指定key的缓存。
     *
     * @param key 为缓存字段的key值。
     * @param spaceName 见HelloCacheDataSpace。
     * @param extInfo 用于配置HelloCacheExtInfo对应的属性。
     * @throws Exception 未初始化时抛出
     */
    @JvmOverloads
    fun remove(
        key: String, spaceName: HelloCacheDataSpace, extInfo: ((HelloCacheExtInfo.() -> Unit)?)? = null
    ): Boolean {
        checkInitialized()
        return CacheManager.removeObject(key, spaceName, extInfo.provider())
    }

    /**
     * 获取Boolean类型的缓存值。
     *
     * @param key 为缓存字段的key值。
     * @param spaceName 见HelloCacheDataSpace。
     * @param defaultValue 填入缓存值不存在的时候的默认值。
     * @param extInfo 用于配置HelloCacheExtInfo对应的属性。
     * @throws Exception 未初始化时抛出
     */
    @JvmOverloads
    fun getBoolean(
        key: String, spaceName: HelloCacheDataSpace, defaultValue: Boolean,
        extInfo: (HelloCacheExtInfo.() -> Unit)? = null
    ): Boolean {
        // The init check happens inside getValue, so all typed getters throw before init just like
        // the raw methods. A stored "true" string is not parsed and yields defaultValue.
        return getValue(
            key, spaceName, extInfo
        ) as? Boolean ?: defaultValue // 不管是没有缓存还是类型错误，都直接返回默认值
    }

    /**
     * 保存Boolean类型的缓存值。
     *
     * @param key 为缓存字段的key值。
     * @param spaceName 见HelloCacheDataSpace。
     * @param value 需要保存的Boolean值。
     * @param extInfo 用于配置HelloCacheExtInfo对应的属性。
     * @throws Exception 未初始化时抛出
     */
    @JvmOverloads
    fun saveBoolean(
        key: String, spaceName: HelloCacheDataSpace, value: Boolean?,
        extInfo: (HelloCacheExtInfo.() -> Unit)? = null
    ): Boolean {
        return saveValue(key, spaceName, value, extInfo)
    }

    /**
     * 获取Boolean类型缓存值的异步调用接口。
     *
     * @param key 为缓存字段的key值。
     * @param spaceName 见HelloCacheDataSpace。
     * @param defaultValue 填入缓存值不存在的时候的默认值。
     * @param extInfo 用于配置HelloCacheExtInfo对应的属性。
     * @param callback 异步获取结束后的回调，传回缓存值或默认值。
     * @throws Exception 未初始化时抛出
     */
    @JvmOverloads
    fun getBooleanAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        defaultValue: Boolean,
        extInfo: (HelloCacheExtInfo.() -> Unit)? = null,
        callback: (Boolean) -> Unit
    ) {
        getValueAsync(key, spaceName, extInfo) {
            // Only a stored Boolean is passed on. Any other type, or no value, gives defaultValue.
            callback(it as? Boolean ?: defaultValue)
        }
    }

    /**
     * 异步保存Boolean类型的缓存值，结果通过callback传回
     */
    @JvmOverloads
    fun putBoolean(
        key: String, spaceName: HelloCacheDataSpace, value: Boolean?,
        extInfo: (HelloCacheExtInfo.() -> Unit)?, callback: ((Boolean) -> Unit)?
    ) {
        putValue(key, spaceName, value, extInfo, callback)
    }

    /**
     * 保存Double类型的缓存值。
     *
     * @param key 为缓存字段的key值。
     * @param spaceName 见HelloCacheDataSpace。
     * @param value 需要保存的Double值。
     * @param extInfo 用于配置HelloCacheExtInfo对应的属性。
     * @throws Exception 未初始化时抛出
     */
    @JvmOverloads
    fun saveDouble(
        key: String, spaceName: HelloCacheDataSpace, value: Double?,
        extInfo: (HelloCacheExtInfo.() -> Unit)? = null
    ): Boolean {
        return saveValue(key, spaceName, value, extInfo)
    }

    /**
     * 获取Double类型的缓存值。
     *
     * @param key 为缓存字段的key值。
     * @param spaceName 见HelloCacheDataSpace。
     * @param defaultValue 填入缓存值不存在的时候的默认值。
     * @param extInfo 用于配置HelloCacheExtInfo对应的属性。
     * @throws Exception 未初始化时抛出
     */
    @JvmOverloads
    fun getDouble(
        key: String, spaceName: HelloCacheDataSpace, defaultValue: Double,
        extInfo: (HelloCacheExtInfo.() -> Unit)? = null
    ): Double {
        // A stored Float is widened, so 0.1f comes back as 0.10000000149011612, not 0.1. Int and
        // Long values are not converted and fall to defaultValue.
        return when (val v = getValue(key, spaceName, extInfo)) {
            is Float -> v.toDouble()
            else -> v as? Double ?: defaultValue // 不管是没有缓存还是类型错误，都直接返回默认值
        }
    }

    /**
     * 获取Double类型缓存值的异步调用接口。
     *
     * @param key 为缓存字段的key值。
     * @param spaceName 见HelloCacheDataSpace。
     * @param defaultValue 填入缓存值不存在的时候的默认值。
     * @param extInfo 用于配置HelloCacheExtInfo对应的属性。
     * @param callback 异步获取结束后的回调，传回缓存值或默认值。
     * @throws Exception 未初始化时抛出
     */
    @JvmOverloads
    fun getDoubleAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        defaultValue: Double?,
        extInfo: (HelloCacheExtInfo.() -> Unit)? = null,
        callback: (Double?) -> Unit
    ) {
        getValueAsync(key, spaceName, extInfo) {
            // Same widening rule as getDouble. Because defaultValue is nullable, the callback can
            // receive null.
            val value = when (it) {
                is Float -> it.toDouble()
                else -> it as? Double ?: defaultValue
            }
            callback.invoke(value)
        }
    }

    /**
     * 异步保存Double类型的缓存值，结果通过callback传回
     */
    @JvmOverloads
    fun putDouble(
        key: String, spaceName: HelloCacheDataSpace, value: Double?,
        extInfo: (HelloCacheExtInfo.() -> Unit)?, callback: ((Boolean) -> Unit)? = null
    ) {
        putValue(key, spaceName, value, extInfo, callback)
    }

    /**
     * 保存Float类型的缓存值。
     *
     * @param key 为缓存字段的key值。
     * @param spaceName 见HelloCacheDataSpace。
     * @param value 需要保存的Float值。
     * @param extInfo 用于配置HelloCacheExtInfo对应的属性。
     * @throws Exception 未初始化时抛出
     */
    @JvmOverloads
    fun saveFloat(
        key: String, spaceName: HelloCacheDataSpace, value: Float?,
        extInfo: (HelloCacheExtInfo.() -> Unit)? = null
    ): Boolean {
        return saveValue(key, spaceName, value, extInfo)
    }

    /**
     * 获取Float类型的缓存值。
     *
     * @param key 为缓存字段的key值。
     * @param spaceName 见HelloCacheDataSpace。
     * @param defaultValue 填入缓存值不存在的时候的默认值。
     * @param extInfo 用于配置HelloCacheExtInfo对应的属性。
     * @throws Exception 未初始化时抛出
     */
    @JvmOverloads
    fun getFloat(
        key: String, spaceName: HelloCacheDataSpace, defaultValue: Float,
        extInfo: (HelloCacheExtInfo.() -> Unit)?
    ): Float {
        // A stored Double is narrowed. Precision is lost, and magnitudes beyond Float range become
        // infinity (1e39 gives Infinity).
        return when (val v = getValue(key, spaceName, extInfo)) {
            is Double -> v.toFloat()
            else -> v as? Float ?: defaultValue // 不管是没有缓存还是类型错误，都直接返回默认值
        }
    }

    /**
     * 获取Float类型缓存值的异步调用接口。
     *
     * @param key 为缓存字段的key值。
     * @param spaceName 见HelloCacheDataSpace。
     * @param defaultValue 填入缓存值不存在的时候的默认值。
     * @param extInfo 用于配置HelloCacheExtInfo对应的属性。
     * @param callback 异步获取结束后的回调，传回缓存值或默认值。
     * @throws Exception 未初始化时抛出
     */
    @JvmOverloads
    fun getFloatAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        defaultValue: Float?,
        extInfo: (HelloCacheExtInfo.() -> Unit)? = null,
        callback: (Float?) -> Unit
    ) {
        getValueAsync(key, spaceName, extInfo) {
            // Same narrowing rule as getFloat. The callback receives null when nothing usable is
            // stored and defaultValue is null.
            val value = when (it) {
                is Double -> it.toFloat()
                else -> it as? Float ?: defaultValue
            }
            callback?.invoke(value)
        }
    }

    /**
     * 异步保存Float类型的缓存值，结果通过callback传回
     */
    @JvmOverloads
    fun putFloat(
        key: String, spaceName: HelloCacheDataSpace, value: Float?,
        extInfo: (HelloCacheExtInfo.() -> Unit)? = null, callback: ((Boolean) -> Unit)? = null
    ) {
        putValue(key, spaceName, value, extInfo, callback)
    }

    /**
     * 保存Int类型的缓存值。
     *
     * @param key 为缓存字段的key值。
     * @param spaceName 见HelloCacheDataSpace。
     * @param value 需要保存的Int值。
     * @param extInfo 用于配置HelloCacheExtInfo对应的属性。
     * @throws Exception 未初始化时抛出
     */
    @JvmOverloads
    fun saveInt(
        key: String, spaceName: HelloCacheDataSpace, value: Int?,
        extInfo: (HelloCacheExtInfo.() -> Unit)? = null
    ): Boolean {
        return saveValue(key, spaceName, value, extInfo)
    }

    /**
     * 获取Int类型的缓存值。
     *
     * @param key 为缓存字段的key值。
     * @param spaceName 见HelloCacheDataSpace。
     * @param defaultValue 填入缓存值不存在的时候的默认值。
     * @param extInfo 用于配置HelloCacheExtInfo对应的属性。
     * @throws Exception 未初始化时抛出
     */
    @JvmOverloads
    fun getInt(
        key: String, spaceName: HelloCacheDataSpace, defaultValue: Int,
        extInfo: (HelloCacheExtInfo.() -> Unit)? = null
    ): Int {
        // Any Number is converted, not only Int. A Double is truncated toward zero (3.9 gives 3),
        // and a Double beyond Int range saturates (1e10 gives 2147483647). A Long keeps only its
        // low 32 bits (4294967297L gives 1).
        return when (val v = getValue(key, spaceName, extInfo)) {
            is Number -> v.toInt()
            else -> v as? Int ?: defaultValue // 不管是没有缓存还是类型错误，都直接返回默认值
        }
    }

    /**
     * 获取Int类型缓存值的异步调用接口。
     *
     * @param key 为缓存字段的key值。
     * @param spaceName 见HelloCacheDataSpace。
     * @param defaultValue 填入缓存值不存在的时候的默认值。
     * @param extInfo 用于配置HelloCacheExtInfo对应的属性。
     * @param callback 异步获取结束后的回调，传回缓存值或默认值。
     * @throws Exception 未初始化时抛出
     */
    @JvmOverloads
    fun getIntAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        defaultValue: Int?,
        extInfo: (HelloCacheExtInfo.() -> Unit)? = null,
        callback: (Int?) -> Unit
    ) {
        getValueAsync(key, spaceName, extInfo) {
            // Same conversion as getInt. A non-Number value, or no value, yields defaultValue,
            // which may itself be null here.
            val value = when (it) {
                is Number -> it.toInt()
                else -> it as? Int ?: defaultValue
            }
            callback.invoke(value)
        }
    }

    /**
     * 异步保存Int类型的缓存值，结果通过callback传回
     */
    @JvmOverloads
    fun putInt(
        key: String, spaceName: HelloCacheDataSpace, value: Int?,
        extInfo: (HelloCacheExtInfo.() -> Unit)? = null, callback: ((Boolean) -> Unit)? = null
    ) {
        putValue(key, spaceName, value, extInfo, callback)
    }


//--------------序列化反序列化保存
    /**
     * 获取以JSON字符串保存的缓存值，并反序列化为指定类型。
     *
     * @param key 为缓存字段的key值。
     * @param spaceName 见HelloCacheDataSpace。
     * @param typeOfT 反序列化的目标类型。
     * @param defaultValue 填入缓存值不存在的时候的默认值。
     * @param extInfo 用于配置HelloCacheExtInfo对应的属性。
     * @throws Exception 未初始化时抛出
     */
    @JvmOverloads
    fun <T> getObject(
        key: String, spaceName: HelloCacheDataSpace, typeOfT: Type, defaultValue: T? = null,
        extInfo: (HelloCacheExtInfo.() -> Unit)? = null
    ): T? {
        // A missing value or a non-String value reaches fromJson as null, which gives null and so
        // defaultValue. A stored "null" string also ends as defaultValue. JSON that is malformed
        // or does not fit typeOfT makes Gson throw instead of returning the default.
        return gson.fromJson(getValue(key, spaceName, extInfo) as? String, typeOfT)
            ?: defaultValue // 不管是没有缓存还是类型错误，都直接返回默认值
    }


    /**
     * 将任意对象序列化为JSON字符串后保存。
     *
     * @param key 为缓存字段的key值。
     * @param spaceName 见HelloCacheDataSpace。
     * @param value 需要保存的对象。
     * @param extInfo 用于配置HelloCacheExtInfo对应的属性。
     * @throws Exception 未初始化时抛出
     */
    @JvmOverloads
    fun saveObject(
        key: String, spaceName: HelloCacheDataSpace, value: Any?,
        extInfo: (HelloCacheExtInfo.() -> Unit)? = null
    ): Boolean {
        // toJson(null) produces the four-character string "null", so a null object is stored as
        // text, not removed. getObject later turns it back into defaultValue.
        return saveValue(key, spaceName, gson.toJson(value), extInfo)
    }

    /**
     * 获取对象类型缓存值的异步调用接口。
     *
     * @param key 为缓存字段的key值。
     * @param spaceName 见HelloCacheDataSpace。
     * @param defaultValue 填入缓存值不存在的时候的默认值。
     * @param extInfo 用于配置HelloCacheExtInfo对应的属性。
     * @param typeOfT 反序列化的目标类型。
     * @param callback 异步获取结束后的回调，传回缓存值或默认值。
     * @throws Exception 未初始化时抛出
     */
    @JvmOverloads
    fun <T> getObjectAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        defaultValue: T? = null,
        extInfo: (HelloCacheExtInfo.() -> Unit)? = null,
        typeOfT: Type,
        callback: (T?) -> Unit
    ) {
        getValueAsync(key, spaceName, extInfo) {
            if (callback != null) {
                // Deserialisation runs inside the async callback. A Gson parse exception is raised
                // there, not at the getObjectAsync call site.
                val v: T? = gson.fromJson(it as? String, typeOfT)
                callback(v ?: defaultValue)
            }
        }
    }

    /**
     * 将任意对象序列化为JSON字符串后异步保存，结果通过callback传回
     */
    @JvmOverloads
    fun putObject(
        key: String, spaceName: HelloCacheDataSpace, value: Any?,
        extInfo: (HelloCacheExtInfo.() -> Unit)? = null, callback: ((Boolean) -> Unit)? = null
    ) {
        // As in saveObject, a null value is stored as the JSON text "null".
        putValue(key, spaceName, gson.toJson(value), extInfo, callback)
    }

//----------------------------------------------------------------------------------------


    /**
     * 保存String类型的缓存值。
     *
     * @param key 为缓存字段的key值。
     * @param spaceName 见HelloCacheDataSpace。
     * @param value 需要保存的String值。
     * @param extInfo 用于配置HelloCacheExtInfo对应的属性。
     * @throws Exception 未初始化时抛出
     */
    @JvmOverloads
    fun saveString(
        key: String, spaceName: HelloCacheDataSpace, value: String?,
        extInfo: (HelloCacheExtInfo.() -> Unit)? = null
    ): Boolean {
        return saveValue(key, spaceName, value, extInfo)
    }

    /**
     * 获取String类型的缓存值。
     *
     * @param key 为缓存字段的key值。
     * @param spaceName 见HelloCacheDataSpace。
     * @param defaultValue 填入缓存值不存在的时候的默认值。
     * @param extInfo 用于配置HelloCacheExtInfo对应的属性。
     * @throws Exception 未初始化时抛出
     */
    @JvmOverloads
    fun getString(
        key: String, spaceName: HelloCacheDataSpace, defaultValue: String?,
        extInfo: (HelloCacheExtInfo.() -> Unit)? = null
    ): String? {
        // No conversion happens. A number stored via saveInt yields defaultValue, while a value
        // stored via saveObject comes back as its raw JSON text.
        return getValue(key, spaceName, extInfo) as? String
            ?: defaultValue // 不管是没有缓存还是类型错误，都直接返回默认值
    }

    /**
     * 获取String类型缓存值的异步调用接口。
     *
     * @param key 为缓存字段的key值。
     * @param spaceName 见HelloCacheDataSpace。
     * @param defaultValue 填入缓存值不存在的时候的默认值。
     * @param extInfo 用于配置HelloCacheExtInfo对应的属性。
     * @param callback 异步获取结束后的回调，传回缓存值或默认值。
     * @throws Exception 未初始化时抛出
     */
    @JvmOverloads
    fun getStringAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        defaultValue: String?,
        extInfo: (HelloCacheExtInfo.() -> Unit)? = null,
        callback: (String?) -> Unit
    ) {
        getValueAsync(key, spaceName, extInfo) {
            // A non-String stored value is not converted. It yields defaultValue, which may be
            // null.
            callback(it as? String ?: defaultValue)
        }
    }


    /**
     * 异步保存String类型的缓存值，结果通过callback传回
     */
    @JvmOverloads
    fun putString(
        key: String, spaceName: HelloCacheDataSpace, value: String?,
        extInfo: (HelloCacheExtInfo.() -> Unit)? = null, callback: ((Boolean) -> Unit)? = null
    ) {
        putValue(key, spaceName, value, extInfo, callback)
    }
}

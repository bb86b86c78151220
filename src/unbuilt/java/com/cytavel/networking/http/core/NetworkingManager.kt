/*
 * Singleton facade that keeps the application context and network config and forwards Retrofit
 * creation, interceptor registration, the debug flag and listener management to RetrofitManager.
 * init has to run first, because config and context are lateinit and are set only there.
 */
package com.cytavel.networking.http.core

import android.content.Context
import okhttp3.Interceptor
import okhttp3.r
import retrofit2.Retrofit

object NetworkingManager {

    /**
     * Delimiter between bizType and url in combined keys such as bizA===someUrl, which
     * addInterceptorByBizTypeAndUrl splits on.
     */
    val separator = "==="

    /**
     * Returns RetrofitManager.retrofitCache on each read. JvmStatic gives Java callers a static
     * getter.
     */
    @JvmStatic
    val retrofitInstances: HashMap<String, Retrofit>
        get() = RetrofitManager.retrofitCache

    lateinit var config: NetworkConfig //OkHttp 配置
    lateinit var context: Context

    /**
     * Reading config or context before this call throws UninitializedPropertyAccessException.
     */
    fun init(context: Context, config: NetworkConfig) {
        this.context = context
        this.config = config
        RetrofitManager.init(context, config)
    }

    //创建 Retrofit,返回相应的 api服务
    @JvmStatic
    @JvmOverloads
    fun createRetrofit(provider: UrlTestBase, timeOut: Long = 10, mTimeOut: Long = 10): Retrofit {
        return RetrofitManager.createRetrofitWithTimeouts(provider, timeOut, mTimeOut)
    }

    //创建 Retrofit,返回相应的 api服务
    @JvmStatic
    fun createRetrofitWithConfig(provider: UrlTestBase, timeOut: Long = 10, mTimeOut: Long = 10, config: NetworkConfig? = null): Retrofit {
        // Without JvmOverloads, Java callers must pass all four arguments, while Kotlin callers
        // may omit them. A null config is passed through to RetrofitManager as is.
        return RetrofitManager.createRetrofitWithConfig(provider, timeOut, mTimeOut, config)
    }

    //根据Type删除拦截器
    @JvmStatic
    fun addInterceptorByBizType(interceptor: Interceptor, bizType: String) {
        RetrofitManager.removeInterceptor(interceptor, bizType)
    }

    //按 bizType===url 拆分后添加拦截器
    @JvmStatic
    fun addInterceptorByBizTypeAndUrl(interceptor: Interceptor, bizTypeAndUrl: String, ignore: Boolean = false) {
        // Input without the separator is skipped without error. split cuts at every occurrence, so
        // a===b passes a and b, and a===b===c also passes only a and b, dropping c.
        if (bizTypeAndUrl.contains(separator)) {
            val strArr: List<String> = bizTypeAndUrl.split(separator)
            RetrofitManager.addInterceptor(interceptor, strArr[0], strArr[1], ignore)
        }
    }

    //设置是否是debug模式,默认为release
    @JvmStatic
    fun setDebug(flag: Boolean) {
        RetrofitManager.setConfigRelease(flag)
    }

    //添加全局事件监听器，添加后创建的Retrofit都会使用添加过的监听器 （请求Debug监听器）
    @JvmStatic
    fun addEventListener(eventListener: r) {
        RetrofitManager.addEventListener(eventListener)
    }

    //移除全局事件监听器，移除后创建的Retrofit都不会使用添加过的监听器 （请求Debug监听器）
    @JvmStatic
    fun removeEventListener(eventListener: r) {
        RetrofitManager.removeEventListener(eventListener)
    }

    //替换老版本的事件监听器，也就是外面直接new出一个对象，不行，必须在内部通过同步的单例拿到，注意：旨在替换，不是添加
    @JvmStatic
    fun addGlobalEventListener(eventListener: r) {
        // Unlike addEventListener, this replaces the current listener instead of adding another.
        RetrofitManager.replaceEventListener(eventListener)
    }

    //添加全局事件监听器，添加后创建的Retrofit都会使用添加过的监听器 （OK全局事件监听器）
    @JvmStatic
    fun addCallListener(callListener: CallListener) {
        RetrofitManager.addCallListener(callListener)
    }
}

/*
 * Holds the process-wide routing state for Flutter Boost: a list of route interceptors that
 * FlutterRouteDelegate asks in the order they were registered, and result converters keyed by
 * request code. setup hands FlutterRouteDelegate to FlutterBoost as the delegate for page pushes.
 * convertResult turns an activity's returned Intent into a map, using the converter registered for
 * that request code or a default one.
 */
package com.cytavel.anole.flutter.platform

import android.app.Application
import android.content.Intent
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.embedding.engine.FlutterEngine

/**
 * Boost 路由设置
 */
object FlutterBoostRegistry {
    /**
     * 拦截管理组件
     */
    private val interceptors = arrayListOf<RouteInterceptor>()

    /**
     * 结果转换组件
     */
    private val converters = linkedMapOf<Int, ResultConverter>()

    /**
     * 注册拦截组件
     */
    fun registerInterceptor(interceptor: RouteInterceptor) {
        // Duplicates are not filtered, so the same interceptor added twice sits in the list twice.
        interceptors.add(interceptor)
    }

    /**
     * 所有已注册拦截器
     */
    fun getInterceptors(): List<RouteInterceptor> {
        return interceptors
    }

    /**
     * 转换处理结果数据
     */
    fun convertResult(requestCode: Int, resultCode: Int, data: Intent?): Map<String, Any>? {
        // For example, request code 7 with nothing registered falls back to a new
        // DefaultResultConverter, which reads the "ActivityResult" extra.
        return (getConverter(requestCode) ?: DefaultResultConverter()).convert(data)
    }

    fun getConverter(requestCode: Int): ResultConverter? = converters[requestCode]

    fun registerConverter(requestCode: Int, converter: ResultConverter) {
        // Registering a second converter for the same request code replaces the first.
        converters[requestCode] = converter
    }

    fun removeConverter(requestCode: Int): ResultConverter? = converters.remove(requestCode)

    class DefaultResultConverter : ResultConverter {
        override fun convert(intent: Intent?): Map<String, Any>? {
            // Gives null when the intent is null, when the extra is absent, or when the extra is
            // not a Map.
            return intent?.getSerializableExtra("ActivityResult") as? Map<String, Any>?
        }
    }

    /**
     * 设置Boost 路由
     * @param app 全局上下文
     */
    fun setup(app: Application) {
        FlutterBoost.instance().setup(app, FlutterRouteDelegate(app), object : FlutterBoost.Callback {
            override fun onStart(engine: FlutterEngine) {
            }
        })
    }

}

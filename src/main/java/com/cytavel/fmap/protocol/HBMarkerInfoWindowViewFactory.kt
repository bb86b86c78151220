package com.cytavel.fmap.protocol

import android.content.Context
import android.text.TextUtils
import android.view.View
import java.util.ServiceLoader

/**
 * Customize the acquisition factory of popup messages
 *
 */
object HBMarkerInfoWindowViewFactory {

    /**
     * Keyed by resId in ServiceLoader discovery order; written only during init.
     */
    private val infoWindowViewList: MutableMap<String, HBIInfoWindowView> = LinkedHashMap()

    // 注册方式
    init {
        // Loads with this interface's own class loader, so only providers visible to that loader
        // are found.
        val services = ServiceLoader.load(HBIInfoWindowView::class.java, HBIInfoWindowView::class.java.classLoader)
        for (service in services) {
            // Providers with an empty resId are skipped and can never be looked up.
            if (!TextUtils.isEmpty(service.getResId())) {
                // A duplicate resId aborts object initialisation, so the first use of this factory
                // throws.
                if (infoWindowViewList.containsKey(service.getResId())) {
                    throw RuntimeException("[FMap-Extend]:: ResId已经存在，请勿重复注册")
                }
                infoWindowViewList[service.getResId()] = service
            }
        }
    }

    /**
     * 根据 resId 获取信息窗口 view
     *
     * @param context 上下文
     * @param resId 唯一key
     * @param paramsJson 指定的Provided parameters
     * @param actionCallback Event callback
     * @return View
     */
    @JvmStatic
    fun getInfoWindowView(context: Context, resId: String, paramsJson: Map<String, Any>?, actionCallback: HBFMapActionListener): View? {
        // An empty resId, or one not registered, yields null.
        if (TextUtils.isEmpty(resId)) {
            return null
        }
        return infoWindowViewList.takeIf { it.containsKey(resId) }?.let {
            // Null also when the provider itself returns no view.
            return it[resId]?.getInfoWindowView(context, paramsJson, actionCallback)
        }
    }

    /**
     * Customize your own markup view
     *
     * @param context 上下文
     * @param resId   Registered key
     * @param params  Provided parameters
     * @param listener Callback
     * @param actionListener Event callback
     */
    @JvmStatic
    fun getMarkView(context: Context, resId: String, params: Map<String, Any>?, listener: HBFMapViewListener, actionListener: HBFMapActionListener?) {
        // Empty resId still answers the listener, with null, so callers are never left waiting.
        if (TextUtils.isEmpty(resId)) {
            listener.getViewCallback(null)
            return
        }
        infoWindowViewList.takeIf { it.containsKey(resId) }?.let {
            it[resId]?.getMarkView(context, params, listener, actionListener)
            // Returning here keeps the null fallback below from also firing once the provider owns
            // the listener.
            return
        }
        listener.getViewCallback(null)
    }

    /**
     * 加载网络Bitmap
     * @param context 上下文
     * @param resId 注册ID
     * @param imgPath bitmap地址
     * @param callback Bitmap加载完成回调
     */
    @JvmStatic
    fun getBitmapFormNetwork(context: Context, resId: String, imgPath: String, callback: OnBitmapFormNetworkCallback) {
        // Unknown or empty resId: nothing happens and the callback is never invoked.
        infoWindowViewList.takeIf { it.containsKey(resId) }?.let {
            it[resId]?.getBitmapFormNetwork(context, imgPath, callback)
        }
    }

    /**
     * 获取icon
     * @param context 上下文
     * @param resId 注册ID
     * @param params 参数
     * @param callback Bitmap加载完成回调
     */
    @JvmStatic
    fun getMarkViewByBitmap(context: Context, resId: String, params: Map<String, Any>?, callback: OnMarkViewByBitmapCallback) {
        // Unknown or empty resId: nothing happens and the callback is never invoked.
        infoWindowViewList.takeIf { it.containsKey(resId) }?.let {
            it[resId]?.getMarkViewByBitmap(context, params, callback)
        }
    }
}

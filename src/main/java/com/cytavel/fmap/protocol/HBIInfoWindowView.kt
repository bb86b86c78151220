package com.cytavel.fmap.protocol

import android.content.Context
import android.view.View

/**
 * Discovered through ServiceLoader and keyed by getResId(); a non-empty resId must be unique, or
 * factory initialisation throws.
 */
interface HBIInfoWindowView {
    /**
     * Register ID
     */
    fun getResId(): String
    /**
     * information window
     *
     * @param context   context
     * @param paramsJson Provided parameters
     * @param actionCallback List of action callbacks corresponding to the keys of the parameters
     * @return View
     */
    fun getInfoWindowView(context: Context, paramsJson: Map<String, Any>?, actionCallback: HBFMapActionListener): View?

    /**
     * Mark abstract view
     *
     * @param context          context
     * @param params           Parameters
     * @param viewListener     callback
     * @param actionListener   Event Callback
     */
    fun getMarkView(context: Context, params: Map<String, Any>?, viewListener: HBFMapViewListener,
                    actionListener: HBFMapActionListener?)

    /**
     * Network Image Callback
     *
     * @param context context
     * @param imgPath image path
     * @param callback Image acquisition callback
     */
    fun getBitmapFormNetwork(context: Context, imgPath: String, callback: OnBitmapFormNetworkCallback) {

    }

    /**
     * Default body does nothing, so the callback is never invoked unless the provider overrides
     * it.
     */
    fun getMarkViewByBitmap(context: Context, params: Map<String, Any>?, callback: OnMarkViewByBitmapCallback) {

    }

}

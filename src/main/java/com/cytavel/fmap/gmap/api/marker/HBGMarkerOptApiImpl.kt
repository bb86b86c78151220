/*
 * Exposes marker operations by forwarding each request to HBGMarkerOpt, using the marker cache
 * (coverCache) and, for drawing, the map manager (mapManager), both read from the container view.
 * The view given to the constructor must be an HBGMapContainView. Every call except unSelectMark
 * goes through getContainView, which casts the view and throws ClassCastException for any other
 * view type. The marker state these calls work on lives in the container view, not in this class.
 */
package com.cytavel.fmap.gmap.api.marker

import android.content.Context

import com.cytavel.fmap.gmap.HBGMapContainView
import com.cytavel.fmap.protocol.map.HBMap
import com.cytavel.fmap.protocol.map.IHBFMapBaseView
import com.cytavel.fmap.protocol.map.api.func.IMarkerOptApi
import com.cytavel.fmap.protocol.map.beans.marker.MopedMapMarkBean
import com.cytavel.fmap.protocol.map.beans.marker.MopedMapMarkSelectBean
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback

/**
 *@描述: marker操作接口
 */
class HBGMarkerOptApiImpl(val view: IHBFMapBaseView) : IMarkerOptApi {

    override fun drawMark(
        context: Context,
        map: HBMap,
        method: String,
        list: List<MopedMapMarkBean>?,
        callback: IHBMapApiCallback
    ) {
        // Drawing is the only call that needs mapManager as well as the cache, because new items
        // have to be added to the map itself.
        getContainView().run {
            HBGMarkerOpt.drawMarkTask(context, mapManager, coverCache, list, callback)
        }
    }

    override fun getMarkerById(
        context: Context,
        map: HBMap,
        method: String,
        id: String,
        callback: IHBMapApiCallback
    ) {
        getContainView().run {
            // The lookup result comes back through the callback, not as a return value.
            HBGMarkerOpt.getMarkBeanById(coverCache, id, callback)
        }
    }

    override fun clearMarkById(context: Context, map: HBMap, method: String, ids: List<String>, callback: IHBMapApiCallback) {
        getContainView().run {
            HBGMarkerOpt.clearMarkerById(coverCache, ids)
        }
    }

    override fun keepMarkerByTag(context: Context, map: HBMap, method: String, tag: String, callback: IHBMapApiCallback) {
        getContainView().run {
            HBGMarkerOpt.keepMarkerByTag(coverCache, tag)
        }
    }

    override fun clearMarkByTag(context: Context, map: HBMap, method: String, tag: String, callback: IHBMapApiCallback) {
        getContainView().run {
            HBGMarkerOpt.clearMarkerByTag(coverCache, tag)
        }
    }

    override fun updateMarkerByTag(context: Context, map: HBMap, method: String, bean: MopedMapMarkBean?, callback: IHBMapApiCallback) {
        getContainView().run {
            HBGMarkerOpt.updateMarkByTag(coverCache, bean)
        }
    }

    override fun getHasShowMarker(context: Context, map: HBMap, method: String, id: String, callback: IHBMapApiCallback) {
        getContainView().run {
            // Whether the marker is shown comes back through the callback.
            HBGMarkerOpt.hasShowMarker(coverCache, id, callback)
        }
    }

    override fun selectMarkById(context: Context, map: HBMap, method: String, bean: MopedMapMarkSelectBean?, callback: IHBMapApiCallback) {
        getContainView().run {
            HBGMarkerOpt.selectMarkById(coverCache, bean)
        }
    }

    override fun unSelectMark(context: Context, map: HBMap, method: String, callback: IHBMapApiCallback) {
        // Unlike every other call, this one reads nothing from the container view, so it never
        // runs the cast.
        HBGMarkerOpt.unSelectMarker()
    }

    override fun unSelectMarkById(context: Context, map: HBMap, method: String, bean: MopedMapMarkSelectBean?, callback: IHBMapApiCallback) {
        getContainView().run {
            HBGMarkerOpt.unSelectMarkById(coverCache, bean)
        }
    }

    override fun clearAllMarkerItem(context: Context, map: HBMap, method: String, callback: IHBMapApiCallback) {
        getContainView().run {
            HBGMarkerOpt.clearAllMarkerItem(coverCache)
        }
    }

    /**
     * The unchecked cast fails with ClassCastException if the view is not an HBGMapContainView.
     */
    private fun getContainView(): HBGMapContainView {
        return view as HBGMapContainView
    }

}

/*
 * Routes the polyline operations of IPolylineOptApi to HBGPolylineOpt, always using the coverCache
 * of the HBGMapContainView behind view. Only lookup by id passes the callback on. Drawing also
 * supplies the container's mapManager, and the clear methods change the cache alone.
 */
package com.cytavel.fmap.gmap.api.polyline

import android.content.Context

import com.cytavel.fmap.gmap.HBGMapContainView
import com.cytavel.fmap.protocol.map.HBMap
import com.cytavel.fmap.protocol.map.IHBFMapBaseView
import com.cytavel.fmap.protocol.map.api.func.IPolylineOptApi
import com.cytavel.fmap.protocol.map.beans.polyline.MopedMapPolylineParams
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback

/*
  * @description:    线路绘制实现
  **/
class HBGPolylineOptApiImpl(val view: IHBFMapBaseView) : IPolylineOptApi {

    override fun getPolylineById(
        context: Context,
        map: HBMap,
        method: String,
        id: String,
        callback: IHBMapApiCallback
    ) {
        HBGPolylineOpt.getPolylineBeanById(getContainView().coverCache, id, callback)
    }

    override fun drawPolyline(
        context: Context,
        map: HBMap,
        method: String,
        params: MopedMapPolylineParams?,
        callback: IHBMapApiCallback
    ) {
        // A null params returns at once, without casting view or touching the cache.
        if (params == null) return
        getContainView().let {
            // mapManager and coverCache come from the same container, so drawn lines are recorded
            // in the cache that the clear methods pass on.
            HBGPolylineOpt.drawPolyline(context, it.mapManager, it.coverCache, params)
        }
    }

    override fun clearPolylineById(
        context: Context,
        map: HBMap,
        method: String,
        ids: List<String>,
        callback: IHBMapApiCallback
    ) {
        HBGPolylineOpt.clearPolylineById(getContainView().coverCache, ids)
    }

    override fun clearPolylineByTag(
        context: Context,
        map: HBMap,
        method: String,
        tag: String,
        callback: IHBMapApiCallback
    ) {
        HBGPolylineOpt.clearPolylineByTag(getContainView().coverCache, tag)
    }

    private fun getContainView(): HBGMapContainView {
        // Unchecked cast: a view of any other type makes each call throw ClassCastException.
        return view as HBGMapContainView
    }
}

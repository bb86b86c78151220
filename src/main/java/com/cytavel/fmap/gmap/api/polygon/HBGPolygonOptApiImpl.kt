/*
 * Routes the polygon operations of IPolygonOptApi to HBGPolygonOpt helpers, always acting on the
 * coverCache of the HBGMapContainView behind view. Drawing also passes the container's mapManager
 * so that new items can be placed on the map. Lookup and point checks hand the callback on, while
 * keep and clear calls work on the cache alone. The map and method arguments are not read here.
 */
package com.cytavel.fmap.gmap.api.polygon

import android.content.Context

import com.cytavel.fmap.gmap.HBGMapContainView
import com.cytavel.fmap.protocol.map.HBMap
import com.cytavel.fmap.protocol.map.IHBFMapBaseView
import com.cytavel.fmap.protocol.map.api.func.IPolygonOptApi
import com.cytavel.fmap.protocol.map.beans.polygon.MopedMapCoverBean
import com.cytavel.fmap.protocol.map.beans.polygon.MopedMapPointIncludeBean
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback

/*
  * @description:    闭包绘制实现
  **/
class HBGPolygonOptApiImpl(val view: IHBFMapBaseView) : IPolygonOptApi {

    override fun getPolygonById(
        context: Context,
        map: HBMap,
        method: String,
        id: String,
        callback: IHBMapApiCallback
    ) {
        // Lookup by id is delegated together with the callback, so any result is reported by
        // HBGPolygonOpt rather than here.
        HBGPolygonOpt.getPolygonBeanById(getContainView().coverCache, id, callback)
    }

    override fun isPolygonIncludePoint(
        context: Context,
        map: HBMap,
        method: String,
        bean: MopedMapPointIncludeBean?,
        callback: IHBMapApiCallback
    ) {
        // bean may be null and is passed through unchecked; HBGPolygonOpt decides how a missing
        // bean is answered.
        HBGPolygonOpt.checkServiceAreaRelation(getContainView().coverCache, bean, callback)
    }

    override fun drawPolygon(
        context: Context,
        map: HBMap,
        method: String,
        list: List<MopedMapCoverBean>?,
        callback: IHBMapApiCallback
    ) {
        getContainView().let {
            // let keeps a single cast and takes both mapManager and coverCache from the same
            // container, so new polygons are drawn on the map whose cache tracks them.
            HBGPolygonOpt.drawPolygon(context, it.mapManager, it.coverCache, list)
        }
    }

    override fun keepPolygonByTag(
        context: Context,
        map: HBMap,
        method: String,
        tag: String,
        callback: IHBMapApiCallback
    ) {
        HBGPolygonOpt.keepPolygonByTag(getContainView().coverCache, tag)
    }

    override fun clearPolygonById(
        context: Context,
        map: HBMap,
        method: String,
        ids: List<String>,
        callback: IHBMapApiCallback
    ) {
        HBGPolygonOpt.clearPolygonById(getContainView().coverCache, ids)
    }

    override fun clearPolygonByTag(
        context: Context,
        map: HBMap,
        method: String,
        tag: String,
        callback: IHBMapApiCallback
    ) {
        HBGPolygonOpt.clearPolygonByTag(getContainView().coverCache, tag)
    }

    override fun clearAllPolygonItem(
        context: Context,
        map: HBMap,
        method: String,
        callback: IHBMapApiCallback
    ) {
        HBGPolygonOpt.clearAllPolygonItem(getContainView().coverCache)
    }

    private fun getContainView(): HBGMapContainView {
        // Unchecked cast: if view is not an HBGMapContainView, every method above throws
        // ClassCastException before reaching HBGPolygonOpt.
        return view as HBGMapContainView
    }
}

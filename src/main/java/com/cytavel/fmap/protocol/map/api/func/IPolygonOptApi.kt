/*
 * Declares polygon operations: drawing a list of MopedMapCoverBean, clearing all, by tag or by a
 * list of ids, keeping by tag, lookup by id and a point-in-polygon test. Every method returns
 * nothing and reports through IHBMapApiCallback.
 */
package com.cytavel.fmap.protocol.map.api.func

import android.content.Context
import com.cytavel.fmap.protocol.map.HBMap
import com.cytavel.fmap.protocol.map.beans.polygon.MopedMapCoverBean
import com.cytavel.fmap.protocol.map.beans.polygon.MopedMapPointIncludeBean
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback

/**
 * 功能：地图API - - Polygon
 */
interface IPolygonOptApi {

    fun clearAllPolygonItem(context: Context, map: HBMap, requestId: String, callback: IHBMapApiCallback)
    fun clearPolygonByTag(context: Context, map: HBMap, requestId: String, tag: String, callback: IHBMapApiCallback)
    /**
     * Takes a list of ids so that several polygons can be cleared in one request.
     */
    fun clearPolygonById(context: Context, map: HBMap, requestId: String, uuid: List<String>, callback: IHBMapApiCallback)
    fun keepPolygonByTag(context: Context, map: HBMap, requestId: String, tag: String, callback: IHBMapApiCallback)
    fun getPolygonById(context: Context, map: HBMap, requestId: String, polygonId: String, callback: IHBMapApiCallback)
    /**
     * The containment answer arrives only through the callback; the test input comes in a nullable
     * MopedMapPointIncludeBean.
     */
    fun isPolygonIncludePoint(context: Context, map: HBMap, requestId: String, polygonIncludeBean: MopedMapPointIncludeBean?, callback: IHBMapApiCallback)
    /**
     * markers is nullable, so an implementation has to handle null as well as an empty list.
     */
    fun drawPolygon(context: Context, map: HBMap, requestId: String, markers: List<MopedMapCoverBean>?, callback: IHBMapApiCallback)
}

/*
 * Declares polyline operations: drawing from nullable MopedMapPolylineParams, clearing by tag or
 * by id and lookup by id, each reporting only through IHBMapApiCallback.
 */
package com.cytavel.fmap.protocol.map.api.func

import android.content.Context
import com.cytavel.fmap.protocol.map.HBMap
import com.cytavel.fmap.protocol.map.beans.polyline.MopedMapPolylineParams
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback

/**
 * 功能：地图API - - Polyline
 */
interface IPolylineOptApi {
    fun drawPolyline(context: Context, map: HBMap, requestId: String, params: MopedMapPolylineParams?, callback: IHBMapApiCallback)

    fun clearPolylineByTag(context: Context, map: HBMap, requestId: String, tag: String, callback: IHBMapApiCallback)

    /**
     * Clearing by id accepts a list of ids, while lookup by id takes a single string.
     */
    fun clearPolylineById(context: Context, map: HBMap, requestId: String, polygonId: List<String>, callback: IHBMapApiCallback)

    fun getPolylineById(context: Context, map: HBMap, requestId: String, polygonId: String, callback: IHBMapApiCallback)
}

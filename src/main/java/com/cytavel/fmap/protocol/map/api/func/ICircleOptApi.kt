/*
 * Declares the circle operations a map implementation must offer: drawing from nullable
 * MopedMapCircleParams, clearing by tag and lookup by id. Each returns nothing, so results reach
 * the caller only through IHBMapApiCallback.
 */
package com.cytavel.fmap.protocol.map.api.func

import android.content.Context
import com.cytavel.fmap.protocol.map.HBMap
import com.cytavel.fmap.protocol.map.beans.circle.MopedMapCircleParams
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback

/**
 * 功能：地图API - - Circle
 */
interface ICircleOptApi {

    fun drawCircle(context: Context, map: HBMap, requestId: String, params: MopedMapCircleParams?, callback: IHBMapApiCallback)

    fun clearCircleByTag(context: Context, map: HBMap, requestId: String, tag: String, callback: IHBMapApiCallback)

    fun getCircleById(context: Context, map: HBMap, requestId: String, circleId: String, callback: IHBMapApiCallback)
}

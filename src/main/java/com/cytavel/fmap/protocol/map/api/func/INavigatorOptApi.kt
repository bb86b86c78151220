/*
 * Declares navigation and routing operations: starting navigation from a list of
 * MopedMapNavigatorBean, drawing a route path, calculating a route search and clearing a route by
 * courseId. Results reach the caller only through IHBMapApiCallback.
 */
package com.cytavel.fmap.protocol.map.api.func

import android.content.Context
import com.cytavel.fmap.protocol.map.HBMap
import com.cytavel.fmap.protocol.map.beans.router.MopedMapNavigatorBean
import com.cytavel.fmap.protocol.map.beans.router.MopedMapRouterParams
import com.cytavel.fmap.protocol.map.beans.router.MopedMapRouterSearchParams
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback

interface INavigatorOptApi {

    /**
     * navigators is a non-null list, unlike the nullable beans the other methods take.
     */
    fun navigator(context: Context, map: HBMap, requestId: String, navigators: List<MopedMapNavigatorBean>, callback: IHBMapApiCallback)

    fun routePath(context: Context, map: HBMap, requestId: String, params: MopedMapRouterParams?, callback: IHBMapApiCallback)

    fun calculateRouteSearchResult(context: Context, map: HBMap, requestId: String, params: MopedMapRouterSearchParams?, callback: IHBMapApiCallback)

    fun clearRoute(context: Context, map: HBMap, requestId: String, courseId: String, callback: IHBMapApiCallback)
}

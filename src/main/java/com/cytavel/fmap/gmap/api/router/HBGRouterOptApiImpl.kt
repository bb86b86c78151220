/*
 * Serves the INavigatorOptApi calls for the Google map view. Only navigator does work: it passes
 * the context and the navigator beans to HBGRouterOpt. The map, method name and view go unused
 * there, and no result is sent through the callback. Callers see only the launched Maps activity
 * or the install toast.
 */
package com.cytavel.fmap.gmap.api.router

import android.content.Context

import com.cytavel.fmap.protocol.map.HBMap
import com.cytavel.fmap.protocol.map.IHBFMapBaseView
import com.cytavel.fmap.protocol.map.api.func.INavigatorOptApi
import com.cytavel.fmap.protocol.map.beans.router.MopedMapNavigatorBean
import com.cytavel.fmap.protocol.map.beans.router.MopedMapRouterParams
import com.cytavel.fmap.protocol.map.beans.router.MopedMapRouterSearchParams
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback

class HBGRouterOptApiImpl(val view: IHBFMapBaseView) : INavigatorOptApi {
    override fun navigator(
        context: Context,
        map: HBMap,
        method: String,
        params: List<MopedMapNavigatorBean>,
        callback: IHBMapApiCallback
    ) {
        // An empty params list ends inside HBGRouterOpt with nothing launched, and the callback is
        // not invoked in either case.
        HBGRouterOpt.navigator(context, params)
    }

    override fun clearRoute(
        context: Context,
        map: HBMap,
        method: String,
        id: String,
        callback: IHBMapApiCallback
    ) {

    }

    override fun routePath(
        context: Context,
        map: HBMap,
        method: String,
        params: MopedMapRouterParams?,
        callback: IHBMapApiCallback
    ) {
    }

    override fun calculateRouteSearchResult(
        context: Context,
        map: HBMap,
        method: String,
        params: MopedMapRouterSearchParams?,
        callback: IHBMapApiCallback
    ) {
    }
}

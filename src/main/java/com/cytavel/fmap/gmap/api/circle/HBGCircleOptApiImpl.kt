/*
 * Routes the circle requests of ICircleOptApi to HBGCircleOpt, taking the map manager and cover
 * cache from the view cast to HBGMapContainView. None of the methods uses the map or method
 * arguments.
 */
package com.cytavel.fmap.gmap.api.circle

import android.content.Context

import com.cytavel.fmap.gmap.HBGMapContainView
import com.cytavel.fmap.protocol.map.HBMap
import com.cytavel.fmap.protocol.map.IHBFMapBaseView
import com.cytavel.fmap.protocol.map.api.func.ICircleOptApi
import com.cytavel.fmap.protocol.map.beans.circle.MopedMapCircleParams
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback

class HBGCircleOptApiImpl(val view: IHBFMapBaseView) : ICircleOptApi {
    /**
     * apiCallback is not passed on, so a drawn circle reports no result. circleBean may be null
     * when it reaches HBGCircleOpt.
     */
    override fun drawCircle(context: Context, map: HBMap, method: String, circleBean: MopedMapCircleParams?, apiCallback: IHBMapApiCallback) {
        val containView = getContainView()
        HBGCircleOpt.drawCircle(context, containView.mapManager, containView.coverCache, circleBean)
    }

    override fun clearCircleByTag(
        context: Context,
        map: HBMap,
        method: String,
        tag: String,
        apiCallback: IHBMapApiCallback
    ) {
        HBGCircleOpt.clearCircleByTag(getContainView().coverCache, tag)
    }

    override fun getCircleById(context: Context, map: HBMap, method: String, id: String, apiCallback: IHBMapApiCallback) {
        HBGCircleOpt.getCircleBeanById(getContainView().coverCache, id, apiCallback)
    }

    /**
     * The cast throws ClassCastException if the view given to the constructor is not an
     * HBGMapContainView.
     */
    private fun getContainView(): HBGMapContainView {
        return view as HBGMapContainView
    }
}

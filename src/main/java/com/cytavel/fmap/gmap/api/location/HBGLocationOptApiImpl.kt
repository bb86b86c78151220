/*
 * Forwards the location calls of ILocationOptApi to HBGLocationOpt, passing only context,
 * reGeoCodeBean and apiCallback. The view, map and method arguments are not used.
 */
package com.cytavel.fmap.gmap.api.location

import android.content.Context

import com.cytavel.fmap.protocol.map.HBMap
import com.cytavel.fmap.protocol.map.IHBFMapBaseView
import com.cytavel.fmap.protocol.map.api.func.ILocationOptApi
import com.cytavel.fmap.protocol.map.beans.location.HBFMapReGeoCodeBean
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback

class HBGLocationOptApiImpl(val view: IHBFMapBaseView) : ILocationOptApi {
    override fun getLocationInfo(context: Context, map: HBMap, method: String, reGeoCodeBean: HBFMapReGeoCodeBean?, apiCallback: IHBMapApiCallback) {
        HBGLocationOpt.getLocationInfo(context,reGeoCodeBean,apiCallback)
    }

    /**
     * Reports -1 through apiCallback without any location lookup.
     */
    override fun getLocationType(context: Context, map: HBMap, method: String, apiCallback: IHBMapApiCallback) {
        HBGLocationOpt.getLocationType(apiCallback)
    }

}

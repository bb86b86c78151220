package com.cytavel.fmap.gmap

import com.cytavel.fmap.gmap.api.circle.HBGCircleOptApiImpl
import com.cytavel.fmap.gmap.api.location.HBGLocationOptApiImpl
import com.cytavel.fmap.gmap.api.map.HBGMapOptApiImpl
import com.cytavel.fmap.gmap.api.marker.HBGMarkerOptApiImpl
import com.cytavel.fmap.gmap.api.polygon.HBGPolygonOptApiImpl
import com.cytavel.fmap.gmap.api.polyline.HBGPolylineOptApiImpl
import com.cytavel.fmap.gmap.api.router.HBGRouterOptApiImpl
import com.cytavel.fmap.protocol.map.IHBFMapBaseView
import com.cytavel.fmap.protocol.map.api.IHBMapApiInterfaces
import com.cytavel.fmap.protocol.map.api.func.ICircleOptApi
import com.cytavel.fmap.protocol.map.api.func.ILocationOptApi
import com.cytavel.fmap.protocol.map.api.func.IMapOptApi
import com.cytavel.fmap.protocol.map.api.func.IMarkerOptApi
import com.cytavel.fmap.protocol.map.api.func.INavigatorOptApi
import com.cytavel.fmap.protocol.map.api.func.IPolygonOptApi
import com.cytavel.fmap.protocol.map.api.func.IPolylineOptApi

/**
 * Factory for the per-feature APIs. Every getter builds a new implementation on each call and
 * caches nothing, so two calls return separate objects that all wrap the same view.
 */
class HBGMapApi(val view: IHBFMapBaseView) : IHBMapApiInterfaces {
    override fun getCircleOptApi(): ICircleOptApi {
        return HBGCircleOptApiImpl(view)
    }


    override fun getLocationOptApi(): ILocationOptApi {
        return HBGLocationOptApiImpl(view)
    }

    override fun getMapOptApi(): IMapOptApi {
        return HBGMapOptApiImpl(view)
    }


    override fun getMarkerOptApi(): IMarkerOptApi {
        return HBGMarkerOptApiImpl(view)
    }

    /**
     * Navigator requests are served by the router implementation.
     */
    override fun getNavigatorOptApi(): INavigatorOptApi {
        return HBGRouterOptApiImpl(view)
    }

    override fun getPolygonOptApi(): IPolygonOptApi {
        return HBGPolygonOptApiImpl(view)
    }

    override fun getPolylineOptApi(): IPolylineOptApi {
        return HBGPolylineOptApiImpl(view)
    }
}

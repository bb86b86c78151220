/*
 * Provides the map operation interfaces for one map view. Each property getter builds a new
 * implementation object bound to the same view on every read, so two reads never return the same
 * instance. Callers should keep a returned object if they need its identity or any state it holds.
 */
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

class HBGMapApi(val view: IHBFMapBaseView) : IHBMapApiInterfaces {
    override val circleOptApi: ICircleOptApi
        get() = HBGCircleOptApiImpl(view)


    override val locationOptApi: ILocationOptApi
        get() = HBGLocationOptApiImpl(view)

    override val mapOptApi: IMapOptApi
        get() = HBGMapOptApiImpl(view)


    override val markerOptApi: IMarkerOptApi
        get() = HBGMarkerOptApiImpl(view)

    /**
     * The navigator interface is served by the router implementation, not by a class named for
     * navigation.
     */
    override val navigatorOptApi: INavigatorOptApi
        get() = HBGRouterOptApiImpl(view)

    override val polygonOptApi: IPolygonOptApi
        get() = HBGPolygonOptApiImpl(view)

    override val polylineOptApi: IPolylineOptApi
        get() = HBGPolylineOptApiImpl(view)
}

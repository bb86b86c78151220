/*
 * Bundles the seven feature APIs that HBMapApiHandler selects by command: map, marker, polygon,
 * polyline, navigator, circle and location.
 */
package com.cytavel.fmap.protocol.map.api

import com.cytavel.fmap.protocol.map.api.func.ICircleOptApi
import com.cytavel.fmap.protocol.map.api.func.ILocationOptApi
import com.cytavel.fmap.protocol.map.api.func.IMapOptApi
import com.cytavel.fmap.protocol.map.api.func.IMarkerOptApi
import com.cytavel.fmap.protocol.map.api.func.INavigatorOptApi
import com.cytavel.fmap.protocol.map.api.func.IPolygonOptApi
import com.cytavel.fmap.protocol.map.api.func.IPolylineOptApi

/**
 * 地图操作api接口
 */
interface IHBMapApiInterfaces {
    /**
     * Also serves the heat map, lifecycle and location start and stop commands.
     */
    val mapOptApi: IMapOptApi

    val markerOptApi: IMarkerOptApi

    val polygonOptApi: IPolygonOptApi

    val polylineOptApi: IPolylineOptApi

    val navigatorOptApi: INavigatorOptApi

    val circleOptApi: ICircleOptApi

    val locationOptApi: ILocationOptApi
}

/*
 * Declares the camera, query, coordinate conversion, location, lifecycle and heatmap operations a
 * map backend must implement. Most methods take the Android Context, the target HBMap and a
 * requestId. Every method returns Unit, so any answer, even for queries such as zoom level or
 * visible region, can only reach the caller through the IHBMapApiCallback. Bean parameters are
 * nullable, leaving each implementation to decide how a missing argument is reported back.
 */
package com.cytavel.fmap.protocol.map.api.func

import android.content.Context
import com.cytavel.fmap.protocol.map.HBMap
import com.cytavel.fmap.protocol.map.beans.map.MopedMapDistanceBean
import com.cytavel.fmap.protocol.map.beans.map.MopedMapHeatmapBean
import com.cytavel.fmap.protocol.map.beans.map.MopedMapPixelBean
import com.cytavel.fmap.protocol.map.beans.map.MopedMapUpdateParamsBean
import com.cytavel.fmap.protocol.map.beans.map.MopedMapZoomBoundsBean
import com.cytavel.fmap.protocol.map.beans.polygon.MopedMapPointBean
import com.cytavel.fmap.protocol.map.common.bean.MopedMapIConBean
import com.cytavel.fmap.protocol.map.common.bean.MopedMapScreenCoordinateBean
import com.cytavel.fmap.protocol.map.common.bean.MopedMapStatusBean
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback

/**
 * 功能：地图API - - Map Opt
 */
interface IMapOptApi {

    /**
     * Camera moves and whole-map update or clear; where a bean is taken it is nullable and carries
     * the target point or update parameters.
     */
    fun moveToCurrPoint(context: Context, map: HBMap, requestId: String, mapCallback: IHBMapApiCallback)
    fun moveToPoint(context: Context, map: HBMap, requestId: String, pointBean: MopedMapPointBean?, mapCallback: IHBMapApiCallback)
    fun drawUpdateMap(context: Context, map: HBMap, requestId: String, params: MopedMapUpdateParamsBean?, mapCallback: IHBMapApiCallback)
    fun drawClearMap(context: Context, map: HBMap, requestId: String,  mapCallback: IHBMapApiCallback)

    /**
     * Query methods: since the functions return nothing, the location, center, level or distance
     * is delivered only through the callback.
     */
    fun getMyLocation(context: Context, map: HBMap, requestId: String, callback: IHBMapApiCallback)
    fun getCurrCenter(context: Context, map: HBMap, requestId: String, callback: IHBMapApiCallback)
    fun getCurrZoomLevel(context: Context, map: HBMap, requestId: String, callback: IHBMapApiCallback)
    fun getPointDis(context: Context, map: HBMap, requestId: String, pointBean: MopedMapDistanceBean?, callback: IHBMapApiCallback)

    /**
     * The plain and the animated bounds zoom share the same MopedMapZoomBoundsBean, so only the
     * animation differs between them.
     */
    fun zoomMapByPoints(context: Context, map: HBMap, requestId: String, zoomBoundsBean: MopedMapZoomBoundsBean?, callback: IHBMapApiCallback)
    fun zoomMapByPointsAnim(context: Context, map: HBMap, requestId: String, zoomBoundsBean: MopedMapZoomBoundsBean?, callback: IHBMapApiCallback)
    fun getScalePrePixel(context: Context, map: HBMap, requestId: String, callback: IHBMapApiCallback)
    fun getVisibleRegion(context: Context, map: HBMap, requestId: String, callback: IHBMapApiCallback)
    fun setPointToCenter(context: Context, map: HBMap, requestId: String, locationBean: MopedMapScreenCoordinateBean?, callback: IHBMapApiCallback)
    fun zoomIn(context: Context, map: HBMap, requestId: String, callback: IHBMapApiCallback)
    fun zoomOut(context: Context, map: HBMap, requestId: String, callback: IHBMapApiCallback)

    fun setUserLocationIcon(context: Context, map: HBMap, requestId: String, bean: MopedMapIConBean?, callback: IHBMapApiCallback)
    /**
     * Unlike their neighbours, startLocation and stopLocation take no Context, HBMap or requestId,
     * so an implementation must reach its location source through state it holds itself.
     */
    fun startLocation(callback: IHBMapApiCallback)
    fun stopLocation(callback: IHBMapApiCallback)
    fun setMapStatus(context: Context, map: HBMap, requestId: String, bean: MopedMapStatusBean?, callback: IHBMapApiCallback)

    /**
     * Conversions in both directions, from a MopedMapPixelBean screen point to a geographic point
     * and from a MopedMapPointBean back to the screen.
     */
    fun screenPointToLatLng(context: Context, map: HBMap, requestId: String, bean: MopedMapPixelBean?, callback: IHBMapApiCallback)
    fun latLngToScreenPoint(context: Context, map: HBMap, requestId: String, bean: MopedMapPointBean?, callback: IHBMapApiCallback)

    /**
     * These lifecycle hooks receive only a Context and the callback, so the implementation must
     * already know which map view to resume or pause.
     */
    fun onResume(context: Context, callback: IHBMapApiCallback)
    fun onPause(context: Context, callback: IHBMapApiCallback)

    /**
     * clearHeatmap takes no id or tag, so it addresses the map's heatmap as a whole.
     */
    fun drawHeatmap(context: Context, map: HBMap, requestId: String, bean: MopedMapHeatmapBean?, callback: IHBMapApiCallback)
    fun clearHeatmap(context: Context, map: HBMap, requestId: String,  callback: IHBMapApiCallback)
}

/*
 * Serves the generic map-operation protocol on the Google-map backend by forwarding each call to
 * the HBGMapOpt helper. Every forwarding method first reads containView, which casts the injected
 * view to HBGMapContainView, and takes its mapManager. drawClearMap also takes the container's
 * coverCache. The query methods (my location, zoom level, visible region, centre, scale per pixel
 * and point distance) hand the protocol callback to HBGMapOpt, and their results are delivered
 * there. Camera and drawing methods pass only the map manager and the request bean. No state is
 * kept here beyond the view reference.
 */
package com.cytavel.fmap.gmap.api.map

import android.content.Context
import com.cytavel.fmap.gmap.HBGMapContainView
import com.cytavel.fmap.protocol.map.HBMap
import com.cytavel.fmap.protocol.map.IHBFMapBaseView
import com.cytavel.fmap.protocol.map.api.func.IMapOptApi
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
 * The view is held as the protocol interface, but every use goes through containView. It therefore
 * has to be an HBGMapContainView for any forwarding method to work.
 */
class HBGMapOptApiImpl (val view : IHBFMapBaseView) : IMapOptApi {

    override fun getMyLocation(
        context: Context,
        map: HBMap,
        method: String,
        callback: IHBMapApiCallback
    ) {
        // The result reaches the caller only through the callback handed to HBGMapOpt; this method
        // itself returns nothing.
        HBGMapOpt.getMyLocation(containView.mapManager, callback)
    }

    override fun startLocation(callback: IHBMapApiCallback) {

    }

    override fun stopLocation(callback: IHBMapApiCallback) {

    }

    override fun onResume(context: Context, callback: IHBMapApiCallback) {

    }

    override fun onPause(context: Context, callback: IHBMapApiCallback) {

    }

    override fun clearHeatmap(
        context: Context,
        map: HBMap,
        method: String,
        callback: IHBMapApiCallback
    ) {

    }

    override fun setPointToCenter(
        context: Context,
        map: HBMap,
        method: String,
        bean: MopedMapScreenCoordinateBean?,
        callback: IHBMapApiCallback
    ) {
        // A null screen-coordinate bean is passed through unchanged, so how it is handled is
        // decided inside HBGMapOpt.setPointToCenter.
        HBGMapOpt.setPointToCenter(containView.mapManager, bean)
    }

    override fun screenPointToLatLng(
        context: Context,
        map: HBMap,
        method: String,
        bean: MopedMapPixelBean?,
        callback: IHBMapApiCallback
    ) {

    }

    override fun latLngToScreenPoint(
        context: Context,
        map: HBMap,
        method: String,
        bean: MopedMapPointBean?,
        callback: IHBMapApiCallback
    ) {

    }

    override fun setUserLocationIcon(
        context: Context,
        map: HBMap,
        method: String,
        bean: MopedMapIConBean?,
        callback: IHBMapApiCallback
    ) {

    }

    override fun drawHeatmap(
        context: Context,
        map: HBMap,
        method: String,
        bean: MopedMapHeatmapBean?,
        callback: IHBMapApiCallback
    ) {

    }

    override fun zoomIn(context: Context, map: HBMap, method: String, callback: IHBMapApiCallback) {
        // The zoom is changed through the map manager alone; as with zoomOut, no request bean is
        // involved.
        HBGMapOpt.zoomIn(containView.mapManager)
    }

    override fun zoomOut(context: Context, map: HBMap, method: String, callback: IHBMapApiCallback) {
        HBGMapOpt.zoomOut(containView.mapManager)
    }

    override fun setMapStatus(
        context: Context,
        map: HBMap,
        method: String,
        bean: MopedMapStatusBean?,
        callback: IHBMapApiCallback
    ) {

    }

    override fun getPointDis(
        context: Context,
        map: HBMap,
        method: String,
        bean: MopedMapDistanceBean?,
        callback: IHBMapApiCallback
    ) {
        // Unlike the other forwarders this needs no map manager: HBGMapOpt works from the distance
        // bean alone and answers through the callback.
        HBGMapOpt.getPointDis(bean, callback)
    }

    override fun getCurrZoomLevel(
        context: Context,
        map: HBMap,
        method: String,
        callback: IHBMapApiCallback
    ) {
        HBGMapOpt.getCurrZoomLevel(containView.mapManager, callback)
    }

    override fun getVisibleRegion(
        context: Context,
        map: HBMap,
        method: String,
        callback: IHBMapApiCallback
    ) {
        HBGMapOpt.getVisibleRegion(containView.mapManager, callback)
    }

    override fun getCurrCenter(
        context: Context,
        map: HBMap,
        method: String,
        callback: IHBMapApiCallback
    ) {
        HBGMapOpt.getCurrCenter(containView.mapManager, callback)
    }

    override fun getScalePrePixel(
        context: Context,
        map: HBMap,
        method: String,
        callback: IHBMapApiCallback
    ) {
        // This is the only method here that forwards the Context, together with the map manager
        // and the callback.
        HBGMapOpt.getScalePrePixel(context, containView.mapManager, callback)
    }

    override fun zoomMapByPoints(
        context: Context,
        map: HBMap,
        method: String,
        bean: MopedMapZoomBoundsBean?,
        callback: IHBMapApiCallback
    ) {
        // The bounds bean, possibly null, goes straight to HBGMapOpt.zoomMapByPoints.
        // zoomMapByPointsAnim below calls the same helper with the same arguments.
        HBGMapOpt.zoomMapByPoints(containView.mapManager, bean)
    }

    override fun zoomMapByPointsAnim(
        context: Context,
        map: HBMap,
        method: String,
        bean: MopedMapZoomBoundsBean?,
        callback: IHBMapApiCallback
    ) {
        HBGMapOpt.zoomMapByPoints(containView.mapManager, bean)
    }

    override fun moveToPoint(
        context: Context,
        map: HBMap,
        method: String,
        bean: MopedMapPointBean?,
        callback: IHBMapApiCallback
    ) {
        HBGMapOpt.moveToPoint(containView.mapManager, bean)
    }

    override fun moveToCurrPoint(
        context: Context,
        map: HBMap,
        method: String,
        callback: IHBMapApiCallback
    ) {
        // No target bean is taken, so the position moved to comes from whatever HBGMapOpt reads
        // from the map manager.
        HBGMapOpt.moveToCurrPoint(containView.mapManager)
    }

    override fun drawUpdateMap(
        context: Context,
        map: HBMap,
        method: String,
        bean: MopedMapUpdateParamsBean?,
        callback: IHBMapApiCallback
    ) {
        // The update parameters, possibly null, are passed with the map manager to
        // HBGMapOpt.drawUpdateMap.
        HBGMapOpt.drawUpdateMap(containView.mapManager, bean)
    }

    override fun drawClearMap(
        context: Context,
        map: HBMap,
        method: String,
        callback: IHBMapApiCallback
    ) {
        // This is the one forwarder that also hands over the container's coverCache alongside the
        // map manager, both read from the same container view.
        HBGMapOpt.drawClearMap(containView.mapManager, containView.coverCache)
    }

    /**
     * This is a computed property, so the cast runs on every access. A view of any other type
     * makes each forwarding call throw ClassCastException instead of failing at construction.
     */
    private val containView: HBGMapContainView
        get() = view as HBGMapContainView
}

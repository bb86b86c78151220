/*
 * Routes string-named map commands to the feature APIs supplied by an IHBMapApiInterfaces, turning
 * a JSON parameter string into the bean each command expects. handler is the entry point: it
 * either runs the dispatch at once on the caller's thread or queues it on a shared executor kept
 * in singleThreadExecutor. resolveDrawCase compares the method name against MopedMapMethodType
 * values in a fixed if-else chain and hands the decoded parameters, the map and the callback to
 * one sub-API method. Results reach the caller only through that callback. getParams and
 * getParamList absorb decoding errors, so bad JSON reaches the sub-APIs as null, an empty string
 * or an empty list rather than as an exception.
 */
package com.cytavel.fmap.protocol.map.api

import android.content.Context

import com.cytavel.fmap.protocol.map.HBMap
import com.cytavel.fmap.protocol.map.beans.circle.MopedMapCircleParams
import com.cytavel.fmap.protocol.map.beans.location.HBFMapReGeoCodeBean
import com.cytavel.fmap.protocol.map.beans.map.MopedMapDistanceBean
import com.cytavel.fmap.protocol.map.beans.map.MopedMapHeatmapBean
import com.cytavel.fmap.protocol.map.beans.map.MopedMapPixelBean
import com.cytavel.fmap.protocol.map.beans.map.MopedMapUpdateParamsBean
import com.cytavel.fmap.protocol.map.beans.map.MopedMapZoomBoundsBean
import com.cytavel.fmap.protocol.map.beans.marker.MopedMapMarkBean
import com.cytavel.fmap.protocol.map.beans.marker.MopedMapMarkSelectBean
import com.cytavel.fmap.protocol.map.beans.polygon.MopedMapCoverBean
import com.cytavel.fmap.protocol.map.beans.polygon.MopedMapPointBean
import com.cytavel.fmap.protocol.map.beans.polygon.MopedMapPointIncludeBean
import com.cytavel.fmap.protocol.map.beans.polyline.MopedMapPolylineParams
import com.cytavel.fmap.protocol.map.beans.router.MopedMapNavigatorBean
import com.cytavel.fmap.protocol.map.beans.router.MopedMapRouterParams
import com.cytavel.fmap.protocol.map.beans.router.MopedMapRouterSearchParams
import com.cytavel.fmap.protocol.map.common.bean.MopedMapIConBean
import com.cytavel.fmap.protocol.map.common.bean.MopedMapScreenCoordinateBean
import com.cytavel.fmap.protocol.map.common.bean.MopedMapStatusBean
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback
import app.util2.JsonUtils as HBJsonUtils
import com.cytavel.fmap.protocol.utils.SingleExecutorUtil

import java.util.concurrent.ExecutorService

/**
 * 地图操作API分发器
 */
object HBMapApiHandler {

    /**
     * Executor fetched from SingleExecutorUtil on the first asynchronous call and reused for every
     * later one, so all queued commands go to the same executor.
     */
    private var singleThreadExecutor: ExecutorService? = null

    /**
     * Queues one resolveDrawCase call on the shared executor and returns without waiting, so the
     * caller learns the outcome only through callback.
     */
    private fun doDrawAction(
        methodName: String?,
        context: Context?,
        mapView: HBMap?,
        params: String?,
        apiOpt: IHBMapApiInterfaces?,
        callback: IHBMapApiCallback
    ) {
        // Any null argument drops the command silently before an executor is fetched, and the
        // callback is never invoked.
        if (methodName == null || context == null || mapView == null || params == null || apiOpt == null) {
            return
        }
        // Fetched once; if the utility returns null, the safe call below skips the task and the
        // fetch is tried again on the next call.
        if (singleThreadExecutor == null) {
            singleThreadExecutor = SingleExecutorUtil.getInstance().single
        }
        // execute returns at once, and the task later runs on the executor's thread, so
        // resolveDrawCase and every sub-API call it makes run off the caller's thread.
        singleThreadExecutor?.execute {
            // Exceptions thrown while the task runs are swallowed here, so a failing sub-API call
            // leaves the callback unanswered unless that API answered first. They never reach the
            // catch in handler, which has already returned.
            try {
                resolveDrawCase(methodName, context, mapView, params, apiOpt, callback)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Dispatches one command on the current thread. Only the first branch whose MopedMapMethodType
     * value equals methodName runs, and a name that matches none falls through and does nothing,
     * with no callback. Each branch picks a sub-API from apiOpt, decodes params into the type that
     * call takes, and forwards methodName and callback so the sub-API can answer for the right
     * command.
     */
    private fun resolveDrawCase(
        methodName: String?,
        context: Context?,
        mapView: HBMap?,
        params: String?,
        apiOpt: IHBMapApiInterfaces?,
        callback: IHBMapApiCallback
    ) {
        // Same guard as doDrawAction, so a null argument on the synchronous path also ends the
        // call with no callback.
        if (methodName == null || context == null || mapView == null || params == null || apiOpt == null) {
            return
        }
        // Adding a command means adding a branch here, because nothing else maps a method name to
        // a sub-API call.
        if (methodName == MopedMapMethodType.FK_MAP_CLEAR_ALL.value){
            val mapOptApi = apiOpt.mapOptApi
            mapOptApi.drawClearMap(context,mapView,methodName,callback)
        } else if (methodName == MopedMapMethodType.FK_MAP_UPDATE.value) {
            val mapOptApi = apiOpt.mapOptApi
            // getParams yields null on malformed JSON, and that null is passed straight to
            // drawUpdateMap. Most single-bean branches below behave the same way.
            val updateMapParam = getParams(params, MopedMapUpdateParamsBean::class.java)
            mapOptApi.drawUpdateMap(context,mapView, methodName, updateMapParam, callback)
        } else if (methodName == MopedMapMethodType.FK_MAP_MOVE_TO_CURR_POINT.value){
            val mapOptApi = apiOpt.mapOptApi
            mapOptApi.moveToCurrPoint(context,mapView,methodName, callback)
        } else if (methodName == MopedMapMethodType.FK_MAP_MOVE_TO_POINT.value) {
            val mapOptApi = apiOpt.mapOptApi
            val MoveToPointParam = getParams(params, MopedMapPointBean::class.java)
            mapOptApi.moveToPoint(context,mapView, methodName, MoveToPointParam, callback)
        } else if (methodName == MopedMapMethodType.FK_MAP_ZOOM_BY_POINTS.value){
            val mapOptApi = apiOpt.mapOptApi
            val zoomParams = getParams(params, MopedMapZoomBoundsBean::class.java)
            // Uses the same bean type as the animated zoom below, and only the called method
            // differs.
            mapOptApi.zoomMapByPoints(context,mapView,methodName,zoomParams, callback)
        } else if (methodName == MopedMapMethodType.FK_MAP_ZOOM_BY_POINTS_ANIM.value){
            val mapOptApi = apiOpt.mapOptApi
            val zoomParams = getParams(params, MopedMapZoomBoundsBean::class.java)
            mapOptApi.zoomMapByPointsAnim(context,mapView,methodName,zoomParams, callback)
        } else if (methodName == MopedMapMethodType.FK_MAP_GET_MY_LOCATION.value){
            val mapOptApi = apiOpt.mapOptApi
            mapOptApi.getMyLocation(context,mapView, methodName, callback)
        } else if (methodName == MopedMapMethodType.FK_MAP_GET_CENTER_COORDINATE.value){
            val mapOptApi = apiOpt.mapOptApi
            mapOptApi.getCurrCenter(context,mapView, methodName, callback)
        } else if (methodName == MopedMapMethodType.FK_MAP_GET_CURR_LEVEL.value){
            val mapOptApi = apiOpt.mapOptApi
            mapOptApi.getCurrZoomLevel(context,mapView, methodName, callback)
        } else if (methodName == MopedMapMethodType.FK_MAP_GET_POINT_DISTANCE.value) {
            val mapOptApi = apiOpt.mapOptApi
            val distanceParams = getParams(params, MopedMapDistanceBean::class.java)
            mapOptApi.getPointDis(context,mapView, methodName, distanceParams, callback)
        } else if (methodName == MopedMapMethodType.FK_MAP_SCALE_PRE_PIXEL.value) {
            val mapOptApi = apiOpt.mapOptApi
            mapOptApi.getScalePrePixel(context,mapView, methodName, callback)
        } else if (methodName == MopedMapMethodType.FK_MAP_VISIBLE_REGION.value) {
            val mapOptApi = apiOpt.mapOptApi
            mapOptApi.getVisibleRegion(context,mapView, methodName, callback)
        } else if (methodName == MopedMapMethodType.FK_MAP_SET_POINT_TO_CENTER.value) {
            val mapOptApi = apiOpt.mapOptApi
            val centerParams = getParams(params, MopedMapScreenCoordinateBean::class.java)
            mapOptApi.setPointToCenter(context,mapView, methodName, centerParams, callback)
        } else if (methodName == MopedMapMethodType.FK_MAP_ZOOM_IN.value) {
            val mapOptApi = apiOpt.mapOptApi
            mapOptApi.zoomIn(context,mapView, methodName, callback)
        } else if (methodName == MopedMapMethodType.FK_MAP_ZOOM_OUT.value) {
            val mapOptApi = apiOpt.mapOptApi
            mapOptApi.zoomOut(context,mapView, methodName, callback)
        } else if (methodName == MopedMapMethodType.FK_MAP_SET_USER_LOCATION_ICON.value) {
            val mapOptApi = apiOpt.mapOptApi
            // The decoded bean shadows the raw params string for the rest of this branch.
            val params = getParams(params,MopedMapIConBean::class.java)
            mapOptApi.setUserLocationIcon(context,mapView, methodName, params, callback)
        } else if (methodName == MopedMapMethodType.FK_MAP_SET_STATUS.value) {
            val mapOptApi = apiOpt.mapOptApi
            val params = getParams(params,MopedMapStatusBean::class.java)
            // Unlike most branches, a failed decode here skips the call entirely, so the callback
            // is never invoked for this command.
            if (params!=null) {
                mapOptApi.setMapStatus(context, mapView, methodName, params, callback)
            }
        } else if (methodName == MopedMapMethodType.FK_MAP_SCREEN_POINT_TO_LATLNG.value) {
            val mapOptApi = apiOpt.mapOptApi
            val params = getParams(params, MopedMapPixelBean::class.java)
            // Same skip-on-null rule as the map status branch, so an undecodable pixel gets no
            // reply.
            if (params!=null) {
                mapOptApi.screenPointToLatLng(context, mapView, methodName, params, callback)
            }
        } else if (methodName == MopedMapMethodType.FK_MAP_LATLNG_TO_SCREEN_POINT.value) {
            val mapOptApi = apiOpt.mapOptApi
            val params = getParams(params, MopedMapPointBean::class.java)
            if (params!=null) {
                mapOptApi.latLngToScreenPoint(context, mapView, methodName, params, callback)
            }
        } else if (methodName == MopedMapMethodType.FK_MAP_ON_RESUME.value) {
            val mapOptApi = apiOpt.mapOptApi
            // Lifecycle commands pass only context and callback, while mapView and params must
            // still be non-null to get past the guard.
            mapOptApi.onResume(context, callback)
        } else if (methodName == MopedMapMethodType.FK_MAP_ON_PAUSE.value) {
            val mapOptApi = apiOpt.mapOptApi
            mapOptApi.onPause(context, callback)
        } else if (methodName == MopedMapMethodType.FK_MARKER_DRAW.value) {
            val iMarkerOptApi = apiOpt.markerOptApi
            // Marker drawing takes a JSON array, and an unparsable or null array becomes an empty
            // list, so drawMark always receives a non-null list.
            val markerParams = getParamList(params, MopedMapMarkBean::class.java)
            iMarkerOptApi.drawMark(context, mapView, methodName,markerParams, callback)
        } else if (methodName == MopedMapMethodType.FK_MARKER_SELECT_BY_ID.value) {
            val iMarkerOptApi = apiOpt.markerOptApi
            val selectMarkerParam = getParams(params, MopedMapMarkSelectBean::class.java)
            iMarkerOptApi.selectMarkById(context,mapView,methodName, selectMarkerParam, callback)
        } else if (methodName == MopedMapMethodType.FK_MARKER_UN_SELECT.value) {
            val iMarkerOptApi = apiOpt.markerOptApi
            iMarkerOptApi.unSelectMark(context,mapView, methodName, callback)
        } else if (methodName == MopedMapMethodType.FK_MARKER_UN_SELECT_BY_ID.value) {
            val iMarkerOptApi = apiOpt.markerOptApi
            val selectMark = getParams(params, MopedMapMarkSelectBean::class.java)
            iMarkerOptApi.unSelectMarkById(context,mapView, methodName, selectMark, callback)
        } else if (methodName == MopedMapMethodType.FK_MARKER_GET_BY_ID.value) {
            val iMarkerOptApi = apiOpt.markerOptApi
            // Tag-style commands decode params as a String and fall back to an empty string. For
            // example, params "{" makes fromJson throw or return null, getParams yields null, and
            // getMarkerById receives "".
            val tag = getParams(params, String::class.java) ?: ""
            iMarkerOptApi.getMarkerById(context, mapView, methodName, tag, callback)
        } else if (methodName == MopedMapMethodType.FK_MARKER_CLEAR_BY_TAG.value) {
            val iMarkerOptApi = apiOpt.markerOptApi
            val tag = getParams(params, String::class.java) ?: ""
            iMarkerOptApi.clearMarkByTag(context,mapView, methodName, tag, callback)
        } else if (methodName == MopedMapMethodType.FK_MARKER_CLEAR_BY_ID.value) {
            val iMarkerOptApi = apiOpt.markerOptApi
            // Id lists use getParamList, so a bad array reaches clearMarkById as an empty list
            // rather than as null.
            val idParams = getParamList(params, String::class.java)
            iMarkerOptApi.clearMarkById(context, mapView, methodName, idParams, callback)
        } else if (methodName == MopedMapMethodType.FK_MARKER_KEEP_BY_TAG.value) {
            val iMarkerOptApi = apiOpt.markerOptApi
            val tag = getParams(params, String::class.java) ?: ""
            iMarkerOptApi.keepMarkerByTag(context, mapView, methodName, tag, callback)
        } else if (methodName == MopedMapMethodType.FK_MARKER_CLEAR_ALL.value) {
            val iMarkerOptApi = apiOpt.markerOptApi
            iMarkerOptApi.clearAllMarkerItem(context,mapView, methodName, callback)
        } else if (methodName == MopedMapMethodType.FK_MARKER_HAS_SHOW.value) {
            val iMarkerOptApi = apiOpt.markerOptApi
            val tag = getParams(params, String::class.java) ?: ""
            iMarkerOptApi.getHasShowMarker(context,mapView, methodName, tag, callback)
        } else if (methodName == MopedMapMethodType.FK_MARKER_UPDATE_BY_ID.value) {
            val iMarkerOptApi = apiOpt.markerOptApi
            // Decodes a single MopedMapMarkBean, not a list as in the draw branch, and passes it
            // on even when it is null.
            val updateParams = getParams(params, MopedMapMarkBean::class.java)
            iMarkerOptApi.updateMarkerByTag(context,mapView, methodName, updateParams, callback)
        } else if (methodName == MopedMapMethodType.FK_POLYGON_DRAW.value) {
            val iPolyGonOptApi = apiOpt.polygonOptApi
            val polygonParams = getParamList(params, MopedMapCoverBean::class.java)
            // Polygon drawing, like marker drawing, expects a JSON array and never receives null.
            iPolyGonOptApi.drawPolygon(context,mapView, methodName, polygonParams, callback)
        } else if (methodName == MopedMapMethodType.FK_POLYGON_CLEAR_ALL.value) {
            val iPolyGonOptApi = apiOpt.polygonOptApi
            iPolyGonOptApi.clearAllPolygonItem(context,mapView, methodName, callback)
        } else if (methodName == MopedMapMethodType.FK_POLYGON_CLEAR_BY_ID.value) {
            val iPolyGonOptApi = apiOpt.polygonOptApi
            val polygonIds = getParamList(params, String::class.java)
            iPolyGonOptApi.clearPolygonById(context, mapView, methodName, polygonIds, callback)
        } else if (methodName == MopedMapMethodType.FK_POLYGON_CLEAR_BY_TAG.value) {
            val iPolyGonOptApi = apiOpt.polygonOptApi
            val tag = getParams(params, String::class.java) ?: ""
            iPolyGonOptApi.clearPolygonByTag(context, mapView, methodName, tag, callback)
        } else if (methodName == MopedMapMethodType.FK_POLYGON_KEEP_BY_TAG.value) {
            val iPolyGonOptApi = apiOpt.polygonOptApi
            val tag = getParams(params, String::class.java) ?: ""
            iPolyGonOptApi.keepPolygonByTag(context, mapView, methodName, tag, callback)
        } else if (methodName == MopedMapMethodType.FK_POLYGON_GET_BY_ID.value) {
            val iPolyGonOptApi = apiOpt.polygonOptApi
            val tag = getParams(params, String::class.java) ?: ""
            iPolyGonOptApi.getPolygonById(context, mapView, methodName, tag, callback)
        } else if (methodName == MopedMapMethodType.FK_POLYGON_IS_INCLUDE.value) {
            val iPolyGonOptApi = apiOpt.polygonOptApi
            val pointParams = getParams(params, MopedMapPointIncludeBean::class.java)
            // The point-in-polygon check passes a MopedMapPointIncludeBean that may be null.
            iPolyGonOptApi.isPolygonIncludePoint(context, mapView, methodName, pointParams, callback)
        } else if (methodName == MopedMapMethodType.FK_POLYLINE_DRAW.value) {
            val iPolyLineOptApi = apiOpt.polylineOptApi
            val drawPolylineParams = getParams(params, MopedMapPolylineParams::class.java)
            iPolyLineOptApi.drawPolyline(context,mapView, methodName, drawPolylineParams, callback)
        } else if (methodName == MopedMapMethodType.FK_POLYLINE_CLEAR_BY_TAG.value) {
            val iPolyLineOptApi = apiOpt.polylineOptApi
            val tag = getParams(params, String::class.java) ?: ""
            iPolyLineOptApi.clearPolylineByTag(context, mapView, methodName, tag, callback)
        } else if (methodName == MopedMapMethodType.FK_POLYLINE_CLEAR_BY_ID.value) {
            val iPolyLineOptApi = apiOpt.polylineOptApi
            val idParams = getParamList(params, String::class.java)
            iPolyLineOptApi.clearPolylineById(context, mapView, methodName, idParams, callback)
        } else if (methodName == MopedMapMethodType.FK_POLYLINE_GET_BY_ID.value) {
            val iPolyLineOptApi = apiOpt.polylineOptApi
            val tag = getParams(params, String::class.java) ?: ""
            iPolyLineOptApi.getPolylineById(context, mapView, methodName, tag, callback)
        } else if (methodName == MopedMapMethodType.FK_CIRCLE_DRAW.value) {
            val iCircleOptApi = apiOpt.circleOptApi
            val circleParams = getParams(params, MopedMapCircleParams::class.java)
            iCircleOptApi.drawCircle(context, mapView, methodName, circleParams, callback)
        } else if (methodName == MopedMapMethodType.FK_CIRCLE_CLEAR_BY_TAG.value) {
            val iCircleOptApi = apiOpt.circleOptApi
            val tag = getParams(params, String::class.java) ?: ""
            iCircleOptApi.clearCircleByTag(context, mapView, methodName, tag, callback)
        } else if (methodName == MopedMapMethodType.FK_CIRCLE_GET_BY_ID.value) {
            val iCircleOptApi = apiOpt.circleOptApi
            val tag = getParams(params, String::class.java) ?: ""
            iCircleOptApi.getCircleById(context, mapView, methodName, tag, callback)
        } else if (methodName == MopedMapMethodType.FK_NAVIGATOR.value) {
            val iNavigatorOptApi = apiOpt.navigatorOptApi
            val navigatorParams = getParamList(params, MopedMapNavigatorBean::class.java)
            // Only this call receives the application context instead of the caller's context, and
            // its parameters are a list of navigator beans.
            iNavigatorOptApi.navigator(context.applicationContext,mapView, methodName, navigatorParams, callback)
        } else if (methodName == MopedMapMethodType.FK_ROUTER_LINE.value) {
            val iNavigatorOptApi = apiOpt.navigatorOptApi
            val routerParams = getParams(params, MopedMapRouterParams::class.java)
            iNavigatorOptApi.routePath(context, mapView, methodName, routerParams, callback)
        } else if (methodName == MopedMapMethodType.FK_ROUTER_CALCULATE.value) {
            val iNavigatorOptApi = apiOpt.navigatorOptApi
            val calculateParams = getParams(params, MopedMapRouterSearchParams::class.java)
            // Route search decodes MopedMapRouterSearchParams, a different type from the
            // MopedMapRouterParams used for the route-line command.
            iNavigatorOptApi.calculateRouteSearchResult(context, mapView, methodName, calculateParams, callback)
        } else if (methodName == MopedMapMethodType.FK_ROUTER_CLEAR.value) {
            val iNavigatorOptApi = apiOpt.navigatorOptApi
            val tag = getParams(params, String::class.java) ?: ""
            iNavigatorOptApi.clearRoute(context, mapView, methodName, tag, callback)
        } else if (methodName == MopedMapMethodType.FK_REGEO_LOCATION_INFO.value) {
            val iLocationOptApi = apiOpt.locationOptApi
            var locationParams = getParams(params, HBFMapReGeoCodeBean::class.java)
            iLocationOptApi.getLocationInfo(context, mapView, methodName, locationParams, callback)
        } else if (methodName == MopedMapMethodType.FK_LOCATION_TYPE_INFO.value) {
            val iLocationOptApi = apiOpt.locationOptApi
            iLocationOptApi.getLocationType(context, mapView, methodName, callback)
        } else if (methodName == MopedMapMethodType.FK_DRAW_HEAT_MAP.value) {
            val mapOptApi = apiOpt.mapOptApi
            val drawHeatMap = getParams(params, MopedMapHeatmapBean::class.java)
            // Heat map drawing and clearing go through the map API rather than a separate sub-API.
            mapOptApi.drawHeatmap(context, mapView, methodName, drawHeatMap, callback)
        } else if (methodName == MopedMapMethodType.FK_CLEAR_HEAT_MAP.value) {
            val mapOptApi = apiOpt.mapOptApi
            mapOptApi.clearHeatmap(context, mapView, methodName, callback)
        }else if (methodName == MopedMapMethodType.FK_MAP_START_LOCATION.value) {
            val mapOptApi = apiOpt.mapOptApi
            // Location start and stop take only the callback, although context, mapView and params
            // are still checked by the guard.
            mapOptApi.startLocation(callback)
        } else if (methodName == MopedMapMethodType.FK_MAP_STOP_LOCATION.value) {
            val mapOptApi = apiOpt.mapOptApi
            mapOptApi.stopLocation(callback)
        }
    }

    /**
     * Decodes paramsStr into one instance of cls through the app's JsonUtils and turns any
     * exception into null, so callers cannot tell a parse failure from a decoded null.
     */
    private fun <T> getParams(paramsStr: String, cls: Class<T>): T? {
        return try {
            HBJsonUtils.fromJson(paramsStr, cls)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Decodes a JSON array into a list of cls. Both a null result and an exception give an empty
     * list, so the result is never null. Unlike getParams, this method is public.
     */
    fun <T> getParamList(paramsStr: String, cls: Class<T>): List<T> {
        return try {
            HBJsonUtils.fromJsonList(paramsStr, cls) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * isDrawAsync为true时在单线程池中异步执行，否则同步执行
     */
    fun handler(
        context: Context, map: HBMap, method: String,
        params: String, apiOpt: IHBMapApiInterfaces,
        callback: IHBMapApiCallback, isDrawAsync: Boolean? = false
    ) {
        // Only an explicit true queues the work. For example, isDrawAsync = null or the default
        // false both run resolveDrawCase on the caller's thread.
        if (isDrawAsync == true) {
            // This catch only sees errors raised while submitting, such as a rejection from the
            // executor. Errors inside the queued task are caught in doDrawAction.
            try {
                doDrawAction(method, context, map, params, apiOpt, callback)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Runs on the caller's thread with no catch, so an exception from a sub-API propagates
            // to whoever called handler.
            resolveDrawCase(method, context, map, params, apiOpt, callback)
        }
    }
}

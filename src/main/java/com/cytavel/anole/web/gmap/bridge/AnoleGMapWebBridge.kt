/*
 * Bridges a hybrid web page to a native Google map. Most @HybridMethod handlers parse the JSON
 * string in jsCallProto.model and find a GMapView, taking the activity first and then the host
 * object. They then act on its map view, overlay controller or hot-zone layout, and answer through
 * jsCallbackHandler using the call's callbackId. The two inline helpers do this lookup and send a
 * fail callback when no target exists. Shared state is limited to one Gson instance and one ok
 * JSONObject that every success reply reuses.
 */
package com.cytavel.anole.web.gmap.bridge

import android.os.Build
import android.view.View
import android.view.ViewGroup
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.anole.web.gmap.GMapView
import com.cytavel.anole.web.gmap.entity.FitBoundsData
import com.cytavel.anole.web.gmap.entity.MarkerData
import com.cytavel.anole.web.gmap.entity.PathItemPadding
import com.cytavel.anole.web.gmap.entity.PolyLineData
import com.cytavel.anole.web.gmap.entity.PolygonData
import com.cytavel.anole.web.gmap.view.HotZoneTouchLayout
import com.cytavel.common.utils.HBDeviceUtil
import com.cytavel.globalmap.map.HLGMap
import com.cytavel.map_base.utils.PolygonUtils
import app.map.polygon.PolygonOverlay
import app.logging.AppLog
import geo.GeoPoint
import geo.coordinate.CoordinateConverter
import org.json.JSONArray
import org.json.JSONObject

@HybridService(name = "AnoleGMapWebBridge")
class AnoleGMapWebBridge : BaseHybridService() {

    @JvmField
    val TAG = "AnoleGMapWebBridge"
    /**
     * A single Gson instance is reused by every handler that maps the model JSON onto entity
     * classes.
     */
    private val gson = Gson()

    /**
     * The same {"result":"ok"} object is sent by callBackOK for every successful call, so it must
     * never be modified after construction.
     */
    private val jsonOK = JSONObject().put("result", "ok")



    /**
     * Runs the block on the GMapView, taking the activity first and then host.hostObject. Because
     * let returns the block's Unit result, the fail callback is sent only when neither candidate
     * is a GMapView. The function is inline, so a plain return inside a block leaves the calling
     * handler.
     */
    private inline fun runOnIHybridWebMapSupport(
        jsCallProto: JsCallProto,
        function: (support: GMapView) -> Unit
    ) {
        ((activity as? GMapView) ?: (host.hostObject as? GMapView))?.let {
            // The block must send its own ok or fail callback, because nothing is sent here after
            // it returns.
            function(it)
        }?: jsCallbackHandler.callbackFail(jsCallProto.callbackId)
    }

    /**
     * Like runOnIHybridWebMapSupport, but the block receives the overlay controller. A fail
     * callback is sent when there is no GMapView or when its overlayController is null.
     */
    private inline fun runOnMapCoverManager(
        jsCallProto: JsCallProto,
        function: (manager: GMapView.MapOverlayController) -> Unit
    ) {
        // Uses the same activity-then-host lookup as the other helper.
        val support = (activity as? GMapView) ?: (host.hostObject as? GMapView)
        if (support != null) {
            // The block runs only when a controller exists.
            support.overlayController?.let { controller ->
                function(controller)
            } ?: jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        } else {
            // No GMapView was found, so the block is not run.
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    /**
     * 清除所有聚合点
     */
    @HybridMethod
    fun clearMarkerByType(jsCallProto: JsCallProto) {
        // The raw model is logged before parsing, so malformed input still shows up in the log.
        AppLog.verboseWithTag(TAG, "clearMarkerByType: ${jsCallProto.model}")
        runOnIHybridWebMapSupport(jsCallProto) {
            // A missing "type" key becomes an empty string, and that empty string is passed to
            // removeMarker.
            val type = JSONObject(jsCallProto.model).optString("type", "")
            // When overlayController is null the removal is skipped, but ok is still reported.
            it.overlayController?.removeMarker(type)
            callBackOK(jsCallProto)
        }
    }

    /**
     * 根据标签清除所有路线
     */
    @HybridMethod
    fun clearPolyLinesByType(jsCallProto: JsCallProto) {
        AppLog.verboseWithTag(TAG, "clearPolyLinesByType: ${jsCallProto.model}")
        runOnIHybridWebMapSupport(jsCallProto) {
            // A missing "type" key is read as an empty string.
            val type = JSONObject(jsCallProto.model).optString("type", "")
            it.overlayController?.removePolyline(type)
            callBackOK(jsCallProto)
        }
    }

    /**
     * 根据标签清除所有多边形
     */
    @HybridMethod
    fun clearPolygonsByType(jsCallProto: JsCallProto) {
        AppLog.verboseWithTag(TAG, "clearPolygonsByType: ${jsCallProto.model}")
        runOnIHybridWebMapSupport(jsCallProto) {
            // A missing "type" key is read as an empty string.
            val type = JSONObject(jsCallProto.model).optString("type", "")
            it.overlayController?.removePolygon(type)
            callBackOK(jsCallProto)
        }
    }


    /**
     * 聚合点
     */
    @HybridMethod
    fun configAggregations(jsCallProto: JsCallProto) {
        AppLog.verboseWithTag(TAG, "configAggMarkers: ${jsCallProto.model}")
        // The try block also wraps the helper call. Because the helper is inline, an exception
        // thrown while adding markers is also reported as "json error".
        try {
            // The model is expected to be a JSON array of MarkerData. The TypeToken keeps the
            // generic List type for Gson.
            val markers = gson.fromJson<List<MarkerData>>(
                jsCallProto.model,
                object : TypeToken<List<MarkerData>>() {}.type
            )
            runOnMapCoverManager(jsCallProto) {
                // Unlike configMarkers, this passes the activity along with the list to
                // addMarkers.
                it.addMarkers(activity, markers)
                callBackOK(jsCallProto)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // An empty code and the text "json error" are sent with the callback id.
            jsCallbackHandler.callbackFail("", "json error", jsCallProto.callbackId)
        }
    }

    /**
     * 没有聚合点
     */
    @HybridMethod
    fun configMarkers(jsCallProto: JsCallProto) {
        AppLog.verboseWithTag(TAG, "configMarkers: ${jsCallProto.model}")
        try {
            // The model is expected to be a JSON array of MarkerData.
            val markers = gson.fromJson<List<MarkerData>>(
                jsCallProto.model,
                object : TypeToken<List<MarkerData>>() {}.type
            )
            runOnMapCoverManager(jsCallProto) {
                // showMarkers receives only the list. Compare addMarkers in configAggregations.
                it.showMarkers(markers)
                callBackOK(jsCallProto)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            jsCallbackHandler.callbackFail("", "json error", jsCallProto.callbackId)
        }
    }

    /**
     * 添加路线
     */
    @HybridMethod
    fun configPolyLines(jsCallProto: JsCallProto) {
        AppLog.verboseWithTag(TAG, "removeAllMarker: ${jsCallProto.model}")
        try {
            // The model is expected to be a JSON array of PolyLineData.
            val polyLines = gson.fromJson<List<PolyLineData>>(
                jsCallProto.model,
                object : TypeToken<List<PolyLineData>>() {}.type
            )
            runOnMapCoverManager(jsCallProto) {
                it.addPolylines(polyLines)
                callBackOK(jsCallProto)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Parse failures and failures inside addPolylines both end up here.
            jsCallbackHandler.callbackFail("", "json error", jsCallProto.callbackId)
        }
    }

    /**
     * 添加多变形
     */
    @HybridMethod
    fun configPolygons(jsCallProto: JsCallProto) {
        AppLog.verboseWithTag(TAG, "configPolygons: ${jsCallProto.model}")
        try {
            // The model is expected to be a JSON array of PolygonData, even though the variable
            // keeps the polyLines name.
            val polyLines = gson.fromJson<List<PolygonData>>(
                jsCallProto.model,
                object : TypeToken<List<PolygonData>>() {}.type
            )
            runOnMapCoverManager(jsCallProto) {
                it.addPolygons(polyLines)
                callBackOK(jsCallProto)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            jsCallbackHandler.callbackFail("", "json error", jsCallProto.callbackId)
        }
    }

    /**
     * 是否显示地图
     */
    @HybridMethod
    fun displayMap(jsCallProto: JsCallProto) {
        AppLog.verboseWithTag(TAG, "displayMap: ${jsCallProto.model}")
        runOnIHybridWebMapSupport(jsCallProto) {
            // A missing isDisplay key hides the map.
            val isDisplay = JSONObject(jsCallProto.model).optBoolean("isDisplay", false)
            // INVISIBLE hides the map but keeps its layout space, so the view's size and margins
            // stay the same.
            it.mapView?.visibility = if (isDisplay) View.VISIBLE else View.INVISIBLE
            // The hot-zone layout receives the opposite of the visibility flag, so pass-through is
            // set to true while the map is hidden.
            it.hotZoneLayout?.setTouchPassThrough(!isDisplay)
            callBackOK(jsCallProto)
        }
    }

    /**
     * 节点及周边
     */
    @HybridMethod
    fun fitBounds(jsCallProto: JsCallProto) {
        // Uses the same activity-then-host lookup as the helpers, but only to read isMapLoaded.
        val mapSupport = (activity as? GMapView) ?: (host.hostObject as? GMapView)
        if (mapSupport?.isMapLoaded==true){
            callBackOK(jsCallProto)
        }else {
            AppLog.verboseWithTag(TAG, "fitBounds: ${jsCallProto.model}")
            runOnIHybridWebMapSupport(jsCallProto) {
                try {
                    // The whole model maps to FitBoundsData. Any exception up to the final
                    // callback is reported as "json error" along with the exception message.
                    val boundsBody = gson.fromJson(jsCallProto.model, FitBoundsData::class.java)
                    // The current camera zoom is kept so that the single-point branches can
                    // re-centre without changing the zoom. They fall back to 15 when no zoom is
                    // available.
                    var zoom: Float? = it.mapView?.mapManager?.googleMap?.cameraPosition?.zoom
                    val bounds = boundsBody.bounds
                    when {
                        // An empty bounds list re-centres on the last known location, shifted
                        // 0.0001 degrees south. Nothing moves when no location is known.
                        bounds != null && bounds.isEmpty() -> {
                            val lastKnownPoint = it.mapView?.mapManager?.lastKnownPoint
                            if (lastKnownPoint != null) {
                                val target = LatLng(lastKnownPoint.latitude - 0.0001, lastKnownPoint.longitude)
                                it.mapView?.mapManager?.googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom ?: 15.0f))
                            }
                        }
                        // With one point, the camera centres on that point. A missing lat or lng
                        // becomes 0.0.
                        bounds != null && bounds.size == 1 -> {
                            var latitude: Double = bounds[0].lat ?: 0.0
                            // 如果bottom有值，说明有底部缩进，则坐标向上偏移0.002
                            if ((boundsBody.padding?.bottom ?: 0.0) > 0.0) {
                                // For example, lat 22.3000 with a bottom padding of 120 centres at
                                // 22.2980. This places the point above the screen centre.
                                latitude = latitude - 0.002
                            }
                            it.mapView?.mapManager?.googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, bounds[0].lng ?: 0.0), zoom ?: 15.0f))
                        }
                        else -> {
                            // Missing coordinates become 0.0. A null bounds list gives an empty
                            // list, and the let block below is then skipped.
                            var fitList = bounds?.map { point -> GeoPoint(point.lat ?: 0.0, point.lng ?: 0.0) } ?: emptyList()
                            // The copy lets a shifted copy of the first point be added without
                            // changing fitList, which is still read for the centre calculation.
                            val tempFitList = mutableListOf<GeoPoint>()
                            tempFitList.addAll(fitList)
                            // When bounds is null, get(0) is skipped and the list is drawn
                            // unchanged.
                            bounds?.get(0)?.let { firstPoint->
                                if ((boundsBody.padding?.bottom ?: 0.0) > 0.0) {
                                    // A copy of the first point 0.0001 degrees south is added to
                                    // the fit list, so the first point ends up inside the fitted
                                    // area with room below it.
                                    val meLocation = GeoPoint((firstPoint.lat ?: 0.0) - 0.0001, firstPoint.lng ?: 0.0)
                                    // A bottom padding above 600 takes a separate path that does
                                    // not fit all the points.
                                    if ((boundsBody.padding?.bottom ?: 0.0) > 600) {
                                        // Uses the midpoint of the first and last points, moved
                                        // 0.013 degrees south. For example, lats 22.30 and 22.40
                                        // give 22.35 − 0.013 = 22.337.
                                        val centerPoint = GeoPoint((fitList[0].latitude + fitList[fitList.size - 1].latitude) / 2 - 0.013, (fitList[0].longitude + fitList[fitList.size - 1].longitude) / 2)
                                        fitLargeBottomBounds(it.mapView?.mapManager, centerPoint)
                                        callBackOK(jsCallProto)
                                        // This return leaves fitBounds itself, because the lambda
                                        // is inlined. The ok callback below is therefore skipped,
                                        // and the one just before this line is the only reply.
                                        return
                                    }
                                    tempFitList.add(meLocation)
                                }
                            }
                            // The padding passed to drawPath is the average of the left and right
                            // padding, truncated. For example, left 40 and right 60 give 50. Top
                            // and bottom padding are not used here.
                            it.mapView?.mapManager?.drawPath(tempFitList, (((boundsBody.padding?.left ?: 0.0) + (boundsBody.padding?.right ?: 0.0))/2).toInt())
                        }
                    }
                    // This single ok reply covers both the empty-list branch and the single-point
                    // branch, and also the multi-point branch when padding does not exceed 600.
                    callBackOK(jsCallProto)
                } catch (e: Exception) {
                    jsCallbackHandler.callbackFail("", "json error ${e.message}", jsCallProto.callbackId)
                }
            }
        }
    }

    /**
     * 获取地图中心点经纬度信息
     */
    @HybridMethod
    fun getCenterCoord(jsCallProto: JsCallProto) {
        AppLog.verboseWithTag(TAG, "getCenterCoord: ${jsCallProto.model}")
        runOnIHybridWebMapSupport(jsCallProto) {
            // Reports 0,0 when the map or camera position is not available, instead of failing.
            val centerLatLng = it.mapView?.mapManager?.googleMap?.cameraPosition?.target ?: LatLng(0.0, 0.0)
            jsCallbackHandler.callbackOk(JSONObject().also { json ->
                json.put("lat", centerLatLng.latitude)
                json.put("lng", centerLatLng.longitude)
            }, jsCallProto.callbackId)
        }
    }

    /**
     * 获取热起点图
     */
    @HybridMethod
    fun getHotSections(jsCallProto: JsCallProto) {
        // Always answers with a fail callback.
        jsCallbackHandler.callbackFail(jsCallProto.callbackId)
    }

    /**
     * 获取地图可视的范围
     */
    @HybridMethod
    fun getMapVisibleRegion(jsCallProto: JsCallProto) {
        AppLog.verboseWithTag(TAG, "getMapVisibleRegion: ${jsCallProto.model}")
        runOnIHybridWebMapSupport(jsCallProto) {
            // getVisibleRegion returns a map from a key to an array in which index 0 is the
            // latitude and index 1 is the longitude. Each key becomes a {lat,lng} object in the
            // reply.
            val visibleRegion = it.mapView?.getVisibleRegion() ?: return@runOnIHybridWebMapSupport
            val json = JSONObject()
            for (entry in visibleRegion) {
                try {
                    // An entry that throws is skipped, and the remaining entries are still added.
                    json.put(entry.key, JSONObject().also {
                        it.put("lat", entry.value[0])
                        it.put("lng", entry.value[1])
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            jsCallbackHandler.callbackOk(json, jsCallProto.callbackId)
        }
    }

    /**
     * 获取手机信息
     */
    @HybridMethod
    fun getPhoneInfo(jsCallProto: JsCallProto) {
        // Does not need a GMapView, so this handler works even when no map is present.
        jsCallbackHandler.callbackOk(
            JSONObject().also {
                it.put("machineModel", Build.MODEL)
                it.put("phoneVersion", Build.VERSION.RELEASE)
                // The resolution is reported as "<x>x<y>" using the size from HBDeviceUtil, for
                // example "1080x2340".
                val deviceSize = HBDeviceUtil.getDeviceSize(activity)
                it.put("resolution", "${deviceSize.x}x${deviceSize.y}")
            },
            jsCallProto.callbackId
        )
    }

    /**
     * 获取地图缩放比例
     */
    @HybridMethod
    fun getZoomLevel(jsCallProto: JsCallProto) {
        AppLog.verboseWithTag(TAG, "getZoomLevel: ${jsCallProto.model}")
        runOnIHybridWebMapSupport(jsCallProto) { support ->
            support.mapView?.mapManager?.googleMap?.cameraPosition?.zoom?.let {
                jsCallbackHandler.callbackOk(
                    JSONObject().also { json ->
                        json.put("zoomLevel", it)
                    },
                    jsCallProto.callbackId
                )
            } ?: jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    @HybridMethod
    fun initMapWithConfig(jsCallProto: JsCallProto) {
        AppLog.verboseWithTag(TAG, "initMapWithConfig: ${jsCallProto.model}")
        runOnIHybridWebMapSupport(jsCallProto) {
            // Only checks that a GMapView exists. The config in the model is logged but not
            // applied.
            callBackOK(jsCallProto)
        }
    }



    /**
     * 移动到当前位置
     */
    @HybridMethod
    fun moveToCurrentLocation(jsCallProto: JsCallProto) {
        runOnIHybridWebMapSupport(jsCallProto) {
            val json = JSONObject(jsCallProto.model)
            // NaN, zero and negative values all fall back to 15, because NaN > 0 is false. A
            // missing key therefore gives 15f.
            val zoomLevel = json.optDouble("zoomLevel", Double.NaN).let { input ->
                if (input > 0) input.toFloat() else 15f
            }
            it.mapView?.zoomTo( zoomLevel)
            callBackOK(jsCallProto)
        }
    }

    /**
     * 移除所有地图标记
     */
    @HybridMethod
    fun removeAllMarker(jsCallProto: JsCallProto) {
        AppLog.verboseWithTag(TAG, "removeAllMarker: ${jsCallProto.model}")
        runOnIHybridWebMapSupport(jsCallProto) {
            // The overlay controller's hideRoutes is called. Ok is reported even when there is no
            // controller.
            it.overlayController?.hideRoutes()
            callBackOK(jsCallProto)
        }
    }

    /**
     * 移除所有多边形标记
     */
    @HybridMethod
    fun removeAllPolygon(jsCallProto: JsCallProto) {
        AppLog.verboseWithTag(TAG, "removeAllMarker: ${jsCallProto.model}")
        runOnIHybridWebMapSupport(jsCallProto) {
            // The outer and inner catch blocks swallow every exception, so this handler always
            // reports ok once a GMapView is found.
            try {
                // showRoutes is called before clearRoutes.
                it.overlayController?.showRoutes()
                it.overlayController?.let { controller ->
                    try {
                        controller.clearRoutes()
                    }catch (e:Exception){

                    }
                }
            }catch (e:Exception){

            }
            callBackOK(jsCallProto)
        }
    }

    /**
     * 根据聚合点id，选中该聚合点
     */
    @HybridMethod
    fun selectMarkerWithId(jsCallProto: JsCallProto) {
        AppLog.verboseWithTag(TAG, "selectMarkerWithMarkerId: ${jsCallProto.model}")
        runOnIHybridWebMapSupport(jsCallProto) {
            val json = JSONObject(jsCallProto.model)
            // A missing markerId is passed on as an empty string.
            val markerId = json.optString("markerId", "")
            it.loadUrl(markerId)
            callBackOK(jsCallProto)
        }
    }

    /**
     * 移动到指定的点
     */
    @HybridMethod
    fun setCenterCoord(jsCallProto: JsCallProto) {
        AppLog.verboseWithTag(TAG, "setCenterCoord: ${jsCallProto.model}")
        runOnIHybridWebMapSupport(jsCallProto) {
            val json = JSONObject(jsCallProto.model)
            // NaN marks a missing or non-numeric coordinate and triggers the fail callback below.
            val lat = json.optDouble("lat", Double.NaN)
            val lng = json.optDouble("lng", Double.NaN)
            // Zoom values that are not positive, or that are missing, fall back to 15.
            val zoomLevel = json.optDouble("zoomLevel", Double.NaN).let {
                if (it > 0) it.toFloat() else 15f
            }
            // When animated is absent, the camera animates. Passing false jumps the camera
            // instead.
            val animated = json.optBoolean("animated", true)
            if (lat.isNaN() || lng.isNaN()) {
                jsCallbackHandler.callbackFail(jsCallProto.callbackId)
                // Returns only from the block, so no ok callback follows this fail callback.
                return@runOnIHybridWebMapSupport
            }

            // When the map is not ready, the camera stays where it is but ok is still reported.
            it.mapView?.mapManager?.googleMap?.let { map ->
                if (!animated) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), zoomLevel))
                } else {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), zoomLevel))
                }

            }

            callBackOK(jsCallProto)
        }
    }

    /**
     * 设置地图容器的缩进
     */
    @HybridMethod
    fun setMapPadding(jsCallProto: JsCallProto) {
        //NOP
    }

    /**
     * 重置地图的热起点图
     */
    @HybridMethod
    fun setHotZoneInfo(jsCallProto: JsCallProto) {
        AppLog.verboseWithTag(TAG, "setHotZoneInfo: ${jsCallProto.model}")
        runOnIHybridWebMapSupport(jsCallProto) {
            // The old areas are cleared before parsing, so a bad model still removes them.
            it.hotZoneLayout?.clearHotAreas()
            val hotAreaData = mutableListOf<HotZoneTouchLayout.HotAreaDataModel>()
            try {
                // The model must be an array of four-number arrays. Each inner array becomes one
                // HotAreaDataModel, in the same order.
                val jsonArray = JSONArray(jsCallProto.model)
                (0 until jsonArray.length()).forEach { index ->
                    val item = jsonArray.getJSONArray(index)
                    hotAreaData.add(
                        HotZoneTouchLayout.HotAreaDataModel(
                            item.getDouble(0).toFloat(),
                            item.getDouble(1).toFloat(),
                            item.getDouble(2).toFloat(),
                            item.getDouble(3).toFloat()
                        )
                    )
                }
            } catch (e: Exception) {
                // When parsing fails partway, the areas parsed before the error are kept and still
                // applied.
                e.printStackTrace()
            }
            // An empty list is applied when nothing could be parsed.
            it.hotZoneLayout?.setHotAreas(hotAreaData)
            callBackOK(jsCallProto)
        }
    }

    /**
     * 设置热起点区域全屏
     */
    @HybridMethod
    fun setHotZoneIsFullScreen(jsCallProto: JsCallProto) {
        AppLog.verboseWithTag(TAG, "setHotZoneIsFullScreen: ${jsCallProto.model}")
        runOnIHybridWebMapSupport(jsCallProto) {
            val json = JSONObject(jsCallProto.model)
            // A missing isFullScreen key sets pass-through to false.
            it.hotZoneLayout?.setTouchPassThrough(json.optBoolean("isFullScreen", false))
            callBackOK(jsCallProto)
        }
    }

    /**
     * h5 热起点图可见性
     */
    @HybridMethod
    fun setHotZoneUiVisible(jsCallProto: JsCallProto) {
        AppLog.verboseWithTag(TAG, "setHotZoneUIVisible: ${jsCallProto.model}")
        runOnIHybridWebMapSupport(jsCallProto) {
            val json = JSONObject(jsCallProto.model)
            // A missing visible key hides the hot areas.
            it.hotZoneLayout?.setHotAreaVisible(json.optBoolean("visible", false))
            callBackOK(jsCallProto)
        }
    }

    /**
     * 设置地图缩放比例
     */
    @HybridMethod
    fun setZoomLevel(jsCallProto: JsCallProto) {
        AppLog.verboseWithTag(TAG, "setZoomLevel: ${jsCallProto.model}")
        runOnIHybridWebMapSupport(jsCallProto) {
            val json = JSONObject(jsCallProto.model)
            val zoomLevel = json.optDouble("zoomLevel", Double.NaN)
            // A missing or non-numeric zoomLevel fails. Unlike setCenterCoord, there is no default
            // of 15 here.
            if (zoomLevel.isNaN()) {
                jsCallbackHandler.callbackFail(jsCallProto.callbackId)
                return@runOnIHybridWebMapSupport
            }
            // animateZoom receives the zoom as a float, with true as the second argument.
            it.mapView?.mapManager?.animateZoom(zoomLevel.toFloat(), true)
            callBackOK(jsCallProto)
        }
    }

    /**
     * 取消地图点标记
     */
    @HybridMethod
    fun unSelectMarker(jsCallProto: JsCallProto) {
        AppLog.verboseWithTag(TAG, "unSelectMarker: ${jsCallProto.model}")
        runOnIHybridWebMapSupport(jsCallProto) {
            // Calls onHide on the GMapView. The model is only logged.
            it.onHide()
            callBackOK(jsCallProto)
        }
    }

    /**
     * 更新地图区域
     */
    @HybridMethod
    fun updateMapViewFrame(jsCallProto: JsCallProto) {
        runOnIHybridWebMapSupport(jsCallProto) {
            // Padding values are screen fractions from 0 to 1. A null side counts as 0.
            val padding = gson.fromJson<PathItemPadding>(jsCallProto.model, PathItemPadding::class.java)
            val mapView = it.mapView ?: return@runOnIHybridWebMapSupport
            // The cast assumes that the map view's parent gives it MarginLayoutParams.
            val params = mapView.layoutParams as ViewGroup.MarginLayoutParams
            val deviceSize = HBDeviceUtil.getDeviceSize(activity)
            var leftMargin = 0
            var topMargin = 0
            var rightMargin = 0
            var bottomMargin = 0
            val nonNullBottom = padding.bottom ?: 0.0
            val nonNullTop = padding.top ?: 0.0
            // Only the larger of the top and bottom fractions is used. For example, with a height
            // of 2000, bottom 0.4 and top 0.1, the height becomes 1200 and the bottom margin 800.
            if (nonNullBottom > nonNullTop) {
                params.height = (deviceSize.y * (1 - nonNullBottom)).toInt()
                bottomMargin = (deviceSize.y * nonNullBottom).toInt()
            } else if (nonNullBottom < nonNullTop) {
                params.height = (deviceSize.y * (1 - nonNullTop)).toInt()
                topMargin = (deviceSize.y * nonNullTop).toInt()
            } else {
                // When top and bottom are equal, the view takes the full device height with no
                // vertical margin.
                params.height = deviceSize.y
            }

            val nonNullLeft = padding.left ?: 0.0
            val nonNullRight = padding.right ?: 0.0
            // Only the larger of the left and right fractions is used. When they are equal, the
            // left branch applies, so 0 and 0 give full width with a left margin of 0.
            if (nonNullLeft < nonNullRight) {
                params.width = (deviceSize.x * (1 - nonNullRight)).toInt()
                rightMargin = (deviceSize.x * nonNullRight).toInt()
            } else if (nonNullLeft >= nonNullRight) {
                params.width = (deviceSize.x * (1 - nonNullLeft)).toInt()
                leftMargin = (deviceSize.x * nonNullLeft).toInt()
            } else {
                params.width = deviceSize.x
            }
            // Margins that were not chosen above stay at 0, so earlier margins are replaced rather
            // than combined.
            params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            // The params are assigned back to the view so the new size and margins take effect.
            mapView.layoutParams = params
            callBackOK(jsCallProto)
        }
    }

    /**
     * 判断用户是否在多边形内
     */
    @HybridMethod
    fun userIsInPolygon(jsCallProto: JsCallProto) {
        // The model is parsed before the GMapView lookup, and "type" selects which polygons to
        // test.
        val type = JSONObject(jsCallProto.model).optString("type")
        AppLog.verboseWithTag(TAG, "userIsInPolygon: ${jsCallProto.model}")
        ((activity as? GMapView) ?: (host.hostObject as? GMapView))?.let {
            val mCoverCache = it.mapView?.coverCache
            // Only the overlays cached under "cover.polygon" are read.
            val polygonCover = mCoverCache?.getItemsByType<PolygonOverlay>("cover.polygon")

            val lastKnownPoint = it.mapView?.mapManager?.lastKnownPoint
            // When no location is known, the reply is ok with status false rather than a fail
            // callback.
            if (lastKnownPoint == null) {
                jsCallbackHandler.callbackOk(
                    JSONObject().put("status", false),
                    jsCallProto.callbackId
                )
                AppLog.verboseWithTag(TAG, "userIsInPolygon: status no currPos")
                return@let
            }


            // The last known point goes through toLatLng, wgs84ToGcj02 and toHlLatLonPoint in that
            // order. The result is the point tested against each polygon.
            val wgsPoint = CoordinateConverter.toHlLatLonPoint(
                CoordinateConverter.wgs84ToGcj02(CoordinateConverter.toLatLng(lastKnownPoint))
            )


            // Status stays false when there are no polygons or when none has a matching tag.
            var status = false
            if (null != polygonCover) {
                val total = polygonCover.size
                if (total > 0) {
                    var index = 0
                    // The do-while loop runs only when total is greater than 0. It tests polygons
                    // in cache order and stops at the first matching polygon that contains the
                    // point.
                    loop@do {
                        val polygonOverlay = polygonCover[index++] as PolygonOverlay
                        // Polygons whose tag differs from the requested type are skipped.
                        if (polygonOverlay.tag == type) {
                            status = PolygonUtils.containsPoint(
                                wgsPoint.latitude,
                                wgsPoint.longitude,
                                polygonOverlay.getPolygonBean().points,
                                false
                            )
                            if (status) {
                                break@loop
                            }
                        }
                    } while (index < total)
                }
            }

            // Ok is sent with the boolean status. A fail callback is sent only when no GMapView
            // exists.
            jsCallbackHandler.callbackOk(JSONObject().put("status", status), jsCallProto.callbackId)
            AppLog.verboseWithTag(TAG, "userIsInPolygon: status $status")
        } ?: jsCallbackHandler.callbackFail(jsCallProto.callbackId)
    }

    // JS回调ok
    private fun callBackOK(jsCallProto: JsCallProto) {
        // Every success reply shares the same jsonOK object.
        jsCallbackHandler.callbackOk(jsonOK, jsCallProto.callbackId)
    }


    /**
     * Used by fitBounds when the bottom padding exceeds 600. It moves the camera to the point at
     * zoom 15, with false as the third argument, and ignores any exception. Nothing happens when
     * mapManager is null.
     */
    private fun fitLargeBottomBounds(
        mapManager: HLGMap?,
        latLng: GeoPoint
    ) {
        mapManager?.let {
            try {
                it.moveCamera(latLng, 15f, false)
            } catch (e: Exception) {
            }
        }
    }


}

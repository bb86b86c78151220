package com.cytavel.anole.web.gmap.utils

import android.content.Context
import com.cytavel.common.utils.HBAnoleCacheUtils
import com.cytavel.fmap.gmap.api.router.HBGRouterOpt
import com.cytavel.fmap.protocol.map.beans.polygon.MopedMapPointBean
import com.cytavel.fmap.protocol.map.beans.router.MopedMapNavigatorBean
import com.cytavel.globallbs.HLGLBSManager
import com.cytavel.globallbs.model.base.HLGLatLonPoint
import com.cytavel.globallbs.model.directions.GDirectionDuration
import com.cytavel.globallbs.model.directions.HLGDirectionsQuery
import com.cytavel.map_base.HBGMapContainView
import geo.GeoPoint
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import map.cover.CoverManager
import track.TrackRecord
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Walking route from the user to a marker: asks the LBS directions service, draws the path as one
 * polyline and opens Google navigation to its end.
 */
class HBGRouteLineManager(private val context: Context, mapView: HBGMapContainView) {

    private val polylineLayer = CoverManager(context, mapView)
    private var destination: GeoPoint? = null

    /**
     * Counts one route request for today; false once today's count has reached max.
     */
    fun checkDailyLimit(max: Int): Boolean {
        val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        val saved = HBAnoleCacheUtils.getString("gmap_route_line_count", "")?.split(":")
        val count = if (saved?.size == 2 && saved[0] == today) saved[1].toIntOrNull() ?: 0 else 0
        if (count >= max) return false
        HBAnoleCacheUtils.putValue("gmap_route_line_count", "$today:${count + 1}")
        return true
    }

    fun requestRouteLine(
        start: GeoPoint,
        driving: Boolean,
        end: GeoPoint,
        callback: (List<GeoPoint>?, GDirectionDuration?, GDirectionDuration?) -> Unit
    ) {
        destination = end
        GlobalScope.launch {
            val result = try {
                HLGLBSManager.directionCalculate(HLGDirectionsQuery().apply {
                    this.appKey = "YOUR_APP_KEY"
                    this.secretKey = "YOUR_SECRET_KEY"
                    this.start = HLGLatLonPoint(start.latitude, start.longitude)
                    this.end = HLGLatLonPoint(end.latitude, end.longitude)
                    this.businessLine = 0
                    this.mode = if (driving) "driving" else "walking"
                })
            } catch (e: Exception) {
                null
            }
            val route = result?.directionsDataInfo?.routes?.firstOrNull()
            val leg = route?.legs?.firstOrNull()
            val points = route?.overviewPolyline?.pointList?.takeIf { it.isNotEmpty() }
                ?: leg?.steps?.flatMap { it.polyline?.pointList ?: arrayListOf() }
            val path = points?.takeIf { it.isNotEmpty() }?.map { GeoPoint(it.lat ?: 0.0, it.lng ?: 0.0) }
            callback(path, leg?.distance, leg?.duration)
        }
    }

    fun drawRoute(path: List<GeoPoint>) {
        polylineLayer.clearCovers()
        polylineLayer.addCovers(listOf(TrackRecord("route_line", "ROUTE", path).also {
            it.distance = DeviceUtils.dpToPx(4f).toDouble()
            it.label = "#FF1A73E8"
        }))
    }

    fun clearPolyline() {
        polylineLayer.clearCovers()
    }

    fun startNavigation() {
        val end = destination ?: return
        HBGRouterOpt.navigator(context, listOf(MopedMapNavigatorBean().apply {
            endPoint = MopedMapPointBean().apply {
                latitude = end.latitude
                longitude = end.longitude
            }
        }))
    }
}

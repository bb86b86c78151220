package com.cytavel.anole.web.gmap

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.cytavel.anole.web.gmap.entity.MarkerData
import com.cytavel.anole.web.gmap.entity.PolyLineData
import com.cytavel.anole.web.gmap.entity.PolygonData
import com.cytavel.map_base.HBGMapContainView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import config.MapConfig
import geo.GeoPoint
import map.listener.MapEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The home page's overlays as the JS bridge hands them on: parsed with Gson, drawn through the controller. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GMapOverlayControllerTest {
    private val events = ArrayList<String>()
    private lateinit var mapView: HBGMapContainView
    private lateinit var controller: GMapOverlayController
    private lateinit var map: GoogleMap

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        mapView = HBGMapContainView(activity)
        activity.setContentView(mapView)
        // as GMapHybridFragment.onShow loads it
        mapView.loadMap(MapConfig().apply { center = GeoPoint(1.3328172, 103.86874); zoom = 16f }, object : MapEventListener {
            override fun onMapLoaded() { events += "loaded" }
            override fun onMapClick(point: GeoPoint?) { events += "click" }
            override fun onMapLongClick(point: GeoPoint?) { events += "camera ${point?.latitude}" }
            override fun onMarkerTrack(clickId: String, clickTag: String) { events += "track $clickId $clickTag" }
        })
        shadowOf(Looper.getMainLooper()).idle()
        controller = GMapOverlayController(activity, mapView)
        map = mapView.mapManager!!.googleMap
    }

    private inline fun <reified T> json(text: String): T = Gson().fromJson(text, object : TypeToken<T>() {}.type)

    private fun tap(at: LatLng) {
        val p = map.projection.toScreenLocation(at)
        val now = SystemClock.uptimeMillis()
        mapView.gMapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x.toFloat(), p.y.toFloat(), 0))
        mapView.gMapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x.toFloat(), p.y.toFloat(), 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun polygonsWithHolesAndDashedRoutesAreDrawnAndClearedByType() {
        assertEquals(listOf("loaded"), events)
        controller.addPolygons(json<List<PolygonData>>(
            """[{"polygonType":"PARK","data":[{"id":"p1","paths":[{"lat":1.33,"lng":103.86},{"lat":1.34,"lng":103.86},{"lat":1.34,"lng":103.87}],
                "holes":[[{"lat":1.335,"lng":103.862},{"lat":1.338,"lng":103.862},{"lat":1.338,"lng":103.865}]],
                "strokeColor":"#112233","fillColor":"#445566","fillOpacity":0.5}]}]"""))
        controller.addPolylines(json<List<PolyLineData>>(
            """[{"id":"r1","type":"ROUTE","dottedLine":true,"strokeColor":"#0000FF","path":[{"lat":1.33,"lng":103.86},{"lat":1.34,"lng":103.87}]}]"""))

        val polygon = map.polygons.single()
        assertEquals(1, polygon.holes.size)
        assertEquals(0x7f445566, polygon.fillColor)
        assertEquals(listOf(Dash(50f), Gap(20f)), map.polylines.single().pattern)

        controller.removePolyline("ROUTE")
        assertEquals(0, map.polylines.size)
        assertEquals(1, map.polygons.size)
    }

    @Test
    fun tappedAggregateMarkerIsTrackedForTheRoute() {
        controller.addMarkers(mapView.context, json<List<MarkerData>>(
            """[{"markerType":"PARKING","data":[{"markerId":"7","lat":1.3328172,"lng":103.86874,"aggColor":"#FF0000","aggText":"3"}]}]"""))
        assertEquals(1, map.markers.size)
        tap(LatLng(1.3328172, 103.86874))
        assertEquals("track agg_7 PARKING", events.last())
    }

    @Test
    fun cameraMovesAndBaseMapTapsReachTheListener() {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(1.30, 103.80), 15f))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(15f, mapView.getZoomLevel())
        val region = mapView.getVisibleRegion()!!
        assertTrue(region["farLeft"]!![0] > 1.30 && region["nearRight"]!![1] > 103.80)

        val now = SystemClock.uptimeMillis()
        mapView.gMapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        mapView.gMapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        assertEquals(listOf("loaded", "camera 1.3", "click"), events)
    }

    @Test
    fun removingAllMarkersAsThePageDoesKeepsTheRouteLines() {
        controller.addMarkers(mapView.context, json<List<MarkerData>>(
            """[{"markerType":"PARKING","data":[{"markerId":"7","lat":1.3328172,"lng":103.86874,"aggColor":"#FF0000","aggText":"3"}]}]"""))
        controller.addPolylines(json<List<PolyLineData>>(
            """[{"id":"r1","type":"ROUTE","strokeColor":"#0000FF","path":[{"lat":1.33,"lng":103.86},{"lat":1.34,"lng":103.87}]}]"""))

        // AnoleGMapWebBridge.removeAllMarker calls hideRoutes
        controller.hideRoutes()
        assertEquals(1, map.polylines.size)
        assertEquals(0, map.markers.size)
    }
}

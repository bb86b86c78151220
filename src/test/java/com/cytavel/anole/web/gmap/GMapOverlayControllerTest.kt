package com.cytavel.anole.web.gmap

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.cytavel.map_base.HBGMapContainView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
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
        })
        shadowOf(Looper.getMainLooper()).idle()
        controller = GMapOverlayController(activity, mapView)
        map = mapView.mapManager!!.googleMap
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
}

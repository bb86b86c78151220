package com.cytavel.fmap.protocol.map.api

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.cytavel.fmap.gmap.HBGMapContainView
import com.cytavel.fmap.protocol.map.FMap_Source
import com.cytavel.fmap.protocol.map.HBFMapManager
import com.cytavel.fmap.protocol.map.IHBFMapBaseView
import com.cytavel.fmap.protocol.map.beans.marker.MopedMapMarkBean
import com.cytavel.fmap.protocol.map.listener.HBFMapListener
import com.cytavel.fmap.protocol.map.listener.IHBFMapSendActionToFlutter
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback
import com.cytavel.hb.hybrid.ui.gmap.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The in-page map view "HbGMap" as HbGMapViewHybridClient drives it: created through its registered source, commands through HBMapApiHandler. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HBMapApiHandlerTest {
    private val events = ArrayList<Pair<String, Any?>>()
    private lateinit var activity: Activity
    private lateinit var view: IHBFMapBaseView
    private lateinit var api: IHBMapApiInterfaces
    private lateinit var map: GoogleMap

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val source = HBFMapManager.getMapOpt(FMap_Source.HB_F_MAP_GMAP.name)!!
        view = source.createView(activity, mutableMapOf("channelId" to 1.0, "isMyLocationEnabled" to true, "isMoveToCurrLocation" to true),
            HBFMapListener(activity, 1.0, object : IHBFMapSendActionToFlutter {
                override fun doAction(channelId: Double, method: String) { events += method to null }
                override fun doAction(channelId: Double, method: String, args: Any?) { events += method to args }
            }))
        activity.setContentView(view)
        idle()
        api = source.getApiOpt(view)
        map = view.getMap().getMap(GoogleMap::class.java)!!
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun call(method: String, params: String): Any? {
        var answer: Any? = "none"
        HBMapApiHandler.handler(activity, view.getMap(), method, params, api, object : IHBMapApiCallback {
            override fun onResult(result: Any?) { answer = result }
        }, false)
        idle()
        return answer
    }

    private fun tap(at: LatLng) {
        val p = map.projection.toScreenLocation(at)
        val mapView: View = (view as HBGMapContainView).getGMapView()
        val now = SystemClock.uptimeMillis()
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x.toFloat(), p.y.toFloat(), 0))
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x.toFloat(), p.y.toFloat(), 0))
        idle()
    }

    private fun iconJson(): String {
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return """{"type":3,"width":30,"height":30,"imageByteList":[${png.toByteArray().joinToString(",") { (it.toInt() and 0xff).toString() }}]}"""
    }

    @Test
    fun drawnMarkerIsSelectedByATapShowsItsRouteWindowAndReportsToThePage() {
        assertEquals("onMapLoaded", events.first().first)
        val icon = iconJson()
        val window = """{"type":4,"localLayout":{"resId":"route_info_window","paramsJson":{"distance":"300 m","duration":"4 min","naviText":"Go"}}}"""
        assertEquals(true, call("fk_marker_draw",
            """[{"id":"m1","tag":"bikes","lat":1.3328172,"lng":103.86874,"isClickable":true,"isInfoWindowEnable":true,
                "iconPath":$icon,"selectedIconPath":$icon,"customInfoWindow":$window}]"""))
        assertEquals(1, map.markers.size)
        assertEquals(true, call("fk_marker_has_show", "\"m1\""))

        tap(LatLng(1.3328172, 103.86874))
        assertEquals("m1", (events.last { it.first == "onMarkerClick" }.second as MopedMapMarkBean).id)
        // the selected icon's marker stands in for the normal one
        assertEquals(2, map.markers.size)
        assertEquals(1, map.markers.count { it.isVisible })
        assertEquals(false, call("fk_marker_has_show", "\"m1\""))
        // the bubble registered as "route_info_window" (RouteInfoWindowView), and a tap on it
        val bubble = map.infoWindowView!!
        assertEquals("300 m", bubble.findViewById<TextView>(R.id.hbg_tv_distance).text.toString())
        bubble.performClick()
        assertEquals("m1", (events.last().second as MopedMapMarkBean).id)
        assertEquals("onMarkerInfoWindowClick", events.last().first)

        call("fk_marker_un_select", "")
        assertEquals(true, call("fk_marker_has_show", "\"m1\""))
        call("fk_marker_clear_by_tag", "\"bikes\"")
        assertEquals(0, map.markers.count { it.isVisible })
        assertEquals(null, call("fk_marker_get_by_id", "\"m1\""))
    }

    @Test
    fun polygonsWithHolesDashedLinesAndCirclesAreDrawnAndCleared() {
        val ring = """[{"latitude":1.33,"longitude":103.86},{"latitude":1.34,"longitude":103.86},{"latitude":1.34,"longitude":103.87}]"""
        val hole = """[{"latitude":1.335,"longitude":103.862},{"latitude":1.338,"longitude":103.862},{"latitude":1.338,"longitude":103.865}]"""
        call("fk_polygon_draw", """[{"id":"p1","tag":"park","points":$ring,"holes":[$hole],"fillColor":"#445566","zIndex":1}]""")
        call("fk_polyline_draw", """{"id":"l1","tag":"route","pointList":$ring,"width":3,"color":"#0000FF","dottedLine":true}""")
        call("fk_circle_draw", """{"id":"c1","tag":"zone","center":{"latitude":1.33,"longitude":103.86},"radius":100}""")

        assertEquals(1, map.polygons.single().holes.size)
        assertEquals(listOf(Dash(50f), Gap(20f)), map.polylines.single().pattern)
        assertEquals(1, map.circles.size)
        assertTrue((call("fk_polygon_get_by_id", "\"p1\"") as String).contains("\"park\""))

        call("fk_polyline_clear_by_tag", "\"route\"")
        assertEquals(0, map.polylines.size)
        assertEquals(1, map.polygons.size)
        call("fk_polygon_clear_by_id", "[\"p1\"]")
        call("fk_circle_clear_by_tag", "\"zone\"")
        assertEquals(0, map.polygons.size + map.circles.size)
    }

    @Test
    fun cameraCommandsAndQueriesAnswerFromTheMap() {
        call("fk_map_update", """{"isZoomDefaultLevel":true,"point":{"latitude":1.30,"longitude":103.80}}""")
        assertEquals(mapOf("zoomlevel" to 18f), call("fk_map_get_curr_level", ""))
        assertEquals(mapOf("latitude" to 1.30, "longitude" to 103.80), call("fk_map_get_center_coordinate", ""))
        // the camera's end is reported and kept as the next start point
        assertEquals("onCameraChangeFinish", events.last().first)
        assertTrue(activity.getSharedPreferences(activity.packageName + "_preferences", 0).getString("gmap_last_lat_lng", "")!!.contains("1.3"))

        val metres = call("fk_map_get_point_distance", """{"startPoint":{"latitude":1.30,"longitude":103.80},"endPoint":{"latitude":1.31,"longitude":103.80}}""") as Float
        assertEquals(1106f, metres, 10f)
        assertEquals("none", call("fk_map_get_point_distance", """{"startPoint":{"latitude":1.30,"longitude":103.80}}"""))

        call("fk_navigator", """[{"endPoint":{"latitude":1.31,"longitude":103.81}}]""")
        val intent = shadowOf(activity.application).nextStartedActivity
        assertEquals("google.navigation:q=1.31,103.81", intent.data.toString())
        assertEquals("com.google.android.apps.maps", intent.`package`)
    }

    @Test
    fun reverseGeocodingAPointWithNoKnownAddressStillAnswers() {
        var answer: Any? = "none"
        HBMapApiHandler.handler(activity, view.getMap(), "fk_regeo_location_info", """{"lat":1.30,"lng":103.80}""", api, object : IHBMapApiCallback {
            override fun onResult(result: Any?) { answer = result }
        }, false)
        val end = System.currentTimeMillis() + 5000
        while (answer == "none" && System.currentTimeMillis() < end) { Thread.sleep(20); idle() }
        assertTrue((answer as String).contains("\"formatAddress\":\"\""))
    }

    @Test
    fun drawAndZoomCommandsWithoutParamsAreIgnored() {
        call("fk_polyline_draw", "")
        call("fk_map_zoom_by_points", "")
        call("fk_map_zoom_by_points_anim", "")
        assertEquals(0, map.polylines.size)
    }
}

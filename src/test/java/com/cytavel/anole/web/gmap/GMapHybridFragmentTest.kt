package com.cytavel.anole.web.gmap

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.widget.TextView
import appserver.AppServer
import com.cytavel.anole.PortalActivity
import com.cytavel.anole.web.gmap.entity.MarkerData
import com.cytavel.common.utils.HBAnoleCacheUtils
import com.cytavel.networking.http.core.HttpClientFacade
import com.dalbelio.hybrid.control.HybridControl
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

/**
 * The home page as PortalActivity shows it, answered by the device and the LBS stand-in: the page's
 * location and place calls, the county of the fix, and a tapped route marker's walking route.
 * LocationClient is set up once per process (by the config module at start) on the first test's
 * location manager, so the test that needs its fixes runs first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class GMapHybridFragmentTest {

    @Before
    fun servers() {
        AppServer.start()
        // the LBS server's own host (stubs/hosts) on the stand-in's TLS side
        AppServer.startTls()
        AppServer.reset()
        HttpClientFacade.config.baseUrl = AppServer.url()
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    private val locations get() = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** The app started as PortalActivity shows it, with location granted and the device at (1.3320, 103.8680). */
    private fun startHome(): Pair<PortalActivity, GMapHybridFragment> {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 1.3320; longitude = 103.8680 }
        val activity = Robolectric.buildActivity(PortalActivity::class.java).setup().get()
        // the home page's one-shot request (its county) waits a second for the next fix
        shadowOf(locations).simulateLocation(fix)
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS)
        val home = activity.supportFragmentManager.findFragmentByTag("gmap_fragment") as GMapHybridFragment
        // and the loaded map's own location source
        shadowOf(locations).simulateLocation(fix)
        ShadowLooper.idleMainLooper()
        return activity to home
    }

    @Test
    fun locationAndPlaceCallsOfThePageAnswerFromTheDeviceAndTheFixGetsItsCountyFromTheLbsServer() {
        AppServer.put("hello.lbs.county.search", JSONObject().put("status", 1).put("data", JSONObject().put("cityCode", "SG01")))
        val (_, home) = startHome()
        // the home page's county (job 1): asked for the device fix, kept for the page
        idleUntil { HBAnoleCacheUtils.getString("hb_city_id", "") == "SG01" }
        assertEquals("SG01", HBAnoleCacheUtils.getString("hb_city_id", ""))
        val point = AppServer.received("hello.lbs.county.search").last().json.getJSONObject("arg0").getJSONObject("point")
        assertEquals(1.332, point.getDouble("lat"), 1e-9)

        val webView = home.getWebView()!!
        val control = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl
        fun call(method: String, params: JSONObject, callbackId: String): JSONObject {
            control.callNative(JSONObject().put("classMap", "Map").put("method", method)
                .put("params", params).put("callbackId", callbackId).toString())
            idleUntil { shadowOf(webView).lastEvaluatedJavascript?.contains(callbackId) == true }
            return JSONObject(shadowOf(webView).lastEvaluatedJavascript.removePrefix("javascript:callBack(").removeSuffix(")"))
        }
        // startLocation answers nothing: it keeps the fixes of the page's location scene
        control.callNative(JSONObject().put("classMap", "Map").put("method", "startLocation").put("params", JSONObject()).toString())
        ShadowLooper.idleMainLooper()
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 1.3400; longitude = 103.8700 })
        ShadowLooper.idleMainLooper()
        val here = call("getCurrentLocation", JSONObject(), "m1").getJSONObject("data")
        assertEquals(1.34, here.getDouble("lat"), 1e-9)
        val places = call("getPlacePredictions", JSONObject().put("query", "orchard").put("countries", JSONArray().put("SG")), "p1")
        assertEquals(places.toString(), 0, places.getInt("code"))
    }

    @Test
    fun tappedRouteMarkerShowsTheWalkingRouteAndItsWindowStartsNavigation() {
        // the walking route the LBS server answers: from the device to the marker
        val path = JSONArray().put(JSONObject().put("lng", 103.8680).put("lat", 1.3320))
            .put(JSONObject().put("lng", 103.86874).put("lat", 1.3328172))
        val leg = JSONObject().put("distance", JSONObject().put("text", "150 m")).put("duration", JSONObject().put("text", "2 min"))
        AppServer.put("hello.lbs.table.info", JSONObject().put("status", 1).put("data", JSONObject().put("routes", JSONArray()
            .put(JSONObject().put("overviewPolyline", JSONObject().put("pointList", path)).put("legs", JSONArray().put(leg))))))
        val (activity, home) = startHome()

        // a parking marker as the page hands it on (AnoleGMapWebBridge → the overlay controller)
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val icon = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)
        home.getOverlayController()!!.showMarkers(Gson().fromJson<List<MarkerData>>(
            """[{"markerType":"PARKING","data":[{"markerId":"p9","lat":1.3328172,"lng":103.86874,"needRouterSearch":true,
                "imageURL":"$icon","selectedImageURL":"$icon"}]}]""", object : TypeToken<List<MarkerData>>() {}.type))
        val map = home.getMapView()!!.mapManager!!.googleMap
        idleUntil { map.markers.any { it.position == LatLng(1.3328172, 103.86874) } }

        val mapView = home.getMapView()!!.gMapView
        fun tap(x: Float, y: Float) {
            val now = SystemClock.uptimeMillis()
            mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
            mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        }
        val at = map.projection.toScreenLocation(LatLng(1.3328172, 103.86874))
        tap(at.x.toFloat(), at.y.toFloat())
        idleUntil { map.infoWindowView != null }

        val sent = AppServer.received("hello.lbs.table.info").single().json.getJSONObject("arg0")
        assertEquals(1.3320, sent.getJSONObject("origin").getJSONObject("coordinate").getDouble("lat"), 1e-9)
        assertEquals("walking", sent.getString("mode"))
        assertEquals(listOf(LatLng(1.3320, 103.8680), LatLng(1.3328172, 103.86874)), map.polylines.single().points)
        val window = map.infoWindowView!!
        assertEquals("150 m", window.findViewById<TextView>(R.id.map_route_distance).text.toString())
        assertEquals("2 min", window.findViewById<TextView>(R.id.map_route_time).text.toString())

        window.performClick()
        assertEquals("google.navigation:q=1.3328172,103.86874", shadowOf(activity).nextStartedActivity.dataString)

        // a tap on the base map closes the window and takes the route away
        tap(1f, 1f)
        ShadowLooper.idleMainLooper()
        assertEquals(null, map.infoWindowView)
        assertEquals(0, map.polylines.size)
    }

    @Test
    fun unknownMarkerThePageAsksToOpenIsLeftAlone() {
        val (_, home) = startHome()
        // the page asks for a marker the map does not hold
        home.loadUrl("p404")
        ShadowLooper.idleMainLooper()
        assertEquals(null, home.getMapView()!!.mapManager!!.googleMap.infoWindowView)
    }
}

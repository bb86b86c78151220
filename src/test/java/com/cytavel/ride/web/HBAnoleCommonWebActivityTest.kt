package com.cytavel.ride.web

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheConfig
import com.cytavel.hb.web.TestContainer
import com.cytavel.hb_ride_web_lib.R
import com.dalbelio.hybrid.control.HybridControl
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import location.LocationClient

/** The in-app browser as HBAnoleCommonWebActivity.openUrlWith opens it, and the page's AppFunctions services. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HBAnoleCommonWebActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun open(style: Int): Pair<HBAnoleCommonWebActivity, WebView> {
        TestContainer.start(app)
        val intent = Intent(app, HBAnoleCommonWebActivity::class.java)
            .putExtra("hb_web_url_k", TestContainer.baseUrl + "/help")
            .putExtra("hb_web_style_k", style)
        val activity = Robolectric.buildActivity(HBAnoleCommonWebActivity::class.java, intent).setup().get()
        val webView = activity.mHBWebFragment!!.getWebView()!!
        // the container loads the page once its remote package check has answered
        val end = System.currentTimeMillis() + 10_000
        while (webView.url == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
        return activity to webView
    }

    /** The title shown by the bar of the style (the immersive bar's top_bar_title, the normal bar's title). */
    private fun title(activity: HBAnoleCommonWebActivity) = (activity.getTopBar() as View).let {
        it.findViewById<TextView>(R.id.top_bar_title) ?: it.findViewById(R.id.title)
    }.text.toString()

    @Test
    fun browserLoadsThePageShowsItsTitleHandsOtherSchemesOutAndClosesOnBack() {
        val (activity, webView) = open(1)
        assertEquals(TestContainer.baseUrl + "/help", webView.url)

        val chrome = shadowOf(webView).webChromeClient!!
        chrome.onReceivedTitle(webView, "Help centre")
        assertEquals("Help centre", title(activity))
        chrome.onReceivedTitle(webView, "https://example.test/x")
        assertEquals("", title(activity))
        // a one-word title is shown; a bare host and path (an untitled http page) is not
        chrome.onReceivedTitle(webView, "帮助中心")
        assertEquals("帮助中心", title(activity))
        chrome.onReceivedTitle(webView, "example.test/x")
        assertEquals("", title(activity))

        val client = shadowOf(webView).webViewClient!!
        assertFalse(client.shouldOverrideUrlLoading(webView, TestContainer.baseUrl + "/next"))
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://dl/business/?t=1"))
        val out = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, out.action)
        assertEquals("weixin://dl/business/?t=1", out.dataString)

        // no page history: the back arrow closes the browser (no second press needed here)
        activity.findViewById<View>(R.id.rlt_left_arrow).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(257, shadowOf(activity).resultCode)
    }

    @Test
    fun pageFragmentTakenAwayReleasesItsWebView() {
        val (activity, webView) = open(1)
        activity.supportFragmentManager.beginTransaction().remove(activity.mHBWebFragment!!).commitNow()
        assertTrue(shadowOf(webView).wasDestroyCalled())
    }

    @Test
    fun pageCallsReachTheNavBarDataUserAndMapServices() {
        HelloCache.init(app, HelloCacheConfig.Builder().build())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        LocationClient.initialize(app)
        val (activity, webView) = open(0)
        val control = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl
        fun call(service: String, method: String, params: JSONObject, callbackId: String = ""): JSONObject {
            control.callNative(JSONObject().put("classMap", service).put("method", method)
                .put("params", params).put("callbackId", callbackId).toString())
            shadowOf(Looper.getMainLooper()).idle()
            val url = shadowOf(webView).lastEvaluatedJavascript ?: return JSONObject()
            return JSONObject(url.removePrefix("javascript:callBack(").removeSuffix(")"))
        }

        call("NavBar", "setPageTitle", JSONObject().put("title", "Order"))
        assertEquals("Order", title(activity))

        call("DataUtil", "setData", JSONObject().put("lastBike", "0000000050"))
        val data = call("DataUtil", "getData", JSONObject().put("lastBike", ""), "d1")
        assertEquals("d1", data.getString("callbackId"))
        assertEquals("0000000050", data.getJSONObject("data").getString("lastBike"))
        call("DataUtil", "removeData", JSONObject().put("lastBike", ""))
        assertFalse(call("DataUtil", "getData", JSONObject().put("lastBike", ""), "d2").getJSONObject("data").has("lastBike"))

        call("User", "setTokenAndKey", JSONObject().put("token", "t-1").put("ticket", "k-1").put("userNewId", "u-1").put("mobile", "600"))
        val user = call("User", "getTokenAndKey", JSONObject(), "u1").getJSONObject("data")
        assertEquals("t-1", user.getString("token"))
        assertEquals("u-1", user.getString("userNewId"))

        // no fix yet: the answer waits for the device's next one
        call("Map", "getCurrentLocation", JSONObject(), "m1")
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 1.3; longitude = 103.8 })
        shadowOf(Looper.getMainLooper()).idle()
        val here = JSONObject(shadowOf(webView).lastEvaluatedJavascript.removePrefix("javascript:callBack(").removeSuffix(")"))
        assertEquals("m1", here.getString("callbackId"))
        assertEquals(103.8, here.getJSONObject("data").getDouble("lng"), 0.0)

        call("NavBar", "closeWebView", JSONObject())
        assertTrue(activity.isFinishing)
    }
}

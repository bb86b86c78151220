package com.cytavel.hb.hybrid.ui.gmap

import android.app.Application
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.cytavel.fmap.protocol.map.IHBFMapBaseView
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.TestContainer
import com.cytavel.hb.web.obnolix.core.WebNativeHybridLayout
import com.dalbelio.hybrid.HybridManager
import com.dalbelio.hybrid.control.HybridControl
import com.google.android.gms.maps.GoogleMap
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A page's "HbGMap" native view, made and driven as the page does it: AppFunctions -> HbObnoLixBridge -> the router's map plugin. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HbGMapViewHybridClientTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var layout: WebNativeHybridLayout
    private lateinit var webView: WebView

    private fun call(control: HybridControl, method: String, params: JSONObject, callbackId: String): String {
        control.callNative(JSONObject().put("classMap", "HbObnoLixBridge").put("method", method)
            .put("params", params).put("callbackId", callbackId).toString())
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(webView).lastEvaluatedJavascript
    }

    @Test
    fun pageCreatesTheMapViewAndItsCommandsDrawAndAnswer() {
        TestContainer.start(app)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        layout = WebNativeHybridLayout(activity)
        activity.setContentView(layout)
        layout.attachHost(object : WebNativeHybridLayout.HostInterface {
            override fun createWebView() = HbWebContainerManager.obtainWebView(activity)
            override fun getLifecycle() = activity.lifecycle
        })
        webView = layout.getWebView()!!
        HybridManager.getInstance().init(activity, activity, webView, HybridManager.DEFAULT_FUNC)
        val control = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl

        val loaded = call(control, "createNativeView", JSONObject().put("viewId", "map1").put("viewType", "HbGMap")
            .put("rect", "{\"x\":0,\"y\":0,\"width\":300,\"height\":300}").put("data", "{\"ext\":{\"zoomLevel\":15}}"), "")
        assertTrue(loaded, loaded.contains("onMapLoaded"))
        val map = layout.findViewWithTag<IHBFMapBaseView>("map1").getMap().getMap(GoogleMap::class.java)!!

        fun command(method: String, params: String, callbackId: String): JSONObject {
            val js = call(control, "updateNativeView", JSONObject().put("viewId", "map1")
                .put("data", JSONObject().put("method", method).put("params", params).toString()), callbackId)
            return JSONObject(js.substring("javascript:callBack(".length, js.length - 1))
        }
        val marker = """[{"id":"7","tag":"PARKING","lat":1.3328172,"lng":103.86874,"isClickable":true,
            "customInfoWindowClickArea":{"startX":1,"startY":2,"endX":10,"endY":20}}]"""
        assertEquals(0, command("fk_marker_draw", marker, "c1").getInt("code"))
        assertEquals(1, map.markers.size)
        val zoom = command("fk_map_get_curr_level", "", "c2")
        assertEquals("c2", zoom.getString("callbackId"))
        assertEquals(15.0, zoom.getDouble("data"), 0.0)
    }
}

package com.dalbelio.hybrid

import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.TestContainer
import com.cytavel.hb.web.obnolix.core.HybridViewPlugin
import com.cytavel.hb.web.obnolix.core.NativeViewFactory
import com.cytavel.hb.web.obnolix.core.NativeViewUpdateResult
import com.cytavel.hb.web.obnolix.core.WebBridge
import com.cytavel.hb.web.obnolix.core.WebNativeHybridLayout
import com.dalbelio.hybrid.control.HybridControl
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A page's calls on AppFunctions, made as the page makes them, through the started container. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppFunctionsBridgeTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** A native view type of the test, registered on the container's ObnoLix host. */
    private class LabelPlugin : HybridViewPlugin {
        override fun viewType() = "TestLabel"
        override fun createClient(context: Context, webBridge: WebBridge) = object : NativeViewFactory {
            var view: TextView? = null
            override fun viewType() = "TestLabel"
            override fun createView(context: Context, lifecycle: Lifecycle?, data: String?): View =
                TextView(context).apply { text = data; view = this }
            override fun bindView(view: View?, data: String?) {
                (view as TextView).text = data
            }
            override fun loadView(data: String?, callback: NativeViewFactory.NativeViewCallback?) {
                view?.text = data
                callback?.onResult(NativeViewUpdateResult(true, "{\"shown\":\"$data\"}"))
            }
            override fun release() {}
        }
    }

    private fun call(control: HybridControl, classMap: String, method: String, params: JSONObject, callbackId: String) {
        control.callNative(JSONObject().put("classMap", classMap).put("method", method)
            .put("params", params).put("callbackId", callbackId).toString())
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun lastCallBack(webView: WebView): JSONObject {
        // OhoWebView runs a javascript: url with evaluateJavascript
        val url = shadowOf(webView).lastEvaluatedJavascript
        val prefix = "javascript:callBack("
        assert(url.startsWith(prefix)) { url }
        return JSONObject(url.substring(prefix.length, url.length - 1))
    }

    private lateinit var layout: WebNativeHybridLayout
    private lateinit var webView: WebView

    /** A page in the container's WebView over a native-view layer, with AppFunctions bound. */
    private fun openPage(): HybridControl {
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
        return shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl
    }

    @Test
    fun pageCallReachesServiceByNameAndAnswersThroughCallBack() {
        val control = openPage()
        val host = HbWebContainerManager.obnoLix()!!
        // registered once per test JVM, next to the router's view types
        if (host.createPage(app, "TestLabel", "") == null) host.registerPlugin(LabelPlugin())

        val rect = JSONObject("{\"x\":0,\"y\":0,\"width\":100,\"height\":40}")
        call(control, "HbObnoLixBridge", "createNativeView",
            JSONObject().put("viewId", "v1").put("viewType", "TestLabel").put("rect", rect.toString()).put("data", "hello"), "")
        val native = layout.findViewWithTag<TextView>("v1")
        assertEquals("hello", native.text.toString())

        call(control, "HbObnoLixBridge", "updateNativeView",
            JSONObject().put("viewId", "v1").put("data", "world"), "cb1")
        assertEquals("world", native.text.toString())
        val answer = lastCallBack(webView)
        assertEquals(0, answer.getInt("code"))
        assertEquals("cb1", answer.getString("callbackId"))
        assertEquals("world", answer.getJSONObject("data").getString("shown"))

        call(control, "HbObnoLixBridge", "updateNativeView",
            JSONObject().put("viewId", "nope").put("data", "x"), "cb2")
        assertEquals(1, lastCallBack(webView).getInt("code"))

        call(control, "NoSuchService", "anything", JSONObject(), "cb3")
        assertEquals(3, lastCallBack(webView).getInt("code"))
        call(control, "HbObnoLixBridge", "noSuchMethod", JSONObject(), "cb4")
        assertEquals(2, lastCallBack(webView).getInt("code"))

        call(control, "HbObnoLixBridge", "releaseNativeView", JSONObject().put("viewId", "v1"), "")
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        assertNull(layout.findViewWithTag<View>("v1"))
        assertNotNull(HybridManager.getInstance().hybridControl)
    }

    @Test
    fun ocrCameraViewFromTheRouterTakesPageCommands() {
        val control = openPage()
        val rect = JSONObject("{\"x\":0,\"y\":0,\"width\":300,\"height\":300}")
        call(control, "HbObnoLixBridge", "createNativeView",
            JSONObject().put("viewId", "ocr1").put("viewType", "OhoHybridOcr").put("rect", rect.toString()), "")
        assertNotNull(layout.findViewWithTag<View>("ocr1"))

        fun command(method: String, params: JSONObject, callbackId: String): JSONObject {
            call(control, "HbObnoLixBridge", "updateNativeView", JSONObject().put("viewId", "ocr1")
                .put("data", JSONObject().put("method", method).put("params", params).toString()), callbackId)
            return lastCallBack(webView)
        }
        assertEquals(0, command("setRoi", JSONObject("{\"x\":0.1,\"y\":0.2,\"width\":0.5,\"height\":0.3}"), "o1").getInt("code"))
        val unknown = command("zoom", JSONObject(), "o2")
        assertEquals(1, unknown.getInt("code"))
        assertEquals("unknown: zoom", unknown.getString("msg"))
    }
}

package com.cytavel.anole.web.gmap.bridge

import android.app.Application
import android.os.Looper
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.cytavel.anole.web.gmap.AntomBarActivity
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.TestContainer
import com.dalbelio.hybrid.HybridManager
import com.dalbelio.hybrid.control.HybridControl
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The page's "Web_NavBar" service: openWebPage opens the Antom page, or says there is no URL. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HBWebViewBridgeTest {

    @Test
    fun openWebPageStartsTheAntomPageAndAnswers() {
        val app: Application = RuntimeEnvironment.getApplication()
        TestContainer.start(app)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val webView: WebView = HbWebContainerManager.obtainWebView(activity)!!
        HybridManager.getInstance().init(activity, activity, webView, HybridManager.DEFAULT_FUNC)
        val control = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl

        fun open(model: JSONObject, callbackId: String): JSONObject {
            control.callNative(JSONObject().put("classMap", "Web_NavBar").put("method", "openWebPage")
                .put("params", model).put("callbackId", callbackId).toString())
            shadowOf(Looper.getMainLooper()).idle()
            val js = shadowOf(webView).lastEvaluatedJavascript
            return JSONObject(js.substring("javascript:callBack(".length, js.length - 1)).getJSONObject("data")
        }

        val opened = open(JSONObject().put("normalUrl", "https://pay.example/antom"), "w1")
        assertEquals("true", opened.getString("success"))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AntomBarActivity::class.java.name, intent.component!!.className)
        assertEquals("https://pay.example/antom", intent.getStringExtra("key_url"))

        assertEquals("false", open(JSONObject(), "w2").getString("isExist"))
    }
}

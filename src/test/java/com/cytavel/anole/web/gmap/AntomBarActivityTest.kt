package com.cytavel.anole.web.gmap

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.TestContainer
import com.dalbelio.hybrid.HybridManager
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

/** A page's Web_NavBar.openWebPage opens the Antom page host, which closes on its local broadcast only. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AntomBarActivityTest {

    @Test
    fun pageOpensTheAntomHostWhichLoadsTheUrlAndClosesOnItsBroadcast() {
        val app: Application = RuntimeEnvironment.getApplication()
        TestContainer.start(app)
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val webView = HbWebContainerManager.obtainWebView(page)
        HybridManager.getInstance().init(page, page, webView, HybridManager.DEFAULT_FUNC)
        val control = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl
        val url = TestContainer.baseUrl + "/antom/checkout"
        control.callNative(JSONObject().put("classMap", "Web_NavBar").put("method", "openWebPage")
            .put("params", JSONObject().put("normalUrl", url)).put("callbackId", "w1").toString())
        shadowOf(Looper.getMainLooper()).idle()
        val answer = JSONObject(shadowOf(webView).lastEvaluatedJavascript.removePrefix("javascript:callBack(").removeSuffix(")"))
        assertEquals("true", answer.getJSONObject("data").getString("success"))

        val opened = shadowOf(page).nextStartedActivity
        val antom = Robolectric.buildActivity(AntomBarActivity::class.java, opened).setup().get()
        val antomWeb = antom.getWebView()!!
        val end = System.currentTimeMillis() + 10_000
        while (antomWeb.url == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertEquals(url, antomWeb.url)

        antom.onBackPressed()
        assertFalse(antom.isFinishing)
        val closed = ArrayList<String>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) { closed += intent!!.action!! }
        }, IntentFilter("ANTOM_CONTAINER_CLOSE"))
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(AntomBarActivity.CLOSE_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(antom.isFinishing)
        assertEquals(listOf("ANTOM_CONTAINER_CLOSE"), closed)
    }
}

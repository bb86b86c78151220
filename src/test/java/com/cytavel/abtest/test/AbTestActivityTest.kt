package com.cytavel.abtest.test

import android.app.Application
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.util3.AbTestUtils
import com.cytavel.abtest.R
import com.cytavel.abtest.core.AbTestRig
import com.cytavel.router.HBRouter
import com.cytavel.router.register.RouterHolder
import com.cytavel.router.register.RouterInitializer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AbTestActivityTest {

    @Test
    fun theDebugScreenOpenedByItsRouteShowsTheCachedAndTheOnlineSplit() {
        val experiments = JSONArray().put(JSONObject().put("experimentId", "e1").put("versionId", "v2")
            .put("timeToLive", 60_000).put("versionArgs", JSONObject().put("color", "red")))
        val app = AbTestRig.start(experiments)
        AbTestRig.waitFor { AbTestRig.cachedVersion(app, "e1") != null }
        experiments.put(JSONObject().put("experimentId", "e3").put("versionId", "v4"))

        RouterInitializer.initRouter(app, RouterHolder())
        HBRouter.navigateRegistered(app, "/abtest")
        val activity = Robolectric.buildActivity(AbTestActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("u-1", activity.findViewById<TextView>(R.id.userId_txt).text.toString())
        assertEquals(AbTestUtils.getAppSsid(app), activity.findViewById<TextView>(R.id.ssid_txt).text.toString())

        fun ask(id: String, button: Int): String {
            activity.findViewById<EditText>(R.id.experimentID).setText(id)
            activity.findViewById<EditText>(R.id.experimentTimeout).setText("400")
            activity.findViewById<EditText>(R.id.defaultVersionEdit).setText("v0")
            activity.findViewById<Button>(button).performClick()
            val result = activity.findViewById<TextView>(R.id.experimentResult)
            AbTestRig.waitFor { result.text.isNotEmpty() }
            return result.text.toString()
        }
        assertEquals("数据来源：缓存(server缓存数据)\r\nversionID: v2\r\n扩展参数:\r\n{\"color\":\"red\"}\r\n", ask("e1", R.id.cacheSubmit))
        assertEquals("数据来源：在线(server数据)\r\nversionID: v4\r\n扩展参数:\r\n", ask("e3", R.id.submit))
    }
}

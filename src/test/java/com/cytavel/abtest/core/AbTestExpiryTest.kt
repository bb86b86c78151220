package com.cytavel.abtest.core

import android.app.Application
import appserver.AppServer
import com.cytavel.abtest.core.bean.AbTestResult
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AbTestExpiryTest {

    private fun fetch(id: String): Pair<Int, String?> {
        var result: AbTestResult? = null
        CytaVelAbTest.getInstance().fetchAbTestResult(id, "v0") { result = it }
        AbTestRig.waitFor { result != null }
        return result!!.type to result!!.versionID
    }

    @Test
    fun aSessionSplitIsRefreshedOnceAndAnExpiredAsynchronousOneIsStillServed() {
        val experiments = JSONArray()
            .put(JSONObject().put("experimentId", "session").put("versionId", "v1").put("timeToLive", -1))
            .put(JSONObject().put("experimentId", "async").put("versionId", "v1").put("timeToLive", 1).put("isSync", false))
        val app = AbTestRig.start(experiments)
        AbTestRig.waitFor { AbTestRig.cachedVersion(app, "async") != null }
        // the server has moved both to a new version since
        for (i in 0 until experiments.length()) experiments.getJSONObject(i).put("versionId", "v2")
        Thread.sleep(5)

        assertEquals(0 to "v2", fetch("session"))
        AbTestRig.waitFor { AbTestRig.cachedVersion(app, "session") == "v2" }
        assertEquals(1 to "v2", fetch("session"))
        assertEquals(1 to "v1", fetch("async"))
        assertEquals(listOf("session"), AppServer.received("get.ab.single.result").map { it.json.getString("experimentId") })
    }
}

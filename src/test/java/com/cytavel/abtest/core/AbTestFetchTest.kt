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
class AbTestFetchTest {

    private fun fetch(id: String): AbTestResult {
        var result: AbTestResult? = null
        CytaVelAbTest.getInstance().fetchAbTestResult(id, "v0", 400, hashMapOf("size" to "s")) { result = it }
        AbTestRig.waitFor { result != null }
        return result!!
    }

    @Test
    fun aFirstFetchGoesToTheServerAndTheSplitIsThenServedFromTheCache() {
        val experiments = JSONArray().put(JSONObject().put("experimentId", "e0").put("versionId", "v1"))
        val app = AbTestRig.start(experiments)
        // an experiment the server starts after the app's batch fetch
        experiments.put(JSONObject().put("experimentId", "e1").put("versionId", "v2").put("timeToLive", 60_000)
            .put("versionArgs", JSONObject().put("size", "xl")))

        val online = fetch("e1")
        assertEquals(listOf(0, "v2", "xl"), listOf(online.type, online.versionID, online.versionArgs?.get("size")))
        val request = AppServer.received("get.ab.single.result").single().json
        assertEquals("e1" to "u-1", request.getString("experimentId") to request.getString("userGuid"))

        // the split is kept: the next fetch answers from the cache without asking the server
        AbTestRig.waitFor { AbTestRig.cachedVersion(app, "e1") == "v2" }
        val cached = fetch("e1")
        assertEquals(listOf(1, "v2", "xl"), listOf(cached.type, cached.versionID, cached.versionArgs?.get("size")))
        assertEquals(1, AppServer.received("get.ab.single.result").size)
    }
}

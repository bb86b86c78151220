package com.cytavel.abtest.core

import android.app.Application
import appserver.AppServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CytaVelAbTestTest {

    @Test
    fun startFetchesTheExperimentsAndTheirVariablesAreReadFromTheCache() {
        val app = AbTestRig.start(JSONArray().put(JSONObject().put("experimentId", "e1").put("versionId", "v2")
            .put("versionArgs", JSONObject().put("color", "red")).put("timeToLive", 60_000).put("configVersion", "3")))
        // the cache file is written when the batch has been stored
        AbTestRig.waitFor { AbTestRig.cachedVersion(app, "e1") != null }

        val result = CytaVelAbTest.getInstance().getCachedAbTestResultDefaultEnv(app, "e1", "v0")
        assertEquals("v2" to "red", result.versionID to result.versionArgs?.get("color"))
        val request = AppServer.received("get.ab.batch.result").single()
        assertEquals("/api" to "u-1", request.path to request.json.getString("userGuid"))
    }
}

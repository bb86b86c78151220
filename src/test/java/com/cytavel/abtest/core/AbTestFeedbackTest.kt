package com.cytavel.abtest.core

import android.app.Application
import android.os.Looper
import appserver.AppServer
import com.cytavel.abtest.core.bean.AbTestResult
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AbTestFeedbackTest {

    private fun AbTestResult.summary() = listOf(type, versionID, error?.code)

    private fun feedback(experimentId: String): JSONObject {
        AbTestRig.waitFor { AppServer.received("ab.split.feedback").any { it.json.getString("experimentId") == experimentId } }
        return AppServer.received("ab.split.feedback").first { it.json.getString("experimentId") == experimentId }.json
    }

    @Test
    fun anUnknownOrLateExperimentAnswersTheDefaultAndIsFedBack() {
        AbTestRig.start(JSONArray().put(JSONObject().put("experimentId", "e0").put("versionId", "v1")))

        var unknown: AbTestResult? = null
        CytaVelAbTest.getInstance().fetchAbTestResult("e9", "v0") { unknown = it }
        AbTestRig.waitFor { unknown != null }
        assertEquals(listOf(2, "v0", "15"), unknown!!.summary())
        val sent = feedback("e9")
        assertEquals(listOf("15", "get.ab.single.result", "u-1"), listOf(sent.getString("failType"), sent.getString("failAction"), sent.getString("userGuid")))

        // a server slower than the wait: the default comes when the wait is over, with the timeout fed back
        val release = CountDownLatch(1)
        AppServer.on("get.ab.single.result") { release.await(5, TimeUnit.SECONDS); AppServer.ok(null) }
        var late: AbTestResult? = null
        CytaVelAbTest.getInstance().fetchAbTestResult("e2", "v0", 300) { late = it }
        AbTestRig.waitFor { AppServer.received("get.ab.single.result").size == 2 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(listOf(2, "v0", "13"), late!!.summary())
        release.countDown()
        assertEquals(CytaVelAbTest.TIMEOUT_ERROR_CODE, feedback("e2").getString("failType"))
    }
}

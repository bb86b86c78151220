package com.cytavel.abtest.core.net

import android.app.Application
import android.os.Looper
import appserver.AppServer
import com.cytavel.abtest.core.AbTestRig
import com.cytavel.abtest.core.GalileoAbSDK
import com.cytavel.abtest.core.bean.AbTestResultSingleRequest
import com.cytavel.abtest.core.bean.Experiment
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExperimentSyncerTest {

    @Test
    fun aFastRequestAfterATimedOutOneOnTheSameSyncerIsNotReportedAsTimedOut() {
        AbTestRig.start(JSONArray())
        val timedOut = mutableListOf<Boolean>()
        val listener = object : ExperimentSyncer.ResultListener {
            override fun onSuccess(experiment: Experiment?, executed: Boolean) { timedOut += executed }
            override fun onFailure(code: Int, msg: String?, executed: Boolean) { timedOut += executed }
        }
        val syncer = ExperimentSyncer(GalileoAbSDK("pro"))
        syncer.setCallbackWithDelay(300) {}

        // the first answer comes after the wait, the second at once
        val release = CountDownLatch(1)
        AppServer.on("get.ab.single.result") { release.await(5, TimeUnit.SECONDS); AppServer.ok(null) }
        syncer.requestExperiment(AbTestResultSingleRequest(experimentId = "e1"), listener)
        AbTestRig.waitFor { AppServer.received("get.ab.single.result").size == 1 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        release.countDown()
        AbTestRig.waitFor { timedOut.size == 1 }
        AppServer.on("get.ab.single.result") { AppServer.ok(null) }
        syncer.requestExperiment(AbTestResultSingleRequest(experimentId = "e1"), listener)
        AbTestRig.waitFor { timedOut.size == 2 }

        assertEquals(listOf(true, false), timedOut)
    }
}

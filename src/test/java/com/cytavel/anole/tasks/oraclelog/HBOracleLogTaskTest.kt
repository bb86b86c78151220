package com.cytavel.anole.tasks.oraclelog

import android.app.Application
import androidx.fragment.app.FragmentActivity
import app.sdk.init.EnvInitializer
import app.setup.AppInitializer
import com.cytavel.hb.logoracle.HBLogOracle
import com.cytavel.hb.logoracle.consumer.file.HBLocalFileWorkSpace
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HBOracleLogTaskTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** What the log's file store holds (outside "pro" the task turns it on). */
    private fun logged(): String {
        val root = HBLocalFileWorkSpace(app).getRootDir() ?: return ""
        return File(root).walk().filter { it.isFile }.joinToString("") { String(it.readBytes(), Charsets.ISO_8859_1) }
    }

    @Test
    fun startLogsAppStartAndPageViewsUnderTheStartupFlow() {
        // As CytaVelApp runs it: the start-up flow, the env and app set-up (cache, global
        // config), then the task.
        val flowId = FlowTracker.startFlow(FlowTracker.APP_STARTUP_FLOW)
        EnvInitializer.init(app, null)
        AppInitializer.init(app, "uat")
        HBOracleLogTask.init(app, "uat")
        Robolectric.buildActivity(FragmentActivity::class.java).setup()

        val end = System.currentTimeMillis() + 10_000
        while (!(logged().contains("appStart") && logged().contains("FragmentActivity")) && System.currentTimeMillis() < end) {
            HBLogOracle.flush()
            Thread.sleep(100)
        }
        val log = logged()
        assertTrue(log.contains("appStart"))
        assertTrue(log.contains("FragmentActivity"))
        assertTrue(log.contains(flowId))
    }
}

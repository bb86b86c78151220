package com.cytavel.anole.tasks.offline

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.util2.SystemUtils
import com.cytavel.common.utils.HBAppUtils
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.ride.web.base.HBRobustWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HbWebContainerTaskTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun startLeavesTheContainerReadyWithTheAppsWebViewAndUserAgent() {
        // As CytaVelApp runs it.
        HbWebContainerTask.init(app, "uat")
        val end = System.currentTimeMillis() + 10_000
        while (HbWebContainerManager.offline() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertTrue(HbWebContainerManager.offline() != null)
        assertTrue(HbWebContainerManager.isDebug())
        assertEquals(
            HBAppUtils.getUserAgent(app) + "; webContainer=realm_" + HbWebContainerManager.sdkVersion(),
            HbWebContainerManager.getCustomUserAgent()
        )
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertTrue(HbWebContainerManager.obtainWebView(activity) is HBRobustWebView)
        assertTrue(SystemUtils.isPrivacyAgreed(app))
    }
}

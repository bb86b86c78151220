package com.cytavel.anole.tasks.google.apis

import android.app.Application
import android.content.Intent
import app.crash.CrashHandler
import com.cytavel.ride.web.HBAnoleCommonWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import push.notification.NotificationClickHandler

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoogleFirebaseManagerTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun startInstallsTheCrashHandlerAndOpensTappedPushesInTheBrowser() {
        GoogleFirebaseManager.init(app, "uat")
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler())

        val tap = Intent().putExtra("google.message_id", "g-1").putExtra("url", "https://h5.test/promo")
        assertTrue(NotificationClickHandler.handleClickIntent(app, tap))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(HBAnoleCommonWebActivity::class.java.name, opened.component?.className)
        assertEquals("https://h5.test/promo", opened.getStringExtra("hb_web_url_k"))
    }
}

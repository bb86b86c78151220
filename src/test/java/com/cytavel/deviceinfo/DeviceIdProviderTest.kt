package com.cytavel.deviceinfo

import android.os.Looper
import app.util2.SystemUtils
import device.info.DeviceInfoStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeviceIdProviderTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun deviceIdIsAskedOnlyAfterPrivacyConsentAndAnswersEveryWaitingCaller() {
        val answers = mutableListOf<String?>()
        val provider = DeviceIdProvider.instance
        provider.fetchDeviceId(app) { answers += "early:$it" }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(answers.isEmpty())

        app.getSharedPreferences(SystemUtils.PREFS_NAME, 0).edit().putBoolean(SystemUtils.PRIVACY_AGREED_KEY, true).apply()
        provider.fetchDeviceId(app) { answers += "late:$it" }
        shadowOf(Looper.getMainLooper()).idle()
        val oaid = DeviceInfoStore.getOaid(app)
        assertTrue(!oaid.isNullOrEmpty())
        assertEquals(listOf("early:$oaid", "late:$oaid"), answers)
        assertEquals(0, provider.state.code)

        // Later callers are answered from the id already held.
        provider.fetchDeviceId(app) { answers += "again:$it" }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("again:$oaid", answers.last())

        val info = DeviceInfo.getInstance(app)
        assertEquals(oaid, info.deviceId)
        assertEquals(app.resources.displayMetrics.widthPixels, info.screenWidth)
        assertEquals(app.packageName, info.packageName)
    }
}

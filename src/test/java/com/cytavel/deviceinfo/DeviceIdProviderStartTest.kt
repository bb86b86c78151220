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
import startup.PostInitializer

/** Its own class: the OAID SDK is asked once per process. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeviceIdProviderStartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aCallerAfterTheStartsFetchGetsTheIdTheSdkGave() {
        app.getSharedPreferences(SystemUtils.PREFS_NAME, 0).edit().putBoolean(SystemUtils.PRIVACY_AGREED_KEY, true).apply()
        // the start asks for the id with no one waiting for it
        PostInitializer.init(app, null)
        val oaid = DeviceInfoStore.getOaid(app)
        assertTrue(!oaid.isNullOrEmpty())
        assertEquals(oaid, DeviceIdProvider.instance.state.value)

        val answers = mutableListOf<String?>()
        DeviceIdProvider.instance.fetchDeviceId(app) { answers += it }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(oaid), answers)
    }
}

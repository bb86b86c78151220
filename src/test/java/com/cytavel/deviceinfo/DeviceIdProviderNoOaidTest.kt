package com.cytavel.deviceinfo

import android.os.Looper
import app.util2.SystemUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Its own class: the OAID SDK is asked once per process. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeviceIdProviderNoOaidTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aCallerAfterTheSdkGaveNoIdIsStillAnswered() {
        // a device whose OAID service answers an empty id
        app.getSharedPreferences("msa_standin", 0).edit().putString("oaid", "").apply()
        app.getSharedPreferences(SystemUtils.PREFS_NAME, 0).edit().putBoolean(SystemUtils.PRIVACY_AGREED_KEY, true).apply()
        val answers = mutableListOf<String?>()
        DeviceIdProvider.instance.fetchDeviceId(app) { answers += "first:$it" }
        DeviceIdProvider.instance.fetchDeviceId(app) { answers += "second:$it" }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("first:null", "second:null"), answers)
    }
}

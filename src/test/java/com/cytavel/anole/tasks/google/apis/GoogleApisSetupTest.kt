package com.cytavel.anole.tasks.google.apis

import account.AccountCache
import android.app.Application
import app.core.MapState
import com.cytavel.anole.portal.modules.net.NetConfigurator
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheConfig
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import sign.tracking.PreAuthTracker

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoogleApisSetupTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun paymentsModuleChecksLoginAndTracksThroughTheHost() {
        HelloCache.init(app, HelloCacheConfig.Builder().setMaxMemoryCost(30 * 1024 * 1024).build())
        SensorsDataAPI.startWithConfigOptions(app, SAConfigOptions("http://127.0.0.1/sa"))
        // The networking facade as the config module sets it up at start.
        NetConfigurator.configure(app, "uat")
        GoogleApisSetup.init(app, null)

        assertFalse(MapState.routeCover!!.isLoggedIn())
        AccountCache.saveUserInfo(JSONObject().put("token", "t-1").put("userNewId", "u-1"))
        assertTrue(MapState.routeCover!!.isLoggedIn())

        PreAuthTracker.trackSignTriggerExpose(mapOf("fromPage" to "wallet"))
        val tracked = SensorsDataAPI.sharedInstance().trackedEvents.last()
        assertEquals("SubscribeAgreementSignTriggerExpose", tracked.getString("event"))
        assertEquals("platform", tracked.getJSONObject("properties").getString("categoryId"))
        assertEquals("wallet", tracked.getJSONObject("properties").getString("from_page"))
    }
}

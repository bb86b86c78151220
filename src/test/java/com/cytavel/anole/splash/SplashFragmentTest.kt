package com.cytavel.anole.splash

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import account.AccountCache
import app.sdk.init.EnvInitializer
import app.setup.AppInitializer
import appserver.AppServer
import com.cytavel.anole.R
import com.cytavel.anole.portal.HBAnolePortalModule
import com.cytavel.common.utils.HBAnoleCacheUtils
import com.cytavel.networking.http.core.HttpClientFacade
import com.cytavel.ride.api.HBRideNetClient
import com.cytavel.ride.web.HBAnoleCommonWebActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SplashFragmentTest {

    private val events = ArrayList<String>()

    @Before
    fun startUp() {
        // the start-up steps the splash rests on, in CytaVelApp's order
        val app = RuntimeEnvironment.getApplication()
        EnvInitializer.init(app, null)
        AppInitializer.init(app, EnvInitializer.resolveEnvTag("pro"))
        HBAnolePortalModule.onApplicationCreate(app, "pro")
        HBRideNetClient.init(app, "pro")
        AppServer.start()
        AppServer.reset()
        HttpClientFacade.config.baseUrl = AppServer.url()
    }

    private fun showSplash(): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val container = FrameLayout(activity).apply { id = R.id.splash_content_view }
        activity.setContentView(container)
        val splash = SplashFragment().apply {
            setCallBack(object : SplashHandler() {
                override fun navigateTo(uri: String) { events += "navigate $uri" }
                override fun onTimeout() { events += "timeout" }
            })
        }
        activity.supportFragmentManager.beginTransaction().replace(R.id.splash_content_view, splash).commitNow()
        return activity
    }

    private fun idle(millis: Long) = ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS)

    @Test
    fun withoutACachedAdTheDefaultImageLeadsHomeAndTheServerAnswersAreKept() {
        val ads = JSONArray().put(JSONObject().put("imageUrl", "http://127.0.0.1/ad.png").put("beginTime", 1).put("endTime", Long.MAX_VALUE).put("jumpLink", ""))
        AppServer.put("blue.ride.launch.screen", ads)

        val activity = showSplash()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.splash_v_id).visibility)
        idle(1900)
        assertEquals(emptyList<String>(), events)
        idle(200)
        assertEquals(listOf("timeout"), events)

        // the client id the server gave is kept
        assertEquals(1, AppServer.received("user.core.client.init").size)
        assertTrue(AccountCache.getClientId().isNotEmpty())
        // the ads are cached for the next start
        assertTrue(HBAnoleCacheUtils.getString("hb_anole_splash_ad_key", "")!!.contains("ad.png"))
    }

    @Test
    fun aCachedAdShowsWithItsCountdownAndATapOpensItsLink() {
        val now = System.currentTimeMillis()
        HBAnoleCacheUtils.putValue("hb_anole_splash_ad_key", JSONArray()
            .put(JSONObject().put("imageUrl", "http://127.0.0.1/ad.png").put("beginTime", now - 1000).put("endTime", now + 3_600_000)
                .put("jumpLink", "https://partner.example/offer")).toString())

        val activity = showSplash()
        idle(600)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.splash_ad).visibility)
        assertEquals("Skip 5", activity.findViewById<TextView>(R.id.skip_btn).text.toString())

        activity.findViewById<View>(R.id.splash_ad).performClick()
        val opened = shadowOf(activity).nextStartedActivityForResult
        assertEquals(HBAnoleCommonWebActivity::class.java.name, opened.intent.component!!.className)
        assertEquals("https://partner.example/offer", opened.intent.getStringExtra("hb_web_url_k"))
    }

    @Test
    fun aTapOnAnAdOfTheAppsOwnSiteGoesToThePortal() {
        val now = System.currentTimeMillis()
        HBAnoleCacheUtils.putValue("hb_anole_splash_ad_key", JSONArray()
            .put(JSONObject().put("imageUrl", "http://127.0.0.1/ad.png").put("beginTime", now - 1000).put("endTime", now + 3_600_000)
                .put("jumpLink", "https://m.mainsite.example/promo")).toString())

        val activity = showSplash()
        idle(600)
        activity.findViewById<View>(R.id.splash_ad).performClick()
        // the tap stops the ad's five-second countdown: the splash leaves once
        idle(6000)
        assertEquals(listOf("navigate https://m.mainsite.example/promo"), events)
    }
}

package com.cytavel.anole

import android.content.Context
import android.view.View
import appserver.AppServer
import com.cytavel.anole.tasks.oraclelog.FlowTracker
import com.cytavel.common.utils.AnoleConstants
import com.cytavel.networking.http.core.HttpClientFacade
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.cytavel.anole.web.gmap.GMapHybridFragment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PortalActivityTest {

    @Before
    fun servers() {
        AppServer.start()
        AppServer.reset()
        HttpClientFacade.config.baseUrl = AppServer.url()
    }

    @Test
    fun theSplashGivesWayToTheHomePageOverTheMap() {
        val activity = Robolectric.buildActivity(PortalActivity::class.java).setup().get()
        val fragments = activity.supportFragmentManager
        assertNotNull(fragments.findFragmentByTag("splash_fragment"))
        val home = fragments.findFragmentByTag("gmap_fragment")!!
        assertEquals(AnoleConstants.getH5Url(), home.requireArguments().getString("key_url"))

        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS)

        assertEquals(View.GONE, activity.findViewById<View>(R.id.splash_content_view).visibility)
        // The home page: the H5 page loaded in the web fragment over the map that has loaded.
        home as GMapHybridFragment
        assertTrue(home.mapLoaded)
        assertEquals(AnoleConstants.getH5Url(), shadowOf(home.getWebView()).lastLoadedUrl)
        assertNull(fragments.findFragmentByTag("splash_fragment"))
        assertNull(FlowTracker.getFlowId("app_startup"))
        assertEquals(listOf("user.core.client.init", "blue.ride.launch.screen"), AppServer.received().map { it.action })
    }

    @Test
    fun backPressedTwiceLeavesTheApp() {
        val activity = Robolectric.buildActivity(PortalActivity::class.java).setup().get()
        activity.onBackPressed()
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun outsideProTheStoredSetupUrlReplacesTheHomePage() {
        val env = AppEnv.appEnv
        AppEnv.appEnv = "uat"
        try {
            val activity = Robolectric.buildActivity(PortalActivity::class.java)
            activity.get().applicationContext.getSharedPreferences("anole_saas_setup_sp", Context.MODE_PRIVATE).edit()
                .putBoolean("SP_SETUP_URL_ENABLE_KEY", true).putString("SP_SETUP_URL_KEY", "${AppServer.url()}/h5/").commit()
            activity.setup()
            val home = activity.get().supportFragmentManager.findFragmentByTag("gmap_fragment")!!
            assertEquals("${AppServer.url()}/h5/", home.requireArguments().getString("key_url"))
        } finally {
            AppEnv.appEnv = env
        }
    }
}

package com.cytavel.anole

import android.app.Application
import app.setup.AppInitializer
import appserver.AppServer
import com.cytavel.anole.portal.HBAnolePortalModule
import com.cytavel.bizy.splash.fragment.HBRideSplashFragment
import com.cytavel.networking.http.core.HttpClientFacade
import com.cytavel.ride.api.HBRideNetClient
import com.cytavel.common.HBModuleName
import com.cytavel.common.modules.HBAnoleModuleManagers
import com.cytavel.common.modules.error.HBErrorFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HBPortalActivityTest {

    @Before
    fun startUp() {
        // CytaVelApp's steps the older launcher rests on: global config, modules, ride clients
        val app = RuntimeEnvironment.getApplication()
        AppInitializer.init(app, "pro")
        HBAnolePortalModule.onApplicationCreate(app, "pro")
        HBRideNetClient.init(app, "pro")
        AppServer.start()
        HttpClientFacade.config.baseUrl = AppServer.url()
    }

    @Test
    fun theOlderLauncherTakesItsSplashFromTheSplashModuleOrFallsBackToTheErrorPage() {
        val activity = Robolectric.buildActivity(HBPortalActivity::class.java).setup().get()
        val splash = activity.supportFragmentManager.findFragmentById(R.id.content_view)
        assertTrue(splash is HBRideSplashFragment)
        assertEquals(R.id.content_view, splash!!.requireArguments().getInt("fragment_contain_id"))

        assertTrue(HBAnoleModuleManagers.getSplashFragment(activity, "no_such_module") is HBErrorFragment)
        assertTrue(HBAnoleModuleManagers.getBusinessFragment(activity, HBModuleName.mainModuleType) is HBErrorFragment)
    }
}

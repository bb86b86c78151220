package com.cytavel.anole

import com.cytavel.bizy.splash.fragment.HBRideSplashFragment
import com.cytavel.common.HBModuleName
import com.cytavel.common.modules.HBAnoleModuleManagers
import com.cytavel.common.modules.error.HBErrorFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HBPortalActivityTest {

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

package com.cytavel.anole.portal

import android.app.Application
import com.cytavel.common.HBModuleName
import com.cytavel.common.modules.HBAnoleModuleManagers
import com.cytavel.networking.http.core.HttpClientFacade
import com.cytavel.ride.bizy.web.globalEnvTag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HBAnolePortalModuleTest {

    @Test
    fun declaredModulesAreRegisteredAndStartedLibrariesFirst() {
        val app = RuntimeEnvironment.getApplication()

        HBAnolePortalModule.onApplicationCreate(app, "uat")

        val map = HBAnoleModuleManagers.moduleMap!!
        val libraries = ArrayList<String>().also { list -> map.forEachLibModule { list += it.key } }
        val business = ArrayList<String>().also { list -> map.forEachBizModule { list += it.key } }
        assertEquals(listOf(HBModuleName.HB_ANOLE_CONFIG), libraries)
        assertEquals(listOf(HBModuleName.HB_ANOLE_RIDE_WEB), business)
        // the business module got the env tag
        assertEquals("uat", globalEnvTag)
        // the config module's tasks: networking, the environment database and the main database
        assertEquals("78", HttpClientFacade.config.platformCode)
        assertEquals("__sysTag", HttpClientFacade.config.appTag)
        assertTrue(app.getDatabasePath("hl_environment_manager.db").exists())
        assertTrue(app.getDatabasePath("mainNew.db").exists())

        // a second start registers nothing twice
        HBAnolePortalModule.onApplicationCreate(app, "uat")
        assertEquals(1, ArrayList<String>().also { list -> map.forEachLibModule { list += it.key } }.size)
    }
}

package com.cytavel.anole

import com.cytavel.anole.portal.HBAnolePortalModule
import com.cytavel.anole.tasks.oraclelog.FlowTracker
import com.cytavel.common.HBModuleName
import com.cytavel.common.modules.HBAnoleModuleManagers
import com.cytavel.common.utils.AnoleConstants
import com.cytavel.networking.http.core.HttpClientFacade
import com.cytavel.ride.api.HBRideNetClient
import com.cytavel.router.register.RouterInitializer
import com.hb.ride.fileupload.ImageUploadManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CytaVelAppTest {

    @Test
    fun theMainProcessRunsTheStartUpJobsInOrder() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is CytaVelApp)

        // the env tag (no debug kit: "pro"), the global config from the manifest meta-data
        assertEquals("pro", AppEnv.appEnv)
        assertEquals("https://m.app.example/GlobalH5/latest/index.html#/", AnoleConstants.getH5Url())
        assertEquals("pro", HBRideNetClient.getEnvTag())
        assertEquals(AnoleConstants.getApiUrl(), HttpClientFacade.config.baseUrl)
        assertNotNull(FlowTracker.getFlowId("app_startup"))
        // router, modules (splash module found for the older launcher), Sensors, image upload
        assertEquals("cytavel", RouterInitializer.config.config!!.scheme)
        assertNotNull(HBAnoleModuleManagers.moduleMap!!.getSplashModule(HBModuleName.splashModuleType))
        assertNotNull(HBAnoleModuleManagers.moduleMap!!.getBusinessModule(HBModuleName.mainModuleType))
        assertNotNull(SensorsDataAPI.sharedInstance())
        assertEquals("https://gateway-sg.example/api", ImageUploadManager.getUploadConfig()!!.sceneId)
    }
}

package com.cytavel.ride.web.client

import android.app.Application
import android.webkit.GeolocationPermissions
import com.cytavel.common.utils.AnoleConstants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HBWebClientTest {

    @Test
    fun locationIsGrantedOnlyToTheAppsOwnH5Origin() {
        // as AppInitializer sets it from the manifest's H5 domain
        AnoleConstants.initGlobalConfig(AnoleConstants.AnoleGlobalConfig("Biz", "code",
            "https://m.app.example/Biz/fat/", "https://m.app.example/Biz/uat/", "https://m.app.example/Biz/",
            "", "", ""))
        val answers = mutableMapOf<String, Boolean>()
        val callback = GeolocationPermissions.Callback { origin, allow, _ -> answers[origin] = allow }
        HBWebClient().onGeolocationPermissionsShowPrompt("https://m.app.example/", callback)
        HBWebClient().onGeolocationPermissionsShowPrompt("https://elsewhere.example/", callback)
        assertEquals(mapOf("https://m.app.example/" to true, "https://elsewhere.example/" to false), answers)
    }
}

package com.cytavel.router

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.cytavel.router.register.RouterConfig
import com.cytavel.router.register.RouterHolder
import com.cytavel.router.register.RouterInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import route.RouteResultListener

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HBRouterTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val results = mutableListOf<Int>()

    @Before
    fun initRouter() {
        val holder = RouterHolder()
        holder.config = object : RouterConfig {
            override fun getScheme() = "cytavel"
            override fun getAuthority() = "app"
        }
        holder.listener = object : RouteResultListener {
            override fun onSuccess(request: HBUriRequest) { results.add(200) }
            override fun onError(request: HBUriRequest, resultCode: Int) { results.add(resultCode) }
        }
        RouterInitializer.initRouter(app, holder)
    }

    @Test
    fun registeredPathOpensTheGeneratedRouteTarget() {
        HBRouter.navigateRegistered(app, "/pay_method_manage")

        val started = shadowOf(app).nextStartedActivity
        assertEquals("com.cytavel.overseas.allpay.card.activity.PayMethodManageActivity", started.component!!.className)
        assertEquals("cytavel://app/pay_method_manage", started.dataString)
        assertEquals(listOf(200), results)
    }

    @Test
    fun interceptorRefusesWebAndUnknownSchemesAndUnroutedPathsEndWith404() {
        HBRouter.navigateUrl(app, "https://m.app.example/abtest")
        HBRouter.navigateUrl(app, "ftp://app/abtest")
        HBRouter.navigateRegistered(app, "/nowhere")

        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(listOf(403, 403, 404), results)
    }

    @Test
    fun generatedServiceRegistrationsReachTheirImplementations() {
        val oho = com.sankuai.waimai.router.Router.getService(com.cytavel.hb.web.HbWebSdkApi::class.java, "oho")
        assertEquals("com.cytavel.hb.web.HbWebContainerManagerImpl", oho.javaClass.name)
        // registered as a singleton
        assertSame(oho, HBRouter.getNamedService(com.cytavel.hb.web.HbWebSdkApi::class.java, "oho"))
        assertEquals(setOf("com.hb.hybrid.ui.ocr.OcrHybridNativeViewClientFactory", "com.cytavel.hb.hybrid.ui.gmap.GMapHybridNativeViewClientFactory"),
            HBRouter.getServices(com.cytavel.hb.web.obnolix.core.HybridViewPlugin::class.java).map { it.javaClass.name }.toSet())
        assertEquals(listOf("com.hb.ride.imagecache.service.ImageCacheExtraLoader"),
            HBRouter.getServices(com.cytavel.hb.web.plugin.WebResourceInterceptor::class.java).map { it.javaClass.name })
    }
}

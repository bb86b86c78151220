package com.cytavel.anole.flutter.platform

import android.app.Activity
import android.app.Application
import android.content.Context
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The second Boost stack: every page the Dart side pushes opens HBRideFlutterHostActivity unless
 * an interceptor takes it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FlutterBoostRegistryTest {

    @Test
    fun pushedPagesOpenTheHostUnlessIntercepted() {
        val app = RuntimeEnvironment.getApplication()
        FlutterMain.startInitialization(app)
        FlutterBoostRegistry.setup(app)
        val current = Robolectric.buildActivity(Activity::class.java).setup().get()
        val boost = MethodChannel(FlutterBoost.instance().engine.dartSide, FlutterBoost.CHANNEL)

        boost.invokeMethod("pushNativeRoute", mapOf("pageName" to "/ride/trip", "arguments" to mapOf("tripId" to "T9"), "requestCode" to 3))
        val host = shadowOf(current).nextStartedActivityForResult
        assertEquals(3, host.requestCode)
        assertEquals(HBRideFlutterHostActivity::class.java.name, host.intent.component?.className)
        assertEquals("/ride/trip", host.intent.getStringExtra("url"))
        shadowOf(current).clearNextStartedActivities()

        val intercepted = ArrayList<String>()
        FlutterBoostRegistry.registerInterceptor(object : RouteInterceptor {
            override fun intercept(context: Context, pageName: String, arguments: Map<String, Any?>?, requestCode: Int,
                                   result: Map<String, Any>): Boolean {
                intercepted += pageName
                return pageName.startsWith("/native/")
            }
        })
        boost.invokeMethod("pushFlutterRoute", mapOf("pageName" to "/native/scan"))
        assertNull(shadowOf(current).nextStartedActivity)
        boost.invokeMethod("pushFlutterRoute", mapOf("pageName" to "/ride/wallet"))
        assertEquals("/ride/wallet", shadowOf(current).nextStartedActivity.getStringExtra("url"))
        assertEquals(listOf("/native/scan", "/ride/wallet"), intercepted)

        // the host shows the page with the arguments it was pushed with
        val shown = ArrayList<Any?>()
        boost.setMethodCallHandler { call, result -> shown += call.argument<Any>("arguments"); result.success(null) }
        Robolectric.buildActivity(HBRideFlutterHostActivity::class.java, host.intent).setup()
        assertEquals(listOf(mapOf("tripId" to "T9")), shown)
    }
}

package com.cytavel.config.flutter

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.anole.flutter.platform.FlutterGreyConfig
import com.cytavel.config.aty.AnoleBoostFlutterActivity
import com.cytavel.doraemonkitnoop.DebugKitEntry
import com.cytavel.ride.web.HBAnoleCommonWebActivity
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The Flutter start-up as the config module runs it, and the pages the Dart side pushes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FlutterTaskTest {

    private lateinit var app: Application
    private lateinit var current: Activity

    private fun push(method: String, route: Map<String, Any?>) =
        MethodChannel(FlutterBoost.instance().engine.dartSide, FlutterBoost.CHANNEL).invokeMethod(method, route)

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        FlutterTask.init(app)
        current = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun flutterRouteOpensTheFlutterPage() {
        assertTrue(FlutterGreyConfig.isInitializeSaved(app))
        push("pushFlutterRoute", mapOf("pageName" to "/ride/order", "arguments" to mapOf("orderId" to "A1"), "uniqueId" to "u1"))
        val page = shadowOf(current).nextStartedActivity
        assertEquals(AnoleBoostFlutterActivity::class.java.name, page.component?.className)
        assertEquals("/ride/order", page.getStringExtra("url"))
        assertEquals(mapOf("orderId" to "A1"), page.getSerializableExtra("url_param"))
        assertEquals("u1", page.getStringExtra(HBBoostDelegate.KEY_UNIQUE_ID))

        // the page, once open, shows that route on the Dart side
        val shown = ArrayList<Any?>()
        MethodChannel(FlutterBoost.instance().engine.dartSide, FlutterBoost.CHANNEL).setMethodCallHandler { call, result ->
            shown += call.method to call.argument<String>("pageName"); result.success(null)
        }
        Robolectric.buildActivity(AnoleBoostFlutterActivity::class.java, page).setup()
        assertEquals(listOf("pushRoute" to "/ride/order"), shown)

        // a request code asks the page for a result
        push("pushFlutterRoute", mapOf("pageName" to "/ride/pick", "requestCode" to 7))
        assertEquals(7, shadowOf(current).nextStartedActivityForResult.requestCode)
    }

    @Test
    fun nativeRoutesOpenTheBrowserOrLoadTheHomePage() {
        push("pushNativeRoute", mapOf("pageName" to "/ride/h5", "arguments" to mapOf("url" to "https://m.example/help")))
        val browser = shadowOf(current).nextStartedActivity
        assertEquals(HBAnoleCommonWebActivity::class.java.name, browser.component?.className)
        assertEquals("https://m.example/help", browser.getStringExtra("hb_web_url_k"))

        val loaded = ArrayList<String?>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { loaded += intent.getStringExtra("url") }
        }, IntentFilter(HBBoostDelegate.RIDE_ACTION_HOME_LOAD_URL))
        push("pushNativeRoute", mapOf("pageName" to "/ride/homeUrl", "arguments" to mapOf("url" to "https://m.example/home")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("https://m.example/home"), loaded)

        push("pushNativeRoute", mapOf("pageName" to "/ride/unknown"))
        assertNull(shadowOf(current).nextStartedActivity)
    }

    @Test
    fun debugEntryOpensTheDebugPage() {
        DebugKitEntry.openFlutterDebug(app)
        val page = shadowOf(app).nextStartedActivity
        assertEquals(AnoleBoostFlutterActivity::class.java.name, page.component?.className)
        assertEquals("/ride/debug", page.getStringExtra("url"))
        assertTrue(page.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}

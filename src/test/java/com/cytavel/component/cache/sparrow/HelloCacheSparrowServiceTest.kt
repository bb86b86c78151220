package com.cytavel.component.cache.sparrow

import android.content.Intent
import android.os.Looper
import com.cytavel.anole.flutter.platform.FlutterBoostRegistry
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheConfig
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.config.aty.AnoleBoostFlutterActivity
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugins.DartCall
import io.flutter.view.FlutterMain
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

/**
 * The Flutter "cache" service as Dart calls it on the sparrow channel, on HelloCache.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HelloCacheSparrowServiceTest {

    private lateinit var dart: BinaryMessenger

    /** The data of the service's answer. */
    private fun cache(action: String, params: Map<String, Any?>): Any? {
        val call = DartCall(dart, "__sparrow__", "invokeMethod",
            mapOf("method" to "nativeServiceAction", "params" to mapOf("path" to "action:/cache/$action", "params" to params)))
        val end = System.currentTimeMillis() + 10_000
        while (call.answer == "no answer") {
            assertTrue("no answer to $action", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return (call.answer as Map<*, *>)["data"]
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // as AppInitializer.initCache sets it up at start
        HelloCache.init(app, HelloCacheConfig.Builder().build())
        FlutterMain.startInitialization(app)
        FlutterBoostRegistry.setup(app)
        Robolectric.buildActivity(AnoleBoostFlutterActivity::class.java,
            Intent(app, AnoleBoostFlutterActivity::class.java).putExtra("url", "/ride/home")).setup()
        dart = FlutterBoost.instance().engine.dartSide
    }

    @Test
    fun valuesSetFromFlutterAreReadBackInTheirSpaceAndVersion() {
        val bike = HelloCacheDataSpace.HelloCacheDataSpaceBike.ordinal
        assertEquals(mapOf("code" to 0, "msg" to "", "data" to true),
            cache("setString", mapOf("key" to "city", "spaceIndex" to bike, "value" to "Lisbon", "version" to 2)))
        assertEquals("Lisbon", cache("getString", mapOf("key" to "city", "spaceIndex" to bike, "version" to 2)))
        assertEquals("Lisbon", HelloCache.getValue("city", HelloCacheDataSpace.HelloCacheDataSpaceBike) { version = 2 })
        // another space does not see it
        assertEquals(false, cache("containsValue", mapOf("key" to "city", "spaceIndex" to 0, "version" to 2)))

        cache("setInt", mapOf("key" to "rides", "spaceIndex" to bike, "value" to 7))
        assertEquals("7", cache("getInt", mapOf("key" to "rides", "spaceIndex" to bike)))
        cache("setBool", mapOf("key" to "seen", "spaceIndex" to bike, "value" to true))
        assertEquals(true, cache("getBool", mapOf("key" to "seen", "spaceIndex" to bike)))

        assertEquals(true, cache("removeValue", mapOf("key" to "rides", "spaceIndex" to bike)))
        assertEquals(null, cache("getInt", mapOf("key" to "rides", "spaceIndex" to bike)))
    }

    @Test
    fun clearAllDropsTheValuesOfAStrategyAndBadCallsAnswerTheirFailure() {
        val bike = HelloCacheDataSpace.HelloCacheDataSpaceBike.ordinal
        cache("setString", mapOf("key" to "a", "spaceIndex" to bike, "value" to "x", "strategies" to listOf("logout")))
        cache("setString", mapOf("key" to "b", "spaceIndex" to bike, "value" to "y"))
        assertEquals(true, cache("clearAll", mapOf("spaceName" to bike, "strategies" to "logout")))
        assertEquals(false, cache("containsValue", mapOf("key" to "a", "spaceIndex" to bike)))
        assertEquals("y", cache("getString", mapOf("key" to "b", "spaceIndex" to bike)))

        assertEquals(mapOf("code" to 1, "msg" to "Index 99 out of bounds for length 15", "data" to false),
            cache("setString", mapOf("key" to "c", "spaceIndex" to 99, "value" to "z")))
        assertEquals(false, cache("clearAll", mapOf("strategies" to "logout")))
    }
}

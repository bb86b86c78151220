package com.cytavel.sparrow

import android.app.Application
import android.content.Intent
import android.os.Build
import ce.MethodResult
import com.cytavel.anole.flutter.platform.FlutterBoostRegistry
import com.cytavel.config.aty.AnoleBoostFlutterActivity
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_gateway.exceptions.SparrowException
import com.cytavel.sparrow_gateway.reflections.MethodRegistry
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec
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
import org.robolectric.annotation.Config
import registry.ServiceLocator
import sparrow.FlutterService
import java.util.Locale

/**
 * The Flutter side's calls on the sparrow channels, made the way Dart makes them, on the engine
 * FlutterBoost starts, with a Flutter page open.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SparrowPluginTest {

    private lateinit var dart: BinaryMessenger

    private fun call(channel: String, method: String, arguments: Any?) = DartCall(dart, channel, method, arguments).answer

    private fun invoke(method: String, params: Map<String, Any?> = emptyMap()) =
        call("__sparrow__", "invokeMethod", mapOf("method" to method, "params" to params))

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        FlutterMain.startInitialization(app)
        FlutterBoostRegistry.setup(app)
        Robolectric.buildActivity(AnoleBoostFlutterActivity::class.java,
            Intent(app, AnoleBoostFlutterActivity::class.java).putExtra("url", "/ride/home")).setup()
        dart = FlutterBoost.instance().engine.dartSide
    }

    @Test
    fun actionReachesItsSparrowServiceAndTheAnswerComesBack() {
        assertEquals(mapOf("code" to 0, "msg" to "success", "data" to "Android ${Build.VERSION.RELEASE}"), invoke("getPlatformVersion"))
        val info = invoke("nativeServiceAction", mapOf("path" to "action:/system/getSystemInfo", "params" to emptyMap<String, Any>()))
        assertEquals(mapOf("code" to 0, "msg" to "success", "data" to mapOf("language" to Locale.getDefault().language,
            "version" to Build.VERSION.RELEASE, "model" to Build.MODEL, "brand" to Build.BRAND)), info)
        // the other two sparrow channels take the same calls
        assertEquals(invoke("getPlatformVersion"), call("__sparrow_json__", "invokeMethod", mapOf("method" to "getPlatformVersion")))
        assertEquals(invoke("getPlatformVersion"), call("__sparrow_backup__", "invokeMethod", mapOf("method" to "getPlatformVersion")))
    }

    @Test
    fun callsNoServiceAnswersAreNotImplementedOrFailures() {
        assertEquals("notImplemented", invoke("noSuchKey"))
        assertEquals("notImplemented", invoke("nativeServiceAction", mapOf("path" to "action:/nope/getX")))
        assertEquals("notImplemented", invoke("nativeServiceAction", mapOf("path" to "action:/system/noSuchMethod")))
        assertEquals("notImplemented", invoke("nativeServiceAction", mapOf("path" to "action:/system")))
        assertEquals("notImplemented", call("__sparrow__", "somethingElse", null))
        assertEquals("error -1", call("__sparrow__", "invokeMethod", "not a map"))
    }

    class TwiceNamed : FlutterService() {
        @SparrowMethod("go") fun first() {}
        @SparrowMethod("go") fun second() {}
    }

    class AlsoTwiceNamed : FlutterService() {
        @SparrowMethod("go") fun first() {}
        @SparrowMethod("go") fun second() {}
    }

    @Test
    fun eachFailureKeepsItsOwnCodeAndMessage() {
        val failures = listOf(TwiceNamed(), AlsoTwiceNamed()).map {
            runCatching { MethodRegistry.getInstance().getHandler(it) }.exceptionOrNull() as SparrowException
        }
        assertEquals(listOf(2002, 2002), failures.map { it.status.code })
        assertTrue(failures[0].status.message.contains(TwiceNamed::class.java.name + "中"))
        assertTrue(failures[1].status.message.contains(AlsoTwiceNamed::class.java.name + "中"))
    }

    @Test
    fun nativeEventsAndCallsReachTheFlutterSide() {
        val events = ArrayList<Any?>()
        dart.setMessageHandler("flutter_native_post") { message, _ -> events += StandardMethodCodec.INSTANCE.decodeEnvelope(message) }
        call("flutter_native_post", "listen", null)
        assertEquals(true, ServiceLocator.getEventService().sendEvent("bluetoothStateChange", hashMapOf("state" to 1)))
        assertEquals(listOf(mapOf("state" to 1, "__event_name__" to "bluetoothStateChange")), events)

        val answers = ArrayList<String>()
        val result = object : MethodResult {
            override fun onSuccess(result: Any?) { answers += "success $result" }
            override fun error(errorCode: String?, errorMessage: String?) { answers += "error $errorCode" }
        }
        MethodChannel(dart, "__sparrow__").setMethodCallHandler { call, reply ->
            if (call.method == "getToken") reply.success("tk-" + call.argument<String>("id")) else reply.notImplemented()
        }
        ServiceLocator.getNetworkService().callMethodWithResult("getToken", hashMapOf("id" to "1"), result)
        ServiceLocator.getNetworkService().callMethodWithResult("other", hashMapOf(), result)
        ServiceLocator.getNetworkService().clearMethodChannel()
        ServiceLocator.getNetworkService().callMethodWithResult("getToken", hashMapOf(), result)
        assertEquals(listOf("success tk-1", "error 405", "error 404"), answers)
    }
}

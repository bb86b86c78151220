package com.cytavel.sparrow.networkservice

import android.content.Intent
import android.os.Looper
import appserver.AppServer
import com.cytavel.anole.flutter.platform.FlutterBoostRegistry
import com.cytavel.config.aty.AnoleBoostFlutterActivity
import com.cytavel.gateway.GatewayEnvironment
import com.cytavel.networking.http.core.AuthProvider
import com.cytavel.networking.http.core.HttpClientFacade
import com.cytavel.networking.http.core.NetworkConfig
import com.cytavel.thread.pool.HelloIOThreadExecutor
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugins.DartCall
import io.flutter.view.FlutterMain
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import org.json.JSONObject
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
 * The Flutter "network" service as Dart calls it on the sparrow channel, reaching the app-server
 * stand-in through HttpClientFacade.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NetworkServiceTest {

    private lateinit var dart: BinaryMessenger

    private fun network(action: String, params: Map<String, Any?>): Any? {
        val call = DartCall(dart, "__sparrow__", "invokeMethod",
            mapOf("method" to "nativeServiceAction", "params" to mapOf("path" to "action:/network/$action", "params" to params)))
        val end = System.currentTimeMillis() + 10_000
        while (call.answer == "no answer") {
            assertTrue("no answer to $action", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return call.answer
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppServer.start()
        AppServer.reset()
        // as NetConfigurator.configure sets the networking up at start
        HttpClientFacade.init(app, NetworkConfig().apply {
            userInfoProvider = object : AuthProvider {
                override fun getTicket(): String? = "tc-1"
                override fun getToken(): String? = "tk-1"
                override fun getClientId(): String? = ""
            }
            platformCode = "78"
            autoRetry = false
            trackEnabled = false
            httpClient = OkHttpClient.Builder().dispatcher(Dispatcher(HelloIOThreadExecutor.instance)).build()
        })
        FlutterMain.startInitialization(app)
        FlutterBoostRegistry.setup(app)
        Robolectric.buildActivity(AnoleBoostFlutterActivity::class.java,
            Intent(app, AnoleBoostFlutterActivity::class.java).putExtra("url", "/ride/home")).setup()
        dart = FlutterBoost.instance().engine.dartSide
    }

    @Test
    fun postReachesTheServerAndItsAnswerComesBackToFlutter() {
        AppServer.on("net.test.flutter") { r -> AppServer.ok(JSONObject().put("bike", r.json.getString("bikeNo"))) }
        val answer = network("post", mapOf("url" to AppServer.url(), "params" to mapOf("action" to "net.test.flutter", "bikeNo" to "HB9")))
        assertEquals(mapOf("code" to 0, "msg" to "success", "data" to mapOf("code" to 0, "msg" to "ok", "data" to mapOf("bike" to "HB9"))), answer)

        // a business error of the server is passed on as it came
        AppServer.on("net.test.flutter") { AppServer.fail(3001, "bike busy") }
        val failed = network("post", mapOf("url" to AppServer.url(), "params" to mapOf("action" to "net.test.flutter")))
        assertEquals(mapOf("code" to 3001, "msg" to "bike busy", "data" to null), (failed as Map<*, *>)["data"])
    }

    @Test
    fun uploadImageSendsTheImageUnderItsActionElseAnswers1001() {
        AppServer.on("net.test.upload") { r -> AppServer.ok(r.json.getString("image").isNotEmpty()) }
        val image = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "photo.png")
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
            .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, image.outputStream())
        val sent = network("uploadImage", mapOf("url" to AppServer.url(), "imagePath" to image.path, "params" to mapOf("action" to "net.test.upload")))
        assertEquals(mapOf("code" to 0, "msg" to "ok", "data" to true), (sent as Map<*, *>)["data"])

        val noAction = network("uploadImage", mapOf("url" to AppServer.url(), "imagePath" to image.path, "params" to emptyMap<String, Any>()))
        assertEquals(1001, ((noAction as Map<*, *>)["data"] as Map<*, *>)["code"])
        assertEquals(1, AppServer.received("net.test.upload").size)
    }

    @Test
    fun gatewayUrlAndEnvironmentComeFromTheGatewayEnvironments() {
        // the bike gateway's API server, pointed at the stand-in by its override
        GatewayEnvironment.getInstance().getEnvironment("bike").setApiServerUrl(AppServer.url())
        assertEquals(mapOf("code" to 0, "msg" to "success", "data" to AppServer.url()), network("gatewayUrl", mapOf("name" to "bike")))
        // a business known by its short name gets the gateway host of the current environment
        assertEquals("https://a.mobility.example/train/api", (network("gatewayUrl", mapOf("name" to "train")) as Map<*, *>)["data"])
        // "pro" is the release environment (5)
        assertEquals(5, (network("currentEnvironment", emptyMap()) as Map<*, *>)["data"])
    }
}

package com.cytavel.anole.tasks.ubt

import android.app.Application
import android.content.Context
import com.cytavel.anole.tasks.configcenter.ConfigCenterTask
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ConfigLifecycle
import com.cytavel.hiubt.HiUbt
import com.cytavel.hiubt.UbtBaseConfig
import com.cytavel.hiubt.event.PointEventBuilder
import com.cytavel.hiubt.proto.JYUbtPb
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.GZIPInputStream
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfigCenterAndUbtTest {
    companion object {
        private val configRequests = CopyOnWriteArrayList<JSONObject>()
        private val uploads = CopyOnWriteArrayList<JYUbtPb.DataRequest>()
        private lateinit var server: HttpServer

        private fun item(key: String, value: String) = JSONObject()
            .put("keyCode", key).put("keyType", "string").put("keyValue", value).put("actionCode", "insert")

        private fun module(code: String, vararg items: JSONObject) = JSONObject()
            .put("moduleCode", code).put("appVersion", "1.0").put("dataVersion", 3)
            .put("data", JSONArray(items.toList()))

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.createContext("/api") { exchange ->
                configRequests += JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
                val flowRules = JSONArray().put(JSONObject().put("a", 100).put("b", "others").put("c", "limited_point"))
                val tweak = JSONObject().put("state", "1")
                    .put("condition", JSONObject().put("propName", "percent").put("value", "1"))
                val body = JSONObject().put("code", 0).put("data", JSONObject()
                    .put("Platform", module("Platform", item("TianqiClientLimitFlow", flowRules.toString())))
                    .put("abTest", module("abTest", item("newHome", tweak.toString()))))
                    .toString().toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            server.createContext("/metrics") { exchange ->
                val encrypted = GZIPInputStream(exchange.requestBody).readBytes()
                val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
                cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec("YOUR_16_CHAR_KEY".toByteArray(), "AES"))
                uploads += JYUbtPb.DataRequest.parseFrom(cipher.doFinal(encrypted))
                val body = "{\"code\":200}".toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            server.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop(0)
    }

    private lateinit var app: Application
    private val base get() = "http://127.0.0.1:${server.address.port}"

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
    }

    private fun applyConfigCenter(): ConfigCenterManager {
        ConfigCenterTask.apply(app, "$base/api")
        val manager = ConfigCenterManager.findInstance()
        waitFor { manager.isModuleUpdated("Platform") && manager.isModuleUpdated("abTest") }
        return manager
    }

    @Test
    fun configModulesAreFetchedStoredAndReadAsTweaks() {
        ConfigCenterManager.init(app)
        val events = CopyOnWriteArrayList<String>()
        ConfigCenterManager.findInstance().addModuleListener("abTest", object : ConfigLifecycle {
            override fun open() { events += "open" }
            override fun close() { events += "close" }
        })

        val manager = applyConfigCenter()

        val request = configRequests.last()
        assertEquals("user.mobileconfig.getConfig", request.getString("action"))
        assertEquals(listOf("Platform", "abTest", "grayRelease"),
            (0 until request.getJSONArray("modules").length()).map { request.getJSONArray("modules").getJSONObject(it).getString("moduleCode") })
        assertTrue(manager.getModuleRepository("abTest").contains("newHome"))
        assertTrue(manager.getModuleRepository("Platform").getString("TianqiClientLimitFlow", "")!!.contains("limited_point"))
        assertEquals(true, manager.abTweaks.getBooleanTweak("newHome", false).get())
        // a stored module closes its listeners (at once if it was already stored in this process)
        assertTrue(events.isNotEmpty() && events.all { it == "close" })
    }

    @Test
    fun trackedEventsAreBatchedEncryptedAndUploadedWithoutTheFlowLimitedOnes() {
        applyConfigCenter()
        HiUbt.init(object : UbtBaseConfig() {
            override fun getAppKey(): String = "$base/metrics"
            override fun getContext(): Context = app
        })
        uploads.clear()

        HiUbt.getInstance().trackEventObject(PointEventBuilder("limited_point", "platform"))
        repeat(10) { HiUbt.getInstance().trackEventObject(PointEventBuilder("cache_hit", "platform").putBusinessInfo("n", it)) }

        // the 10th stored record triggers the upload: the install event of the first start, then 9 points
        waitFor { uploads.isNotEmpty() }
        val models = uploads.first().infoList
        val tracks = models.map { it.info.unpack(JYUbtPb.TrackModel::class.java) }
        assertEquals(listOf("appInstall") + List(9) { "others" }, tracks.map { it.eventId })
        assertEquals((0 until 9).map { it.toString() }, tracks.drop(1).map { it.businessInfoMap["n"] })
        assertEquals((1..10).map { it.toString() }, tracks.map { it.sequenceId })
        assertEquals("ubt", models.first().logerType)
        assertEquals("android", models.first().baseparamsMap["os"])
        assertEquals(1, tracks.map { it.sessionId }.toSet().size)
    }
}

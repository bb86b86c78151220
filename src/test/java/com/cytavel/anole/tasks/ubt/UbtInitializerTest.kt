package com.cytavel.anole.tasks.ubt

import android.app.Application
import android.content.Context
import appserver.AppServer
import com.cytavel.anole.tasks.configcenter.ConfigCenterTask
import com.cytavel.configcenterclient.ConfigCenterManager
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
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UbtInitializerTest {

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
    }

    @Test
    fun trackedEventsAreBatchedEncryptedAndUploadedWithoutTheFlowLimitedOnes() {
        val app = RuntimeEnvironment.getApplication()
        // the flow limits come from the config centre's "Platform" module
        AppServer.start()
        val rules = JSONArray().put(JSONObject().put("a", 100).put("b", "others").put("c", "limited_point"))
        AppServer.put("user.mobileconfig.getConfig", JSONObject().put("Platform", JSONObject()
            .put("appVersion", "1.0").put("dataVersion", 3).put("data", JSONArray().put(JSONObject()
                .put("keyCode", "TianqiClientLimitFlow").put("keyType", "string")
                .put("keyValue", rules.toString()).put("actionCode", "insert")))))
        ConfigCenterTask.apply(app, AppServer.url() + "api")
        waitFor { ConfigCenterManager.findInstance().isModuleUpdated("Platform") }

        // the UBT upload body is gzip + AES, binary: a server of its own
        val uploads = CopyOnWriteArrayList<JYUbtPb.DataRequest>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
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
        try {
            HiUbt.init(object : UbtBaseConfig() {
                override fun getAppKey(): String = "http://127.0.0.1:${server.address.port}/metrics"
                override fun getContext(): Context = app
            })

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
        } finally {
            server.stop(0)
        }
    }
}

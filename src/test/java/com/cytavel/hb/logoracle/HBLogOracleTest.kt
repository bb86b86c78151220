package com.cytavel.hb.logoracle

import android.app.Application
import com.cytavel.hb.logoracle.service.HBLogOracleConfigBuilder
import com.cytavel.hb.logoracle.service.model.HBLogOracleSourceFrom
import com.cytavel.hiubt.proto.JYUbtPb
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HBLogOracleTest {

    @Test
    fun eventsGoThroughTheConsumerAndPoolToTheSignedUpload() {
        val uploads = CopyOnWriteArrayList<JYUbtPb.DataRequest>()
        val signatures = CopyOnWriteArrayList<Boolean>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/metrics") { exchange ->
            val headers = exchange.requestHeaders
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec("YOUR_SECRET_KEY".toByteArray(), "HmacSHA256"))
            val expected = mac.doFinal("/metrics&${headers.getFirst("X-Timestamp")}&OracleLog".toByteArray())
                .joinToString("") { "%02x".format(it) }
            signatures += expected == headers.getFirst("X-Sign")
            uploads += JYUbtPb.DataRequest.parseFrom(exchange.requestBody.readBytes())
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        try {
            HBLogOracle.init(
                HBLogOracleConfigBuilder(RuntimeEnvironment.getApplication())
                    .projectName { "anole" }
                    .gateway(HBLogOracleSourceFrom.KEY_ENABLE_ORACLE_SR, "http://127.0.0.1:${server.address.port}/metrics")
                    .build()
            )
            HBLogOracle.intlPageView("home", "map_home")
            HBLogOracle.intlClickButton("home", "map_home", "scan")

            val end = System.currentTimeMillis() + 10_000
            while (uploads.sumOf { it.infoCount } < 2 && System.currentTimeMillis() < end) {
                HBLogOracle.flush()
                Thread.sleep(100)
            }
            val models = uploads.flatMap { it.infoList }
            val tracks = models.map { it.info.unpack(JYUbtPb.TrackModel::class.java) }
            assertEquals(listOf("pageview", "clickButton"), tracks.map { it.eventId })
            assertEquals("map_home", tracks[0].detailPropertiesMap["pointId"])
            assertEquals("sg-oracle", models[0].logerType)
            assertEquals("anole", models[0].baseparamsMap["projectName"])
            assertEquals(true, signatures.isNotEmpty() && signatures.all { it })
        } finally {
            server.stop(0)
        }
    }
}

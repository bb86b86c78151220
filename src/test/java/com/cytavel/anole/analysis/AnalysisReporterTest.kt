package com.cytavel.anole.analysis

import android.app.Application
import org.robolectric.RuntimeEnvironment
import app.crash.CrashHandler
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalysisReporterTest {
    companion object {
        private val batches = CopyOnWriteArrayList<JSONObject>()
        private val failuresLeft = AtomicInteger()
        private lateinit var server: HttpServer
        // the reporter is a process-wide object: it keeps the first test's application
        private var reporterApp: Application? = null

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.createContext("/event/metric") { exchange ->
                batches += JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
                val status = if (failuresLeft.getAndDecrement() > 0) 500 else 200
                val body = "{\"code\":0}".toByteArray()
                exchange.sendResponseHeaders(status, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            server.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop(0)
    }

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        if (reporterApp == null) reporterApp = app
        AnalysisReporter.initialize(
            app, "http://127.0.0.1:${server.address.port}/event/metric", "android_bike_global", "uat"
        )
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(50)
    }

    @Test
    fun whitelistedMetricReachesServerAndIsResentAfterServerError() {
        failuresLeft.set(1)
        batches.clear()
        val ackedBefore = AnalysisReporter.stats().acknowledged

        AndroidAnalysisReporter.track("ScanRideClick", JSONObject().put("bikeNo", "B42"))
        assertFalse(AnalysisReporter.trackJsonAsync("NotOnTheList", JSONObject(), null, null, true))

        waitFor { batches.size >= 2 }
        assertEquals(2, batches.size)
        val first = batches[0].getJSONArray("events").getJSONObject(0)
        val second = batches[1].getJSONArray("events").getJSONObject(0)
        assertEquals("tw-analysis-v1", batches[0].getString("schema_version"))
        assertEquals("ScanRideClick", first.getString("metric"))
        assertEquals("ride", first.getString("domain"))
        assertEquals("B42", first.getJSONObject("properties").getString("bikeNo"))
        assertEquals("android_bike_global", first.getJSONObject("context").getString("project"))
        // the batch the server refused with 500 is sent again with the same event
        assertEquals(first.getString("event_id"), second.getString("event_id"))
        waitFor { AnalysisReporter.stats().acknowledged > ackedBefore }
        assertEquals(ackedBefore + 1, AnalysisReporter.stats().acknowledged)
    }

    @Test
    fun crashIsWrittenToCrashFileThenPassedToPreviousHandler() {
        val passedOn = CopyOnWriteArrayList<Throwable>()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn += e }
        try {
            CrashHandler.getInstance().init(app)
            val crash = IllegalStateException("boom")
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)

            assertEquals(listOf<Throwable>(crash), passedOn)
            val line = File(reporterApp!!.filesDir, "analysis/crash.log").readLines().single()
            val payload = JSONObject(JSONObject(line).getString("payload_json"))
            assertEquals("AppCrash", payload.getString("metric"))
            assertEquals("user", payload.getString("domain"))
            assertEquals("boom", payload.getJSONObject("properties").getString("app_crashed_reason"))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
    }
}

package app.monitor

import com.alipay.ams.component.tracker.EventTracker
import http.HttpRequest
import http.HttpResponse
import monitoring.Monitor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RpcLogReporterTest {

    @After
    fun tearDown() = Monitor.removeMonitor("rpc-test")

    @Test
    fun theEndOfAnRpcLogsItsResultCode() {
        val events = mutableListOf<EventTracker>()
        Monitor.addMonitor("rpc-test") { events.add(it) }
        val request = HttpRequest("https://checkout-gw.example/ams/gateway", mapOf("Operation-Type" to "pay.submit"), true)
        RpcLogReporter.reportRpcEnd("rpc-test", request, HttpResponse(200, null, "{}"), 5)
        RpcLogReporter.reportRpcEnd("rpc-test", request, HttpResponse(500, null, "error"), 5)
        val codes = events.filter { it.type == EventTracker.EventType.PERFORMANCE_LOG }.map { it.params["rpcResultCode"] }
        assertEquals(listOf("1000", "500"), codes)
    }
}

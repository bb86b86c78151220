package com.talrelia.cknetworking.socketmanager

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import appserver.AppServer
import appserver.TcpPeer
import com.talrelia.cknetworking.api.BaseApiRequest
import com.talrelia.cknetworking.api.BaseApiResponse
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SocketManagerTest {

    class BikeRequest : BaseApiRequest<BikeResponse>("net.test.tcp") {
        var bikeNo: String = "HB001"
        override fun getResponseType() = BikeResponse::class.java
    }

    class BikeResponse : BaseApiResponse<Map<String, Any?>>()

    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @After
    fun tearDown() {
        SocketManager.getInstance().tcpChannel?.shutdown()
        TcpPeer.stop()
        TcpPeer.reset()
    }

    @Test
    fun logsInToThePeerCarriesARequestAndRebroadcastsItsNotifications() {
        val app = RuntimeEnvironment.getApplication()
        AppServer.start()
        AppServer.on("net.test.tcp") { r -> AppServer.ok(JSONObject().put("unlocked", r.json.getString("bikeNo"))) }
        startLoggedIn(app)
        assertEquals("s".repeat(32), String(TcpPeer.received("0005").single().body, 6, 32))
        await("heartbeat") { TcpPeer.received("0000").isNotEmpty() }

        var answer: BikeResponse? = null
        SocketManager.getDefaultNetClient().request(AppServer.url(), BikeRequest(), object : ResponseCallback<BikeResponse> {
            override fun onSuccess(t: BikeResponse) { answer = t }
            override fun onError(code: Int, error: String?) { throw AssertionError("error $code $error") }
            override fun onCancel() {}
        })
        await("answer") { answer != null }
        assertEquals("HB001", answer!!.data["unlocked"])
        assertEquals("net.test.tcp", JSONObject(TcpPeer.received("0001").single().json).getString("action"))

        val notified = ArrayList<Intent>()
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { notified += intent }
        }, IntentFilter(SocketManager.BroadcastKeys.ACTION_TCP_NOTIFY))
        TcpPeer.push("0042", "s".repeat(32), "{\"lock\":\"open\"}")
        await("notification") { notified.isNotEmpty() }
        assertEquals("0042", notified[0].getStringExtra(SocketManager.BroadcastKeys.EXTRA_NOTIFY_CODE))
        assertEquals("{\"lock\":\"open\"}", notified[0].getStringExtra(SocketManager.BroadcastKeys.EXTRA_NOTIFY_BODY))
        await("acknowledgement") { TcpPeer.received("0004").isNotEmpty() }
    }

    @Test
    fun aReplyThatIsNoResponseReachesTheCallerAsAnError() {
        val app = RuntimeEnvironment.getApplication()
        AppServer.start()
        AppServer.on("net.test.tcp") { AppServer.status(200, "busy") }
        startLoggedIn(app)

        var code: Int? = null
        SocketManager.getDefaultNetClient().request(AppServer.url(), BikeRequest(), object : ResponseCallback<BikeResponse> {
            override fun onSuccess(t: BikeResponse) { throw AssertionError("success") }
            override fun onError(c: Int, error: String?) { code = c }
            override fun onCancel() {}
        })
        await("answer") { code != null }
        assertEquals(-1, code)
    }

    private fun startLoggedIn(app: Application) {
        TcpPeer.start("rc4-key-1")
        val manager = SocketManager.getInstance()
        manager.init(app, "62", "00000001", 100, true, "user-1")
        manager.setServerAddress("127.0.0.1", TcpPeer.port())
        manager.setCredentials("c".repeat(32), "s".repeat(32), "rc4-key-1")
        manager.startAsync(app)
        await("register") { manager.tcpChannel.isConnected }
    }
}

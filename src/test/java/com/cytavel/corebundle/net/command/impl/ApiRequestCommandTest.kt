package com.cytavel.corebundle.net.command.impl

import android.os.Looper
import app.dbaccess.DbAccessorRegistry
import appserver.AppServer
import appserver.TcpPeer
import com.cytavel.corebundle.net.model.api.ApiModel
import com.cytavel.corebundle.net.model.api.UncheckedApiModel
import com.talrelia.cknetworking.socketmanager.SocketManager
import dalvaria.DatabaseHelper
import net.ellazo.ApiCallback
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The core-bundle API commands (ApiModel.createCommand) sent through the TCP channel to the peer,
 * their answers turned into the model's data class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ApiRequestCommandTest {

    class Bike {
        var unlocked: String? = null
    }

    class UnlockModel(path: String) : ApiModel<Bike>("net.test.unlock", path) {
        var bikeNo = "HB5"
        override fun getDataClass() = Bike::class.java
    }

    private val results = ArrayList<Any?>()

    private fun listener() = object : ApiCallback<Any?> {
        override fun onApiSuccess(result: Any?) { results += result }
        override fun onError(code: Int, msg: String?) { results += "error $code" }
        override fun onCanceled() { results += "cancelled" }
        override fun shouldRetry() = false
    }

    private fun run(command: net.ellazo.Task): Any? {
        results.clear()
        command.execute()
        val end = System.currentTimeMillis() + 10_000
        while (results.isEmpty()) {
            assertTrue("no answer", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return results.single()
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        DatabaseHelper.initDatabase(app)
        DbAccessorRegistry.getInstance().quinaryAccessor.saveSession("""{"guid":"g-7","token":"t","key":"k","ticket":"c"}""")
        AppServer.start()
        TcpPeer.start("rc4-key-1")
        val manager = SocketManager.getInstance()
        manager.init(app, "62", "00000001", 100, true, "user-1")
        manager.setServerAddress("127.0.0.1", TcpPeer.port())
        manager.setCredentials("c".repeat(32), "s".repeat(32), "rc4-key-1")
        manager.startAsync(app)
        val end = System.currentTimeMillis() + 10_000
        while (!manager.tcpChannel.isConnected) {
            assertTrue("not connected", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @After
    fun tearDown() {
        SocketManager.getInstance().tcpChannel?.shutdown()
        TcpPeer.stop()
    }

    @Test
    fun modelGoesOverTcpAndItsDataComesBackTyped() {
        AppServer.on("net.test.unlock") { r -> AppServer.ok(JSONObject().put("unlocked", r.json.getString("bikeNo") + "/" + r.json.optString("userId"))) }
        @Suppress("UNCHECKED_CAST")
        val typed = run(UnlockModel(AppServer.url()).createCommand(RuntimeEnvironment.getApplication(), listener() as ApiCallback<Bike>))
        assertEquals("HB5/", (typed as Bike).unlocked)
        // a tagged model carries the signed-in user's id
        @Suppress("UNCHECKED_CAST")
        val tagged = run(UnlockModel(AppServer.url()).setTag("ride").createCommand(RuntimeEnvironment.getApplication(), listener() as ApiCallback<Bike>))
        assertEquals("HB5/g-7", (tagged as Bike).unlocked)
    }

    @Test
    fun nullDataFailsAValidatedModelButNotAnUncheckedOne() {
        AppServer.on("net.test.unlock") { AppServer.ok(null) }
        // a validated model takes no data as a failure with the server's code
        @Suppress("UNCHECKED_CAST")
        assertEquals("error 0", run(UnlockModel(AppServer.url()).createCommand(RuntimeEnvironment.getApplication(), listener() as ApiCallback<Bike>)))
        assertEquals(null, run(UncheckedApiModel("net.test.unlock", AppServer.url()).createCommand(RuntimeEnvironment.getApplication(), listener())))
        // a value of a type the command does not convert (a long number) is an error -99
        AppServer.on("net.test.unlock") { AppServer.ok(12345678901L) }
        assertEquals("error -99", run(UncheckedApiModel("net.test.unlock", AppServer.url()).createCommand(RuntimeEnvironment.getApplication(), listener())))
    }
}

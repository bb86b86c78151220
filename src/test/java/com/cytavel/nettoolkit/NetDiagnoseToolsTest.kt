package com.cytavel.nettoolkit

import android.os.Looper
import io.reactivex.Observable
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
class NetDiagnoseToolsTest {

    private fun <T : Any> result(observable: Observable<T>): T {
        var value: T? = null
        var error: Throwable? = null
        observable.subscribe({ value = it }, { error = it })
        val end = System.currentTimeMillis() + 20_000
        while (value == null && error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        error?.let { throw it }
        return value ?: throw AssertionError("no result")
    }

    @Test
    fun dnsPingTracerouteAndLocalIpReportOnTheHost() {
        val lookups = result(NetDiagnoseTools.dnsLookup("localhost"))
        assertTrue(lookups.any { it.name == "localhost" && it.address == "127.0.0.1" })

        val ping = result(NetDiagnoseTools.ping("127.0.0.1"))
        assertEquals("4 packets transmitted, 4 received", ping.last())

        val hops = result(NetDiagnoseTools.traceroute("127.0.0.1"))
        assertTrue(hops.joinToString("\n"), hops.any { it.contains("127.0.0.1") })

        assertTrue(result(NetDiagnoseTools.getLocalIp(RuntimeEnvironment.getApplication())).isNotEmpty())
    }
}

package com.cytavel.rm.bluetooth_extension.jsbridge

import android.content.Context
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.cytavel.rm.bluetooth.BleLockRig
import com.cytavel.rm.bluetooth.SERVICE_UUID
import com.cytavel.rm.bluetooth.hb.HBCommand
import com.cytavel.rm.bluetooth.hb.HBCommandCoder
import com.cytavel.rm.bluetooth.hb.HexUtils
import com.dalbelio.hybrid.HybridManager
import com.dalbelio.hybrid.control.HybridControl
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A page's calls on AppFunctions' "Ble" service, and the events it gets on BleChannelCallback. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RMBluetoothJsBridgeServiceTest {

    private class PageWebView(context: Context) : WebView(context) {
        val events = mutableListOf<JSONObject>()
        override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
            val prefix = "javascript:BleChannelCallback("
            if (script.startsWith(prefix)) events += JSONObject(script.substring(prefix.length, script.length - 1))
        }
    }

    @Test
    fun pageScansConnectsWritesAndReadsALockAndGetsTheEvents() {
        BleLockRig.start()
        val lock = BleLockRig.lock("HB0000000050", "00:11:22:33:44:50")
        BleLockRig.advertise(lock)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val webView = PageWebView(activity)
        HybridManager.getInstance().init(activity, activity, webView, HybridManager.DEFAULT_FUNC)
        val control = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl
        fun call(method: String, params: JSONObject) = control.callNative(
            JSONObject().put("classMap", "Ble").put("method", method).put("params", params).put("callbackId", "").toString())
        fun has(method: String) = webView.events.any { it.getString("method") == method }

        call("bleScanWithConfig", JSONObject().put("bikeNO", "0000000050").put("commandType", 2).put("readResultType", 2))
        BleLockRig.runUntil { has("bleConnectResultCallback") }
        call("bleConnect", JSONObject()) // already connected: reported again
        BleLockRig.runUntil { webView.events.count { it.getString("method") == "bleConnectResultCallback" } == 2 }
        val command = HBCommandCoder.encodeCommand(HBCommand("A1A2A3A4A5A6A7A8A9AAABACADAEAFB0")).map { HexUtils.byteArrayToString(it.packageData) }
        call("bleWriteData", JSONObject().put("data", JSONArray(command)))
        BleLockRig.runUntil { has("bleWriteDataSuccessCallback") }
        HBCommandCoder.encodeCommand(HBCommand("5A01")).forEach { BleLockRig.notify(lock, SERVICE_UUID, it.packageData) }
        BleLockRig.runUntil { has("bleReadUnpackingResultCallback") }

        assertEquals(command, BleLockRig.written(lock).map { HexUtils.byteArrayToString(it) })
        val read = webView.events.first { it.getString("method") == "bleReadUnpackingResultCallback" }
        assertEquals("5a01", JSONObject(read.getString("params")).getString("resultStr"))
        assertEquals(listOf(true, true), webView.events.filter { it.getString("method") == "bleConnectResultCallback" }
            .map { JSONObject(it.getString("params")).getBoolean("success") })
        assertTrue(webView.events.toString(), has("bleScanResultCallback") && has("bleBeginWriteCallback"))
        call("bleCancelConnection", JSONObject())
    }
}

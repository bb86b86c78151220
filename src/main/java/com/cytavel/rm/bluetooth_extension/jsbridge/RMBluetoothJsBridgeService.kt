/*
 * Exposes BLE actions to a web page as the hybrid service Ble and pushes BLE events back into the
 * page. Page calls arrive as JsCallProto and are forwarded to one RMBleOperateClient. Its callback
 * is wired in init, so every event the client raises becomes a call to the page's
 * BleChannelCallback function.
 */
package com.cytavel.rm.bluetooth_extension.jsbridge

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.dalbelio.hybrid.JsonUtil
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.rm.bluetooth_extension.RMBleOperateClient
import com.cytavel.rm.bluetooth_extension.api.RMBleOperateCallback
import java.io.IOException
import org.json.JSONObject

@HybridService(name = "Ble")
class RMBluetoothJsBridgeService: BaseHybridService() {

    private val bleOperator = RMBleOperateClient()

    init {
        bleOperator.operateCallback = object : RMBleOperateCallback() {
            override fun callEvent(method: String, params: Map<String, Any?>?) {
                callJsEvent(method, params)
            }
        }
    }

    // Forwards a BLE event to the page's BleChannelCallback function
    private fun callJsEvent(method: String, params: Map<String, Any?>? = null) {
        // params is serialised to a string before nesting. For method bleScanResultCallback with
        // {a=1}, the page receives {"method":"bleScanResultCallback","params":"{\"a\":1}"} and
        // must parse params again.
        val json = JSONObject(mapOf("method" to method, "params" to JSONObject(params ?: mapOf<String, Any?>()).toString())).toString()
        val jsBuilder = StringBuilder()
        jsBuilder.append("javascript:").append("BleChannelCallback").append("($json)")

        // With no attached webView the event is dropped.
        webView?.evaluateJavascript(jsBuilder.toString()) {}
    }

    @HybridMethod
    fun bleCancelConnection(jsCallProto: JsCallProto) {
        bleOperator.bleCancelConnection()
    }

    @HybridMethod
    fun bleConnect(jsCallProto: JsCallProto) {
        bleOperator.bleConnect()
    }

    @HybridMethod
    fun bleRead(jsCallProto: JsCallProto) {
        bleOperator.bleRead()
    }

    @HybridMethod
    fun bleScanWithConfig(jsCallProto: JsCallProto) {
        val activity = activity
        // Without an activity no scan is started and nothing is reported.
        if (activity != null) {
            bleOperator.bleScanWithConfig(activity, JsonUtil.fromJson(jsCallProto.model, Map::class.java))
        }
    }

    @HybridMethod
    @Throws(IOException::class)
    fun bleWriteData(jsCallProto: JsCallProto) {
        bleOperator.bleWriteData(JsonUtil.fromJson(jsCallProto.model, Map::class.java))
    }
}

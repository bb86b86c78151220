/*
 * Exposes JS-callable methods that create, reposition, update and release native views hosted in
 * the web page's hybrid layout, and that send touch events to them. Each method hands the raw JS
 * model string to the WebNativeHybridLayout found by id in the current activity. If there is no
 * activity or no such layout, the call is dropped and nothing is sent back to JS. Only
 * updateNativeView answers JS, through a callback carrying the update's result.
 */
package com.cytavel.hb.web.obnolix.core

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.hb.web.R
import org.json.JSONObject

/**
 * JS calls these methods under the service name "HbObnoLixBridge"; each acts on the layout found
 * in the current activity.
 */
@HybridService(name = "HbObnoLixBridge")
class HbObnoLixBridgeService : BaseHybridService() {
    @JvmField
    val TAG = "HbObnoLixBridgeService"


    @HybridMethod
    fun createNativeView(jsCallProto: JsCallProto) {
        runOnWebNativeHybridLayout {
            it.createNativeView(jsCallProto.model)
        }
    }

    @HybridMethod
    fun updateNativeViewPosition(jsCallProto: JsCallProto) {
        runOnWebNativeHybridLayout {
            it.refreshNativeViewPosition(jsCallProto.model)
        }
    }

    @HybridMethod
    fun releaseNativeView(jsCallProto: JsCallProto) {

        try {
            // The model must be a JSON object with a string viewId. A parse error or a missing key
            // is caught and printed, and no view is released.
            val jsonObject = JSONObject(jsCallProto.model)
            //{
            //	"viewId": "10",
            //}
            val viewId = jsonObject.getString("viewId")
            runOnWebNativeHybridLayout {
                it.releaseNativeView(viewId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @HybridMethod
    fun updateNativeView(jsCallProto: JsCallProto) {
        try {
            runOnWebNativeHybridLayout {
                it.updateNativeView(jsCallProto.model, object : NativeViewFactory.NativeViewCallback {
                    override fun onResult(result: NativeViewUpdateResult?) {
                        // A null result sends neither ok nor fail, so the JS callback for this
                        // callbackId never fires.
                        result ?: return
                        if (result.success) {
                            jsCallbackHandler.callbackOk(result.data, jsCallProto.callbackId)
                        } else {
                            jsCallbackHandler.callbackFail(result.data, result.msg, jsCallProto.callbackId)
                        }
                    }

                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @HybridMethod
    fun dispatchTouchToNativeView(jsCallProto: JsCallProto) {
        try {
            runOnWebNativeHybridLayout {
                it.dispatchTouchEvents(jsCallProto.model)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * The layout is looked up on every call rather than cached, so it follows whichever activity
     * is current. A missing activity or layout skips the action silently.
     */
    private fun runOnWebNativeHybridLayout(action: (webNativeHybridLayout: WebNativeHybridLayout) -> Unit) {
        val context = activity
        context?.apply {
            val layout = findViewById<WebNativeHybridLayout>(R.id.webNativeHybridLayout)
            layout?.apply {
                action.invoke(this)
            }
        }

    }


}

/*
 * Exposes a JavaScript-callable method, registered under the service name "Web_NavBar", that opens
 * a URL in AntomBarActivity. openWebPage parses the call's JSON model and reads "normalUrl".
 * openWebPageImpl starts the activity and picks the success or failure callback. The replies go
 * through jsCallbackHandler.callbackOk with the call's callbackId and carry "isExist" and
 * "success" as the strings "true" or "false", not booleans.
 */
package com.cytavel.anole.web.gmap.bridge

import android.text.TextUtils
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.anole.web.gmap.AntomBarActivity
import org.json.JSONObject

@HybridService(name = "Web_NavBar")
class HBWebViewBridge : BaseHybridService() {

    /**
     * onSuccess runs only after startActivity returns without throwing; any exception from
     * building or starting the intent is printed and turned into onFailed.
     */
    private fun openWebPageImpl(url: String, onSuccess: () -> Unit, onFailed: () -> Unit) {
        try {
            val intent = android.content.Intent(activity, AntomBarActivity::class.java)
            intent.putExtra("key_url", url)
            intent.putExtra("key_title", "Antom")
            activity.startActivity(intent)
            onSuccess.invoke()
        } catch (e: Exception) {
            e.printStackTrace()
            onFailed.invoke()
        }
    }

    @HybridMethod
    fun openWebPage(jsCallProto: JsCallProto) {
        // A destroyed activity gets no reply at all, so the page's callback for this call never
        // fires.
        if (activity.isDestroyed) return
        try {
            val json = JSONObject(jsCallProto.model)
            val url = json.optString("normalUrl")
            // optString yields an empty string when "normalUrl" is absent, so a missing URL also
            // lands here and reports isExist "false".
            if (TextUtils.isEmpty(url)) {
                JSONObject().apply {
                    put("isExist", "false")
                    put("success", "false")
                    jsCallbackHandler.callbackOk(this, jsCallProto.callbackId)
                }
                return
            }
            openWebPageImpl(
                url = url,
                onSuccess = {
                    JSONObject().apply {
                        put("isExist", "true")
                        put("success", "true")
                        jsCallbackHandler.callbackOk(this, jsCallProto.callbackId)
                    }
                },
                onFailed = {
                    JSONObject().apply {
                        put("isExist", "true")
                        put("success", "false")
                        jsCallbackHandler.callbackOk(this, jsCallProto.callbackId)
                    }
                }
            )
        } catch (e: Exception) {
            // Malformed model JSON ends up here and reports isExist "true" with success "false",
            // the same as a failed launch.
            e.printStackTrace()
            JSONObject().apply {
                put("isExist", "true")
                put("success", "false")
                jsCallbackHandler.callbackOk(this, jsCallProto.callbackId)
            }
        }
    }
}

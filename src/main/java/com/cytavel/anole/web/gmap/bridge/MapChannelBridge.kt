/*
 * Forwards map events from native code to a page in a WebView by calling a global JavaScript
 * function with a JSON event object. Each notify method picks an event name and optional
 * parameters, and callJsEvent builds and runs the script; with a null WebView nothing runs.
 */
package com.cytavel.anole.web.gmap.bridge

import android.util.Log
import android.webkit.WebView
import org.json.JSONObject

class MapChannelBridge(
    private val webView: WebView?
) {

    /**
     * Names the JavaScript function the script calls; it also serves as the log tag.
     */
    @JvmField
    val callbackName = "MapChannelCallback"

    fun notifyMapInitComplete() {
        callJsEvent("mapInitComplete")
    }

    fun notifyMapViewBeginMove() {
        callJsEvent("mapViewBeginMoveCallback")
    }

    fun notifyMapViewMoving() {
        callJsEvent("mapViewMovingCallback")
    }

    fun notifyMapViewEndMove(isUserAction: Boolean) {
        callJsEvent("mapViewEndMoveCallback", mapOf(
            "isUserAction" to isUserAction
        ))
    }

    fun notifyMarkerSelected(markerId: String, tag: String) {
        callJsEvent("mapViewMarkerDidSelected", mapOf(
            "id" to markerId,
            "type" to tag
        ))
    }

    fun notifyPolygonSelected(id: String, type: String) {
        callJsEvent("mapViewPolygonDidSelected", mapOf(
            "id" to id,
            "type" to type
        ))
    }

    fun notifyBaseMapClick() {
        callJsEvent("mapViewBaseMapClick")
    }

    private fun callJsEvent(method: String, params: Map<String, Any>? = null) {
        Log.d(callbackName, "callJsEvent: $method")
        // Params are encoded as a JSON string inside the event, so notifyMapViewEndMove(true)
        // sends {"method":"mapViewEndMoveCallback","params":"{\"isUserAction\":true}"} and the
        // page must parse params again; null params become "{}".
        val eventJson = JSONObject(mapOf(
            "method" to method,
            "params" to JSONObject(params.orEmpty()).toString()
        )).toString()
        val jsCode = StringBuilder().apply {
            append("javascript:")
            append(callbackName)
            append("($eventJson)")
        }.toString()
        webView?.evaluateJavascript(jsCode) { onJsResult(it) }
    }

    private fun onJsResult(result: String) {
        // 未使用
    }
}

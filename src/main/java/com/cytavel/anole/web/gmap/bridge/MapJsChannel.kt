/*
 * Pushes map events from native code into the page by calling the JavaScript function named by
 * channelName. Each notify method passes an event name and optional parameters to callJsEvent,
 * which builds the payload and evaluates it in the page. When webView is null, events are dropped
 * without error.
 */
package com.cytavel.anole.web.gmap.bridge

import android.util.Log
import android.webkit.WebView
import org.json.JSONObject

class MapJsChannel(private val webView: WebView?) {
    @JvmField
    val channelName = "MapChannelCallback"

    private fun onJsResult(result: String) {
    }

    private fun callJsEvent(method: String, params: Map<String, Any?>?) {
        Log.d(channelName, "callJsEvent: $method")
        // params is serialized to a string before nesting, so the page gets e.g.
        // {"method":"mapViewEndMoveCallback","params":"{\"isUserAction\":true}"} and must parse
        // params again; null params become "{}".
        val jsCode = JSONObject(
            mapOf(
                "method" to method,
                "params" to JSONObject(params ?: emptyMap<String, Any?>()).toString()
            )
        ).toString()

        // Produces a script such as javascript:MapChannelCallback({...}).
        val script = java.lang.StringBuilder("javascript:").append(channelName)
        script.append("($jsCode)")
        // The value returned by the page is handed to onJsResult, which does nothing with it.
        webView?.evaluateJavascript(script.toString()) {
            onJsResult(it)
        }
    }

    /**
     * 地图初始化完成了
     */
    fun notifyMapInitComplete() {
        callJsEvent("mapInitComplete", null)
    }

    // 空白地图事件
    fun notifyBaseMapClick() {
        callJsEvent("mapViewBaseMapClick", null)
    }

    // 开始移动
    fun notifyBeginMove() {
        callJsEvent("mapViewBeginMoveCallback", null)
    }

    // 结束移动
    fun notifyEndMove(isUserAction: Boolean) {
        callJsEvent("mapViewEndMoveCallback", mapOf("isUserAction" to isUserAction))
    }

    // 移动
    fun notifyMoving() {
        callJsEvent("mapViewMovingCallback", null)
    }


    // Marker 被点击了
    fun notifyMarkerSelected(markerId: String, tag: String) {
        callJsEvent("mapViewMarkerDidSelected", mapOf("id" to markerId, "type" to tag))
    }


    // 多边形被点击
    fun notifyPolygonSelected(id: String, type: String) {
        callJsEvent("mapViewPolygonDidSelected", mapOf("id" to id, "type" to type))
    }


}

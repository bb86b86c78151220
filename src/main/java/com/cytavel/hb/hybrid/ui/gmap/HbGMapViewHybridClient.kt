/*
 * Supplies a map view to a web page through the bridge and runs the page's map commands on it.
 * createView merges the caller's JSON into default options, builds the view through HBFMapManager,
 * and forwards map events to the page with channel.notifyNative. loadView parses a {method,
 * params} command, rewrites marker-draw params, and passes the command to HBMapApiHandler.
 * ApiCallbackAdapter and respond send the result back to the page. A main-looper handler and the
 * mapLoaded flag are shared: createView arms a 3-second fallback that reloads the page without the
 * map, and onMapLoaded cancels it.
 */
package com.cytavel.hb.hybrid.ui.gmap

import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.View
import androidx.lifecycle.Lifecycle
import app.logging.AppLog
import com.google.gson.Gson
import com.cytavel.fmap.protocol.map.FMap_Source
import com.cytavel.fmap.protocol.map.HBFMapManager
import com.cytavel.fmap.protocol.map.IHBFMapBaseView
import com.cytavel.fmap.protocol.map.api.HBMapApiHandler
import com.cytavel.fmap.protocol.map.listener.HBFMapListener
import com.cytavel.fmap.protocol.map.listener.IHBFMapSendActionToFlutter
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.obnolix.core.NativeViewFactory
import com.cytavel.hb.web.obnolix.core.NativeViewUpdateResult
import com.cytavel.hb.web.obnolix.core.WebBridge
import com.cytavel.hb.web.ubt.UbtScene
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/**
 * 切换map相关逻辑
 */
internal class HbGMapViewHybridClient(
    private val channel: WebBridge,
    private val isReloadEnabled: Boolean,
    private val beforeReloadWithDisableMapAction: () -> Unit,
) : NativeViewFactory {

    @JvmField
    val logTag = "HbGMapViewHybridClient"

    /**
     * A single lazy Gson serializes both rewritten marker payloads and command results.
     */
    private val gson by lazy { Gson() }

    /**
     * This handler only ever holds the fallback reload task, so removeCallbacksAndMessages(null)
     * cancels exactly that task.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Becomes true on the first onMapLoaded event and is never reset; bindView reads it to replay
     * that event.
     */
    private val mapLoaded = AtomicBoolean(false)

    /**
     * Set by createView and cleared by release. loadView and bindView do nothing useful while it
     * is null.
     */
    private var mapView: IHBFMapBaseView? = null

    /**
     * 用 HBMapApiHandler 把 params 解析成 MopedMapMarkBean，深拷贝，再序列化回 json 返回
     */
    private fun transformPayload(method: String, payload: String): String {
        // Only marker drawing is rewritten; every other command's params pass through untouched.
        if (method != "fk_marker_draw") {
            return payload
        }
        // Any parse or copy failure falls back to the raw payload, so the command is still
        // dispatched.
        return try {
            val beans = HBMapApiHandler.getParamList(
                payload,
                com.cytavel.fmap.protocol.map.beans.marker.MopedMapMarkBean::class.java
            )
            if (beans.isEmpty()) {
                payload
            } else {
                val copies = beans.map { bean ->
                    copyMarkBean(bean)
                }
                // The result is a JSON array of the copies, whose click areas are now in pixels.
                gson.toJson(copies)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            payload
        }
    }

    /**
     * Builds new marker, text style, icon and layout objects and new map and list containers.
     * Other values, such as colorLists, are assigned as the same references. The click area is the
     * only value that changes: it is converted from dp to px.
     */
    private fun copyMarkBean(src: com.cytavel.fmap.protocol.map.beans.marker.MopedMapMarkBean): com.cytavel.fmap.protocol.map.beans.marker.MopedMapMarkBean {
        val dst = com.cytavel.fmap.protocol.map.beans.marker.MopedMapMarkBean()
        dst.id = src.id
        dst.tag = src.tag
        dst.text = src.text
        if (src.textStyle != null) {
            val textStyle = com.cytavel.fmap.protocol.map.common.MopedMapTextCommonStyle()
            textStyle.textSize = src.textStyle.textSize
            textStyle.boldBounds = src.textStyle.boldBounds
            textStyle.colorLists = src.textStyle.colorLists
            textStyle.colorTextBounds = src.textStyle.colorTextBounds
            dst.textStyle = textStyle
        }

        dst.infoWindowBgIcon = src.infoWindowBgIcon
        dst.maxTextLine = src.maxTextLine
        dst.iconPath = src.iconPath?.let { copyIconBean(it) }
        dst.defaultIconPath =
            src.defaultIconPath?.let { copyIconBean(it) }
        dst.selectedIconPath =
            src.selectedIconPath?.let { copyIconBean(it) }
        dst.customInfoWindow =
            src.customInfoWindow?.let { copyIconBean(it) }
        if (src.customInfoWindowClickArea != null) {
            val rect =
                com.cytavel.fmap.protocol.map.common.bean.MopedMapRectangleBean()

            // Example: startX 20 at density 2.75 gives 55.0, stored as 55.
            rect.startX = dpToPx(src.customInfoWindowClickArea.startX)
            rect.startY = dpToPx(src.customInfoWindowClickArea.startY)
            rect.endX = dpToPx(src.customInfoWindowClickArea.endX)
            rect.endY = dpToPx(src.customInfoWindowClickArea.endY)
            dst.customInfoWindowClickArea = rect
        }
        dst.lat = src.lat
        dst.lng = src.lng
        dst.anchorX = src.anchorX
        dst.anchorY = src.anchorY
        dst.zIndex = src.zIndex
        dst.isInfoWindowEnable = src.isInfoWindowEnable
        dst.isClickable = src.isClickable
        dst.isShowAnim = src.isShowAnim
        dst.animType = src.animType
        dst.isSelected = src.isSelected
        if (src.dataBundle != null) {
            dst.dataBundle = HashMap(src.dataBundle)
        }
        if (src.obj != null) {
            dst.obj = HashMap(src.obj)
        }
        return dst
    }

    private fun copyIconBean(src: com.cytavel.fmap.protocol.map.common.bean.MopedMapIConBean): com.cytavel.fmap.protocol.map.common.bean.MopedMapIConBean {
        val dst = com.cytavel.fmap.protocol.map.common.bean.MopedMapIConBean()
        dst.type = src.type
        dst.width = src.width
        dst.height = src.height
        dst.path = src.path
        dst.resId = src.resId
        if (src.imageByteList != null) {
            dst.imageByteList = ArrayList(src.imageByteList)
        }
        dst.localLayout = src.localLayout?.let { copyLocalLayoutBean(it) }
        return dst
    }

    private fun copyLocalLayoutBean(src: com.cytavel.fmap.protocol.map.common.bean.MopedMapLocalLayoutBean): com.cytavel.fmap.protocol.map.common.bean.MopedMapLocalLayoutBean {
        val dst = com.cytavel.fmap.protocol.map.common.bean.MopedMapLocalLayoutBean()
        dst.resId = src.resId
        if (src.paramsJson != null) {
            dst.paramsJson = HashMap(src.paramsJson)
        }
        return dst
    }

    /**
     * Uses the system display metrics, not the view's context, and truncates toward zero: 3 dp at
     * density 2.625 gives 7.875, which becomes 7.
     */
    private fun dpToPx(dpValue: Int): Int {
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpValue.toFloat(),
            Resources.getSystem().displayMetrics
        )

        return px.toInt()
    }

    private fun respond(method: String, callback: NativeViewFactory.NativeViewCallback, o: Any?) {
        // The zoom query returns the map's "zoomlevel" value as a bare string, so {"zoomlevel":
        // 15.0} becomes "15.0". The result is null when o is not a map or has no such key.
        if (method == "fk_map_get_curr_level") {
            // 直接返回缩放级别
            val mapData = o as? Map<String, Any?>
            val zoomLevel = mapData?.get("zoomlevel")
            callback.onResult(NativeViewUpdateResult(true, zoomLevel?.toString(), null))
        } else {
            // 其他方法序列化为 json 返回
            val resultJson = try {
                // A null result yields a null JSON string; success is reported as true in every
                // case.
                o?.let {
                    gson.toJson(it)
                }
            } catch (e: Exception) {
                o.toString()
            }
            callback.onResult(NativeViewUpdateResult(true, resultJson, null))
        }
    }

    /**
     * Bridges the map API callback to the page callback. It keeps the method name so respond can
     * pick the output format. With a null page callback the result is dropped.
     */
    private class ApiCallbackAdapter(
        private val callback: NativeViewFactory.NativeViewCallback?,
        private val client: HbGMapViewHybridClient,
        private val method: String,
    ) : IHBMapApiCallback {
        override fun onResult(o: Any?) {
            callback?.let {
                client.respond(method, it, o)
            }
        }
    }

    private fun reloadWithDisableMap() {
        // Does nothing unless reload was enabled at construction.
        if (!isReloadEnabled) {
            return
        }
        beforeReloadWithDisableMapAction.invoke()
        // Asks the page to run its own window function keyed by the bridge's request id.
        channel.evaluateJavascript(this, { requestId ->
            "javascript:window['RealForceLowMap_$requestId']()"
        }, null)
        // Reports the automatic downgrade, using an empty map when the channel has no web info.
        HbWebContainerManager.ubtDelegate()?.reportOffline(
            UbtScene.RealmHybridViewAutoLowMap,
            channel.webInfo ?: HashMap()
        )
    }

    /**
     * Resends onMapLoaded when the map finished loading before the view was bound, so the page
     * still receives it. If the map has not loaded yet, the listener in createView delivers the
     * event later.
     */
    override fun bindView(view: View?, viewName: String?) {
        if (view == null) {
            return
        }
        val mapView = mapView ?: return
        if (!mapLoaded.get()) {
            return
        }
        // 地图已加载时，绑定后补发 onMapLoaded 事件。
        channel.notifyNative(this@HbGMapViewHybridClient, "onMapLoaded", "")
    }

    /**
     * Every failure is answered with a NativeViewUpdateResult whose success flag is false,
     * followed by an early return, so the callback hears exactly once per early exit.
     */
    override fun loadView(data: String?, callback: NativeViewFactory.NativeViewCallback?) {
        if (data == null) {
            callback?.onResult(NativeViewUpdateResult(false, null, "updateView: data is null"))
            return
        }
        val mapView = mapView ?: run {
            callback?.onResult(NativeViewUpdateResult(false, null, "updateView: mapView is null"))
            return
        }
        val mapOpt = HBFMapManager.getMapOpt(FMap_Source.HB_F_MAP_GMAP.name) ?: run {
            callback?.onResult(NativeViewUpdateResult(false, null, "updateView: mapOpt is null"))
            return
        }
        val apiOpt = mapOpt.getApiOpt(mapView)
        val map = mapView.getMap()
        val context = mapView.context
        val method: String
        val payload: String
        try {
            val json = JSONObject(data)
            method = json.getString("method")
            // Missing params become an empty string rather than an error.
            val rawParams = json.optString("params", "")
            payload = transformPayload(method, rawParams)
        } catch (e: Throwable) {
            callback?.onResult(NativeViewUpdateResult(false, null, "updateView: bad payload"))
            return
        }
        AppLog.verboseWithTag(logTag, "updateView: $method")
        AppLog.verboseWithTag(logTag, "updateView: $payload")
        try {
            HBMapApiHandler.handler(
                context,
                map,
                method,
                payload,
                apiOpt,
                ApiCallbackAdapter(callback, this, method),
                false
            )
        } catch (e: Throwable) {
            // Errors are logged here and reported to the callback as a failed call.
            AppLog.verboseWithTag(logTag, "updateView handler error: ${Log.getStackTraceString(e)}")
            callback?.onResult(NativeViewUpdateResult(false, null, "updateView: handler error"))
        }
    }

    override fun createView(
        context: Context,
        lifecycle: Lifecycle?,
        jsonData: String?,
    ): View? {
        // Caller keys override these defaults.
        val defaultExtData = mutableMapOf<String, Any>(
            "channelId" to 1.0,
            "isEnableAndroidBizyScene" to true,
            "isMyLocationEnabled" to true,
            "isMoveToCurrLocation" to true
        )
        if (jsonData != null) {
            try {
                val jsonObject = JSONObject(jsonData)
                val iterator = jsonObject.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()

                    // Entries inside "ext" are flattened into the same map instead of nested. For
                    // example, {"zoom":12,"ext":{"isMyLocationEnabled":false}} yields zoom 12 and
                    // isMyLocationEnabled false. A key repeated at both levels keeps whichever
                    // value JSONObject iteration visits last.
                    if (key == "ext") {
                        val extValue = jsonObject.optJSONObject(key)
                        if (extValue != null) {
                            val extIterator = extValue.keys()
                            while (extIterator.hasNext()) {
                                val extKey = extIterator.next()
                                val value = extValue.get(extKey)
                                defaultExtData[extKey] = value
                            }
                        }
                        continue
                    }

                    val value = jsonObject.get(key)

                    defaultExtData[key] = value
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val mapOpt = HBFMapManager.getMapOpt(FMap_Source.HB_F_MAP_GMAP.name)
        // Without a map source, the fallback runs at once and no view is returned.
        if (mapOpt == null) {
            reloadWithDisableMap()
            return null
        }
        // 3秒未回调mapload，异常处理（直接刷新重新走降级）
        if (isReloadEnabled) {
            // Only onMapLoaded or release removes this task. Otherwise it fires even while
            // commands are being handled.
            handler.postDelayed({
                reloadWithDisableMap()
            }, 3000)
        }
        val mapView = mapOpt.createView(context, defaultExtData, HBFMapListener(
            context, 1.0, object : IHBFMapSendActionToFlutter {
                override fun doAction(value: Double, method: String) {
                    // 地图底图已经就绪时，清理降级兜底任务，避免后续已 attach 的实例被超时任务误刷新。
                    if (method == "onMapLoaded") {
                        mapLoaded.set(true)
                        // Clears the whole handler queue, which here holds only the fallback task.
                        handler.removeCallbacksAndMessages(null)
                    }
                    channel.notifyNative(this@HbGMapViewHybridClient, method, "")
                }

                // Events that carry data send it as JSON, or an empty string when o is null. This
                // overload does not touch mapLoaded.
                override fun doAction(value: Double, method: String, o: Any?) {
                    val jsonStr = o?.let { gson.toJson(it) }.orEmpty()
                    channel.notifyNative(this@HbGMapViewHybridClient, method, jsonStr)
                }
            }))
        this.mapView = mapView

        return mapView
    }

    override fun release() {
        // Cancels the pending fallback first, so a released view cannot trigger a page reload;
        // mapLoaded is left as it was.
        handler.removeCallbacksAndMessages(null)
        mapView?.dispose()
        mapView = null
    }

    override fun viewType(): String {
        // The type key the bridge uses to route views and commands to this factory.
        return "HbGMap"
    }
}

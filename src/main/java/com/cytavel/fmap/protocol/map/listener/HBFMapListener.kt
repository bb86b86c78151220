/*
 * Turns map events into named method calls on the IHBFMapSendActionToFlutter callback, each tagged
 * with this view's channelId. Camera and location events are packed into string-keyed maps, while
 * click events pass the marker bean or point through unchanged. The only state is lastCameraZoom,
 * which is read and updated only by onCameraChangeFinish to mark whether the zoom changed since
 * the last finished move.
 */
package com.cytavel.fmap.protocol.map.listener

import android.content.Context

import com.cytavel.fmap.protocol.map.beans.marker.MopedMapMarkBean
import com.cytavel.fmap.protocol.map.common.bean.HBLatLng

import java.util.HashMap

private const val METHOD_ON_MAP_LOADED = "onMapLoaded"
private const val METHOD_ON_MAP_TOUCH = "onMapTouch"
private const val METHOD_ON_MAP_CLICK = "onMapClick"
/**
 * These strings are the method names sent over the channel and must match exactly; this one starts
 * with a capital O.
 */
private const val METHOD_ON_MY_LOCATION_CHANGE = "OnMyLocationChange"
private const val METHOD_ON_CAMERA_CHANGE = "onCameraChange"

//地图移动结束转发
private const val METHOD_ON_CAMERA_CHANGE_FINISH = "onCameraChangeFinish"

/**
 * 地图点击 marker
 */
private const val METHOD_ON_MARK_CLICK = "onMarkerClick"

/**
 *  icon上方的InfoWindow点击
 */
private const val METHOD_ON_MARKER_INFOWINDOW_CLICK = "onMarkerInfoWindowClick"

/**
 * dart 网关类， 和 plugin 胶水代码
 */
class HBFMapListener(
    private var context: Context?,
    private var channelId: Double,
    private var callback: IHBFMapSendActionToFlutter
) {

    //上一次移动后地图比例尺
    private var lastCameraZoom: Float? = null

    public fun onCameraChange(target: HBLatLng, zoom: Float) {
        val map = mutableMapOf<String, Any>()
        map["target"] = target
        map["zoom"] = zoom
        map["eventType"] = 0

        callback.doAction(channelId, METHOD_ON_CAMERA_CHANGE, map)
    }

    /**
     * 地图移动结束。此回调在地图发生移动，完成后触发。
     */
    public fun onCameraChangeFinish(target: HBLatLng, zoom: Float) {
        val map = mutableMapOf<String, Any>()

        map["target"] = target
        map["zoom"] = zoom
        // lastCameraZoom starts null, so the first finished move always gives 1; zoom 15f followed
        // by 15f again gives 1, then 2.
        val eventTypeNew = if (lastCameraZoom != zoom) 1 else 2
        lastCameraZoom = zoom

        //eventTypeNew：1 比例尺有变化，2 比例尺未变化
        map["eventType"] = 0
        // eventType stays 0 for both camera events, so only eventTypeNew tells whether the zoom
        // changed.
        map["eventTypeNew"] = eventTypeNew
        callback.doAction(channelId, METHOD_ON_CAMERA_CHANGE_FINISH, map)
    }

    fun onMapClick(latLng: HBLatLng) {
        callback.doAction(channelId, METHOD_ON_MAP_CLICK, latLng)
    }

    //点击
    fun onMarkerClick(mapMarkBean: MopedMapMarkBean): Boolean {
        callback.doAction(channelId, METHOD_ON_MARK_CLICK, mapMarkBean)
        // Returns true no matter what the callback does.
        return true
    }

    fun onMyLocationChange(lat: Double, lng: Double) {
        val map = mutableMapOf<String, Any>()

        map["latitude"] = lat
        map["longitude"] = lng

        callback.doAction(channelId, METHOD_ON_MY_LOCATION_CHANGE, map)
    }

    fun onTouch(action: HBTouchAction) {
        val map = HashMap<String, Any>()
        map["action"] = action.value
        callback.doAction(channelId, METHOD_ON_MAP_TOUCH, map)
    }

    /**
     * A null bean is forwarded as is through the overload that accepts nullable args.
     */
    fun onInfoWindowClick(bean: MopedMapMarkBean?) {
        callback.doAction(
            channelId,
            METHOD_ON_MARKER_INFOWINDOW_CLICK,
            bean
        )
    }

    /**
     * Sends no arguments, so it uses the two-parameter doAction overload.
     */
    fun onMapLoaded() {
        callback.doAction(channelId, METHOD_ON_MAP_LOADED)
    }
}

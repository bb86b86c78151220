/*
 * Declares the map events a map view reports: loading, camera movement and its end, clicks,
 * own-location changes, touches and info-window clicks.
 */
package com.cytavel.fmap.protocol.map.listener

import com.cytavel.fmap.protocol.map.beans.marker.MopedMapMarkBean
import com.cytavel.fmap.protocol.map.common.bean.HBLatLng

/**
 * 地图事件、用途
 */
interface IHBFMapListener {
    //地图加载结束事件
    fun onMapLoaded()

    //地图移动发生事件
    fun onCameraChange(target: HBLatLng, zoom: Float)

    //地图移动结束事件
    fun onCameraChangeFinish(target: HBLatLng, zoom: Float)

    //地图点击事件
    fun onMapClick(latLng: HBLatLng?)

    /**
     * Marker click; the Boolean result goes back to whoever reported the click.
     */
    fun onMarkerClick(mapMarkBean: MopedMapMarkBean): Boolean

    //用户位置变化监听
    fun onMyLocationChange(lat: Double, lng: Double)

    //地图触摸事件
    fun onTouch(action: HBTouchAction)

    /**
     * The bean may be null.
     */
    fun onInfoWindowClick(bean: MopedMapMarkBean?)
}

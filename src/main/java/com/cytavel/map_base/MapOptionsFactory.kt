/*
 * Turns a MapConfig into GoogleMapOptions for a Google map. The public create hands off to build,
 * which maps the display mode to a map type and copies the compass, control, gesture and
 * zoom-limit flags. It then adds a camera-target restriction and a starting camera, but only when
 * the config supplies bounds or a center. Java callers reach create as a static method of
 * MapOptionsFactory.
 */
@file:JvmName("MapOptionsFactory")

package com.cytavel.map_base

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLngBounds
import com.cytavel.MapDisplayMode
import com.cytavel.globalmap.googlemap.toLatLng
import config.MapConfig

/**
 * 创建 GoogleMapOptions（所有构造入参均在此处定义）
 */
fun create(config: MapConfig): GoogleMapOptions {
    return build(config)
}

private fun build(config: MapConfig): GoogleMapOptions {

    // Only SATELLITE gets satellite tiles. BUS, STANDARD_NIGHT and NORMAL share normal tiles, and
    // every other mode gets MAP_TYPE_NONE, which draws no base map.
    val mapType = when (config.displayMode) {
        MapDisplayMode.SATELLITE -> GoogleMap.MAP_TYPE_SATELLITE
        MapDisplayMode.BUS ,
        MapDisplayMode.STANDARD_NIGHT ,
    MapDisplayMode.NORMAL  -> GoogleMap.MAP_TYPE_NORMAL
        else       -> GoogleMap.MAP_TYPE_NONE
    }
    return GoogleMapOptions()
        //是否显示指南针
        .compassEnabled(config.showCompass)
        //设置是否开启缩放
        .zoomControlsEnabled(config.zoomControlsEnabled)
        // 是否允许用户缩放地图
        .zoomGesturesEnabled(config.zoomGesturesEnabled)
        // 启用后，允许用户通过滑动手势来移动视图的中心点。
        .scrollGesturesEnabled(config.scrollGesturesEnabled)
        // 启用后，允许用户在旋转或缩放手势过程中<strong>滑动</strong>
        // 通常情况下，当视图旋转或缩放时，滑动手势不会移动视图的中心点。启用此功能后，滑动手势在缩放或旋转时会有响应。
        .scrollGesturesEnabledDuringRotateOrZoom(config.scrollGesturesEnabledDuringRotateOrZoom)
        // 启用后，允许用户使用倾斜手势来更改视图的倾斜角度。
        .tiltGesturesEnabled(config.tiltGesturesEnabled)
        // 启用后，允许用户通过旋转手势顺时针或逆时针旋转地图。
        .rotateGesturesEnabled(config.rotateGesturesEnabled)
        //启用后，地图会在移动到地图上的一个标记后，在底部显示工具栏。
        //设置为 {@code true} 则开启地图工具栏，设置为 {@code false} 则关闭地图工具栏。
        .mapToolbarEnabled(config.mapToolbarEnabled)
        // 设置地图可以移动/放大的最大缩放级别
        .maxZoomPreference(config.maxZoomPreference)
        // 设置地图可以移动/缩小的最小缩放级别
        .minZoomPreference(config.minZoomPreference)
        // 设置地图类型
        .mapType(mapType)
        .also {
            // LatLngBounds.Builder.build throws when no point was included, so the restriction is
            // only added for a non-empty list. The result is the smallest box holding all points;
            // for example, two opposite corners give exactly that rectangle.
            if (config.bounds.isNotEmpty()) {
                var b = LatLngBounds.builder()
                config.bounds.forEach { b = b.include(it.toLatLng()) }
                it.latLngBoundsForCameraTarget(b.build())
            }
        }
        .also {
            // Without a center no camera is set, so config.zoom is ignored and the map opens at
            // its default position.
            val center = config.center
            if (center != null) {
                it.camera(CameraPosition.fromLatLngZoom(center.toLatLng(),
                    config.zoom
                ))
            }
        }
}

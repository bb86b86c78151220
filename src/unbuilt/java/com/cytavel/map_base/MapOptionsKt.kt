/*
 * Turns a MapConfig into GoogleMapOptions for a Google map. The display mode selects a numeric map
 * type, and the gesture, compass, toolbar and zoom-limit values are copied from the config.
 * Overlay points, if any, bound where the camera target may move, and an optional center sets the
 * initial camera. createOptions is the public entry point and only forwards to buildOptions.
 */
package com.cytavel.map_base

import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLngBounds
import com.cytavel.MapDisplayMode
import com.cytavel.globalmap.config.MapConfig
import com.cytavel.globalmap.googlemap.convertToGLatlng

fun createOptions(config: MapConfig): GoogleMapOptions = buildOptions(config)

private fun buildOptions(config: MapConfig): GoogleMapOptions {
    // These values match GoogleMap's MAP_TYPE_NORMAL (1), MAP_TYPE_SATELLITE (2) and MAP_TYPE_NONE
    // (0).
    val mapTypeNormal = 1
    val mapTypeSatellite = 2
    val mapTypeNone = 0 // MAP_TYPE_NONE = 0

    var mapType = mapTypeNone

    // NORMAL, BUS and STANDARD_NIGHT all render as a normal map. Any other mode except SATELLITE
    // gets MAP_TYPE_NONE, which shows no base tiles.
    when (config.displayMode) {
        MapDisplayMode.NORMAL,
        MapDisplayMode.BUS,
        MapDisplayMode.STANDARD_NIGHT -> {
            mapType = mapTypeNormal
        }
        MapDisplayMode.SATELLITE -> {
            mapType = mapTypeSatellite
        }
        else -> {
            mapType = mapTypeNone
        }
    }

    val options = GoogleMapOptions()
    options.compassEnabled(config.showCompass)
    options.zoomControlsEnabled(config.isZoomGesturesEnabled)
    options.zoomGesturesEnabled(config.isZoomGesturesEnabled)
    options.scrollGesturesEnabled(config.isScrollGesturesEnabled)
    options.scrollGesturesEnabledDuringRotateOrZoom(config.isScrollGesturesEnabled)
    options.tiltGesturesEnabled(config.isTiltGesturesEnabled)
    options.rotateGesturesEnabled(config.isRotateGesturesEnabled)
    options.mapToolbarEnabled(config.isIndoorEnabled)
    options.maxZoomPreference(config.maxZoom)
    options.minZoomPreference(config.minZoom)
    options.mapType(mapType)

    // The bounds grow to enclose every overlay point, and a single point pins the camera target to
    // that point. With no overlays no restriction is applied, because build() on an empty builder
    // throws.
    val boundsBuilder = LatLngBounds.builder()
    if (config.overlays.isNotEmpty()) {
        for (point in config.overlays) {
            boundsBuilder.include(point.convertToGLatlng())
        }
        val build = boundsBuilder.build()
        options.latLngBoundsForCameraTarget(build)
    }
    val centerPosition = config.centerPosition
    if (centerPosition != null) {
        // The center is paired with config.zoom. Without a center no camera is set, and the map
        // opens at its default position.
        val position = CameraPosition.fromLatLngZoom(centerPosition.convertToGLatlng(), config.zoom)
        options.camera(position)
    }

    return options
}

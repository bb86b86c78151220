/*
 * Turns a MapConfig into GoogleMapOptions for a Google map view. The public create call delegates
 * to one private builder. That builder maps the display mode to a map type and copies the UI and
 * gesture flags and zoom limits. It then optionally limits the camera target area and sets the
 * starting camera.
 */
package com.cytavel.globalmap.view

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLngBounds
import com.cytavel.MapDisplayMode
import com.cytavel.globalmap.config.MapConfig
import com.cytavel.globalmap.googlemap.convertToGLatlng

object MapOptionsFactory {

    fun create(config: MapConfig): GoogleMapOptions {
        return buildOptions(config)
    }

    private fun buildOptions(config: MapConfig): GoogleMapOptions {
        // NORMAL, STANDARD_NIGHT and BUS all share the normal map type; any mode not listed falls
        // back to MAP_TYPE_NONE.
        val mapType = when (config.displayMode) {
            MapDisplayMode.NORMAL -> GoogleMap.MAP_TYPE_NORMAL
            MapDisplayMode.STANDARD_NIGHT -> GoogleMap.MAP_TYPE_NORMAL
            MapDisplayMode.SATELLITE -> GoogleMap.MAP_TYPE_SATELLITE
            MapDisplayMode.BUS -> GoogleMap.MAP_TYPE_NORMAL
            else -> GoogleMap.MAP_TYPE_NONE
        }
        return GoogleMapOptions()
            .compassEnabled(config.showCompass)
            .zoomControlsEnabled(config.zoomControlsEnabled)
            .zoomGesturesEnabled(config.zoomGesturesEnabled)
            .scrollGesturesEnabled(config.scrollGesturesEnabled)
            .scrollGesturesEnabledDuringRotateOrZoom(config.scrollGesturesEnabledDuringRotateOrZoom)
            .tiltGesturesEnabled(config.tiltGesturesEnabled)
            .rotateGesturesEnabled(config.rotateGesturesEnabled)
            .mapToolbarEnabled(config.mapToolbarEnabled)
            .maxZoomPreference(config.maxZoom)
            .minZoomPreference(config.minZoom)
            .mapType(mapType)
            .also {
                // The bounds builder needs at least one point, so the camera target restriction is
                // only set when overlays exist; for example, two overlay points yield the smallest
                // box holding both.
                if (config.overlays.isNotEmpty()) {
                    var builder = LatLngBounds.builder()
                    config.overlays.forEach {
                        builder = builder.include(it.convertToGLatlng())
                    }
                    it.latLngBoundsForCameraTarget(builder.build())
                }

                config.centerPosition?.let { center ->
                    it.camera(CameraPosition.fromLatLngZoom(center.convertToGLatlng(), config.zoom))
                }
            }
    }
}

/*
 * Converts a MapConfig into GoogleMapOptions for the map view's constructor: compass, gesture,
 * toolbar and zoom settings, then optional camera bounds, start camera and map type.
 */
@file:JvmName("BosHLGMapViewKt")

package com.cytavel.fmap.gmap.globalmap

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLngBounds
import com.cytavel.MapDisplayMode
import com.cytavel.globalmap.googlemap.convertToGLatlng
import config.MapConfig

@Suppress("DEPRECATION")
internal fun MapConfig.toGmapOptions(): GoogleMapOptions = GoogleMapOptions().also { options ->
  options.compassEnabled(showCompass)
  options.zoomControlsEnabled(zoomControlsEnabled)
  options.zoomGesturesEnabled(zoomGesturesEnabled)
  options.scrollGesturesEnabled(scrollGesturesEnabled)
  options.scrollGesturesEnabledDuringRotateOrZoom(scrollGesturesEnabledDuringRotateOrZoom)
  options.tiltGesturesEnabled(tiltGesturesEnabled)
  options.rotateGesturesEnabled(rotateGesturesEnabled)
  options.mapToolbarEnabled(mapToolbarEnabled)
  options.maxZoomPreference(maxZoomPreference)
  options.minZoomPreference(minZoomPreference)
  // Bounds are applied only when there is at least one point, since building a LatLngBounds from
  // an empty builder throws.
  val builder = LatLngBounds.builder()
  if (bounds.isNotEmpty()) {
    bounds.forEach {
      builder.include(it.convertToGLatlng())
    }
    options.latLngBoundsForCameraTarget(builder.build())
  }
  // The start camera is set only when center is non-null, using that point and the configured
  // zoom.
  center?.apply {
    options.camera(CameraPosition.fromLatLngZoom(convertToGLatlng(), zoom))
  }
  // Night and bus modes fall back to the normal type; any mode other than these and satellite
  // shows no base map tiles.
  options.mapType(when(displayMode) {
    MapDisplayMode.NORMAL, MapDisplayMode.STANDARD_NIGHT, MapDisplayMode.BUS -> GoogleMap.MAP_TYPE_NORMAL
    MapDisplayMode.SATELLITE -> GoogleMap.MAP_TYPE_SATELLITE
    else -> GoogleMap.MAP_TYPE_NONE
  })
}

/*
 * Translates a MapConfig into GoogleMapOptions: the display mode picks the base map type, and
 * config flags set the controls, gestures and zoom limits. Optional bound points restrict the
 * camera target, and an optional center sets the starting camera.
 */
package map

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLngBounds
import com.cytavel.MapDisplayMode
import com.cytavel.globalmap.googlemap.toLatLng
import mapconfig.MapConfig

private fun buildGoogleMapOptions(config: MapConfig): GoogleMapOptions {
    // NORMAL, STANDARD_NIGHT and BUS share the normal type; any mode other than these or SATELLITE
    // gets MAP_TYPE_NONE, which shows no base tiles.
    val mapType = when (config.displayMode) {
        MapDisplayMode.NORMAL,
        MapDisplayMode.STANDARD_NIGHT,
        MapDisplayMode.BUS -> GoogleMap.MAP_TYPE_NORMAL

        MapDisplayMode.SATELLITE -> GoogleMap.MAP_TYPE_SATELLITE
        else -> GoogleMap.MAP_TYPE_NONE
    }

    val googleMapOptions = GoogleMapOptions()
        .compassEnabled(config.showCompass)
        .zoomControlsEnabled(config.zoomControls)
        .zoomGesturesEnabled(config.zoomGestures)
        .scrollGesturesEnabled(config.scrollGestures)
        .scrollGesturesEnabledDuringRotateOrZoom(config.scrollGesturesDuringRotateOrZoom)
        .tiltGesturesEnabled(config.tiltGestures)
        .rotateGesturesEnabled(config.rotateGestures)
        .mapToolbarEnabled(config.mapToolbar)
        .maxZoomPreference(config.maxZoom)
        .minZoomPreference(config.minZoom)
        .mapType(mapType)

    var builder: LatLngBounds.Builder = LatLngBounds.builder()
    // Bounds are built only when there is at least one point, since an empty LatLngBounds builder
    // cannot build; points (1,1) and (3,4) keep the camera target inside that box.
    if (config.boundPoints.isNotEmpty()) {
        config.boundPoints.forEach {
            builder = builder.include(it.toLatLng())
        }
        googleMapOptions.latLngBoundsForCameraTarget(builder.build())
    }

    config.center?.let {
        googleMapOptions.camera(
            CameraPosition.fromLatLngZoom(it.toLatLng(), config.zoom)
        )
    }

    return googleMapOptions
}

fun toGoogleMapOptions(config: MapConfig): GoogleMapOptions {
    return buildGoogleMapOptions(config)
}

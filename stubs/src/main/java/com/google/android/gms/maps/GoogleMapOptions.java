/*
 * Stand-in for the Google Maps SDK (play-services-maps, not served): how a map view starts.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class GoogleMapOptions {
    Boolean compassEnabled;
    Boolean zoomControlsEnabled;
    Boolean zoomGesturesEnabled;
    Boolean scrollGesturesEnabled;
    Boolean scrollGesturesEnabledDuringRotateOrZoom;
    Boolean tiltGesturesEnabled;
    Boolean rotateGesturesEnabled;
    Boolean mapToolbarEnabled;
    Float minZoomPreference;
    Float maxZoomPreference;
    int mapType = GoogleMap.MAP_TYPE_NORMAL;
    LatLngBounds latLngBoundsForCameraTarget;
    CameraPosition camera;
    Boolean liteMode;

    public GoogleMapOptions compassEnabled(boolean enabled) {
        compassEnabled = enabled;
        return this;
    }

    public GoogleMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        return this;
    }

    public GoogleMapOptions zoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
        return this;
    }

    public GoogleMapOptions scrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
        return this;
    }

    public GoogleMapOptions scrollGesturesEnabledDuringRotateOrZoom(boolean enabled) {
        scrollGesturesEnabledDuringRotateOrZoom = enabled;
        return this;
    }

    public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
        return this;
    }

    public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
        return this;
    }

    public GoogleMapOptions mapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
        return this;
    }

    public GoogleMapOptions minZoomPreference(float zoom) {
        minZoomPreference = zoom;
        return this;
    }

    public GoogleMapOptions maxZoomPreference(float zoom) {
        maxZoomPreference = zoom;
        return this;
    }

    public GoogleMapOptions mapType(int mapType) {
        this.mapType = mapType;
        return this;
    }

    public GoogleMapOptions latLngBoundsForCameraTarget(LatLngBounds bounds) {
        latLngBoundsForCameraTarget = bounds;
        return this;
    }

    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public GoogleMapOptions liteMode(boolean enabled) {
        liteMode = enabled;
        return this;
    }

    public CameraPosition getCamera() {
        return camera;
    }

    public int getMapType() {
        return mapType;
    }

    public Float getMinZoomPreference() {
        return minZoomPreference;
    }

    public Float getMaxZoomPreference() {
        return maxZoomPreference;
    }

    public LatLngBounds getLatLngBoundsForCameraTarget() {
        return latLngBoundsForCameraTarget;
    }
}

/*
 * Stand-in for the Google Maps SDK (play-services-maps, not served): the map's control and gesture
 * switches, kept as set.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean compass = true;
    private boolean zoomControls;
    private boolean zoomGestures = true;
    private boolean scrollGestures = true;
    private boolean scrollDuringRotateOrZoom = true;
    private boolean tiltGestures = true;
    private boolean rotateGestures = true;
    private boolean mapToolbar = true;
    private boolean myLocationButton = true;
    private boolean indoorLevelPicker = true;

    public boolean isCompassEnabled() {
        return compass;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGestures;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGestures;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public boolean isScrollGesturesEnabledDuringRotateOrZoom() {
        return scrollDuringRotateOrZoom;
    }

    public void setScrollGesturesEnabledDuringRotateOrZoom(boolean enabled) {
        scrollDuringRotateOrZoom = enabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGestures;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGestures;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbar;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButton;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public boolean isIndoorLevelPickerEnabled() {
        return indoorLevelPicker;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPicker = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
        scrollGestures = enabled;
        tiltGestures = enabled;
        rotateGestures = enabled;
    }
}

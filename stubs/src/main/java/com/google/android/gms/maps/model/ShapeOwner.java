/*
 * Stand-in for the Google Maps SDK (play-services-maps, not served): what a marker or shape asks
 * of the map that holds it (not an SDK type; the map stand-in implements it).
 */
package com.google.android.gms.maps.model;

public interface ShapeOwner {
    void removeShape(Object shape);

    void showInfoWindow(Marker marker);

    void hideInfoWindow(Marker marker);

    boolean isInfoWindowShown(Marker marker);
}

/*
 * Stand-in for the Google Maps SDK (play-services-maps, not served): makes camera changes.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((c, w, h, d) -> position);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((c, w, h, d) -> new CameraPosition(latLng, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((c, w, h, d) -> new CameraPosition(latLng, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1f);
    }

    public static CameraUpdate zoomBy(float amount) {
        return new CameraUpdate((c, w, h, d) -> new CameraPosition(c.target, c.zoom + amount, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((c, w, h, d) -> new CameraPosition(c.target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        return new CameraUpdate((c, w, h, d) -> {
            double world = Mercator.worldSize(c.zoom, d);
            double x = Mercator.x(c.target.longitude) + xPixel / world;
            double y = Mercator.y(c.target.latitude) + yPixel / world;
            return new CameraPosition(Mercator.latLng(x, y), c.zoom, c.tilt, c.bearing);
        });
    }

    /** Needs a laid-out map: with a map of size 0 it throws IllegalStateException, as the SDK does. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((c, w, h, d) -> {
            if (w <= 0 || h <= 0) {
                throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): "
                        + "Map size can't be 0. Most likely, layout has not yet occured for the map view.");
            }
            return fit(bounds, w, h, padding, d, c);
        });
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((c, w, h, d) -> fit(bounds, width, height, padding, d, c));
    }

    private static CameraPosition fit(LatLngBounds bounds, int w, int h, int padding, float density,
                                      CameraPosition c) {
        double west = Mercator.x(bounds.southwest.longitude);
        double east = Mercator.x(bounds.northeast.longitude);
        if (east < west) east += 1.0;
        double north = Mercator.y(bounds.northeast.latitude);
        double south = Mercator.y(bounds.southwest.latitude);
        double spanX = Math.max(east - west, 1e-12);
        double spanY = Math.max(south - north, 1e-12);
        double availW = Math.max(1, w - 2 * padding);
        double availH = Math.max(1, h - 2 * padding);
        double zoomX = Math.log(availW / (256.0 * density * spanX)) / Math.log(2);
        double zoomY = Math.log(availH / (256.0 * density * spanY)) / Math.log(2);
        float zoom = (float) Math.min(zoomX, zoomY);
        LatLng center = Mercator.latLng((west + east) / 2.0 % 1.0, (north + south) / 2.0);
        return new CameraPosition(center, zoom, c.tilt, c.bearing);
    }
}

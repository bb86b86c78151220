/*
 * Stand-in for the Google Maps SDK (play-services-maps, not served): the Web Mercator arithmetic
 * the map stand-in uses for its projection and camera (not an SDK type). The world is
 * 256 dp * 2^zoom wide.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

final class Mercator {
    private Mercator() {
    }

    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2.0, zoom);
    }

    /** x of a longitude in [0, 1). */
    static double x(double lng) {
        return (lng + 180.0) / 360.0;
    }

    /** y of a latitude in [0, 1], 0 at the top. */
    static double y(double lat) {
        double clamped = Math.max(-85.05112878, Math.min(85.05112878, lat));
        double s = Math.sin(Math.toRadians(clamped));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double lng(double x) {
        return x * 360.0 - 180.0;
    }

    static double lat(double y) {
        double n = Math.PI - 2.0 * Math.PI * y;
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    static LatLng latLng(double x, double y) {
        return new LatLng(lat(y), lng(x));
    }
}

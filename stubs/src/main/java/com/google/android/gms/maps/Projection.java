/*
 * Stand-in for the Google Maps SDK (play-services-maps, not served): screen points and map points
 * of the map view, worked out from the camera (Web Mercator, no tilt or bearing) and the view size.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final float density;
    private final int[] padding;

    Projection(CameraPosition camera, int width, int height, float density, int[] padding) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
        this.padding = padding;
    }

    private double centerX() {
        return padding[0] + (width - padding[0] - padding[2]) / 2.0;
    }

    private double centerY() {
        return padding[1] + (height - padding[1] - padding[3]) / 2.0;
    }

    public Point toScreenLocation(LatLng location) {
        double world = Mercator.worldSize(camera.zoom, density);
        double dx = Mercator.x(location.longitude) - Mercator.x(camera.target.longitude);
        if (dx > 0.5) dx -= 1.0;
        if (dx < -0.5) dx += 1.0;
        double dy = Mercator.y(location.latitude) - Mercator.y(camera.target.latitude);
        return new Point((int) Math.round(centerX() + dx * world), (int) Math.round(centerY() + dy * world));
    }

    public LatLng fromScreenLocation(Point point) {
        double world = Mercator.worldSize(camera.zoom, density);
        double x = Mercator.x(camera.target.longitude) + (point.x - centerX()) / world;
        double y = Mercator.y(camera.target.latitude) + (point.y - centerY()) / world;
        x = ((x % 1.0) + 1.0) % 1.0;
        return Mercator.latLng(x, Math.max(0.0, Math.min(1.0, y)));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLngBounds bounds = new LatLngBounds(nearLeft, farRight);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}

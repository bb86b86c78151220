/*
 * Converts a HighlightCircle into a Google Maps CircleOptions. It copies the center, converted to
 * LatLng, along with the radius, stroke, fill, clickability and visibility. The circle's scale is
 * reused as the z-index. Each call builds and returns a new options object.
 */
package com.cytavel.globalmap.overlay.circle;

import com.google.android.gms.maps.model.CircleOptions;
import com.cytavel.globalmap.googlemap.LocationLatLngKt;

public final class CircleOptionsFactory {
    private static final CircleOptions buildCircleOptions(HighlightCircle circle) {
        CircleOptions options = new CircleOptions();
        options.center(LocationLatLngKt.toLatLng(circle.getCenter()));
        options.radius(circle.getRadius());
        options.strokeWidth(circle.getStrokeWidth());
        options.strokeColor(circle.getStrokeColor());
        options.fillColor(circle.getFillColor());
        options.clickable(circle.getClickable());
        options.visible(circle.getVisible());
        // Scale doubles as draw order, and Google Maps draws a higher z-index above a lower one.
        options.zIndex(circle.getScale());
        return options;
    }

    public static final CircleOptions toCircleOptions(HighlightCircle circle) {
        return buildCircleOptions(circle);
    }
}

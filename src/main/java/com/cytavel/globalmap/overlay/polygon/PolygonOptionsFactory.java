/*
 * Converts an HlPolygon into a Google Maps PolygonOptions. Each hole's GeoPoints are first
 * converted into a separate LatLng list. Stroke, fill, flags and the z-index, taken from scale,
 * are then copied. The outline points are added next, and each converted hole last. For example,
 * four outline points and one three-point hole give one four-vertex outline with one three-point
 * hole.
 */
package com.cytavel.globalmap.overlay.polygon;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.cytavel.globalmap.googlemap.LocationLatLngKt;

import geo.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class PolygonOptionsFactory {
    private static final PolygonOptions buildPolygonOptions(HlPolygon polygon) {
        List<List<LatLng>> mHoles = new ArrayList<>();
        for (List<GeoPoint> hole : polygon.getHoles()) {
            // collectionSizeOrDefault presizes the list to the hole's size when it is a
            // Collection, and to 10 otherwise.
            List<LatLng> holeLatLngs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(hole, 10));
            for (GeoPoint geoPoint : hole) {
                holeLatLngs.add(LocationLatLngKt.toLatLng(geoPoint));
            }
            mHoles.add(holeLatLngs);
        }
        PolygonOptions options = new PolygonOptions();
        options.strokeWidth(polygon.getStrokeWidth());
        options.strokeColor(polygon.getStrokeColor());
        options.strokeJointType(polygon.getStrokeJointType());
        options.fillColor(polygon.getFillColor());
        options.clickable(polygon.getClickable());
        options.visible(polygon.getVisible());
        options.geodesic(polygon.getGeodesic());
        options.zIndex(polygon.getScale());
        // The outline is added before the holes, and an empty points list yields an options object
        // with no vertices.
        List<GeoPoint> points = polygon.getPoints();
        List<LatLng> latLngs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(points, 10));
        for (GeoPoint point : points) {
            latLngs.add(LocationLatLngKt.toLatLng(point));
        }
        options.addAll(latLngs);
        // Each hole is added as its own ring, in the order getHoles returned.
        for (List<LatLng> hole : mHoles) {
            options.addHole(hole);
        }
        return options;
    }

    public static final PolygonOptions toPolygonOptions(HlPolygon polygon) {
        return buildPolygonOptions(polygon);
    }
}

/*
 * Converts a PolylineModel into a Google Maps PolylineOptions. It copies width, color, joint type,
 * flags and the z-index, taken from scale. It maps the integer start and end cap codes to Cap
 * objects. It maps the model's Dimensions list to a dash pattern, then adds the points converted
 * to LatLng. Cap and pattern conversion are private helpers. toPatternItems exposes the pattern
 * conversion alone.
 */
package com.cytavel.globalmap.overlay.polyline;

import com.google.android.gms.maps.model.ButtCap;
import com.google.android.gms.maps.model.Cap;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.android.gms.maps.model.SquareCap;
import com.cytavel.globalmap.googlemap.LocationLatLngKt;

import app.metrics.Dimensions;
import geo.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class PolylineOptionsFactory {
    /**
     * Code 0 gives a butt cap, 1 a round cap and 2 a square cap. Any other value, such as -1 or 5,
     * also falls back to a butt cap.
     */
    private static final Cap toCap(int type) {
        switch (type) {
            case 0:
                return new ButtCap();
            case 1:
                return new RoundCap();
            case 2:
                return new SquareCap();
            default:
                return new ButtCap();
        }
    }

    /**
     * A null list returns null, so the polyline's pattern is set to null. Otherwise each element
     * maps by level: 0 gives a Dash and 2 gives a Gap, each with length getScale(). Level 1 and
     * any unknown level give a Dot, which ignores scale. For example, levels [0, 2, 1] with scales
     * 20, 10 and 5 give Dash(20), Gap(10), Dot().
     */
    private static final List<PatternItem> convertPatterns(List<? extends Dimensions> list) {
        if (list == null) {
            return null;
        }
        List<PatternItem> items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (Dimensions dimensions : list) {
            switch (dimensions.getLevel()) {
                case 0:
                    items.add(new Dash(dimensions.getScale()));
                    break;
                case 1:
                    items.add(new Dot());
                    break;
                case 2:
                    items.add(new Gap(dimensions.getScale()));
                    break;
                default:
                    items.add(new Dot());
                    break;
            }
        }
        return items;
    }

    private static final PolylineOptions buildPolylineOptions(PolylineModel model) {
        PolylineOptions options = new PolylineOptions();
        options.width(model.getStrokeWidth());
        options.color(model.getStrokeColor());
        options.jointType(model.getJointType());
        options.clickable(model.getClickable());
        options.visible(model.getVisible());
        options.geodesic(model.getGeodesic());
        options.startCap(toCap(model.getStartCap()));
        options.endCap(toCap(model.getEndCap()));
        options.zIndex(model.getScale());
        // The pattern is set before points are added; the two settings do not depend on each
        // other.
        options.pattern(convertPatterns(model.getPattern()));
        List<GeoPoint> points = model.getPoints();
        List<LatLng> latLngs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(points, 10));
        for (GeoPoint point : points) {
            latLngs.add(LocationLatLngKt.toLatLng(point));
        }
        options.addAll(latLngs);
        return options;
    }

    /**
     * The raw List parameter is cast back to Dimensions per element inside the loop, so any other
     * element type throws ClassCastException.
     */
    public static final List toPatternItems(List list) {
        return convertPatterns(list);
    }

    public static final PolylineOptions toPolylineOptions(PolylineModel model) {
        return buildPolylineOptions(model);
    }
}

/*
 * Converts an HLMarker into a Google Maps MarkerOptions. It copies the position, rotation, alpha,
 * drag flag, icon, visibility and both anchors. The marker's scale becomes the z-index. Title and
 * snippet are copied from the optional string-pair model.
 */
package com.cytavel.globalmap.overlay.marker;

import com.google.android.gms.maps.model.MarkerOptions;
import com.cytavel.globalmap.googlemap.LocationLatLngKt;

import state.StringPair;

public final class MarkerOptionsFactory {
    private static final MarkerOptions buildMarkerOptions(HLMarker marker) {
        MarkerOptions options = new MarkerOptions();
        options.position(LocationLatLngKt.toLatLng(marker.getHlPosition()));
        options.rotation(marker.getHlRotation());
        options.alpha(marker.getHlAlpha());
        options.draggable(marker.isDragEnabled());
        options.icon(marker.getIconDescriptor());
        options.visible(marker.isVisible());
        options.zIndex(marker.getScale());
        // Anchors are fractions of the icon, so (0.5, 1.0) pins the bottom center of the icon to
        // the position.
        options.anchor(marker.getAnchorX(), marker.getAnchorY());
        options.infoWindowAnchor(marker.getInfoAnchorX(), marker.getInfoAnchorY());
        // The model's second string becomes the title and its first becomes the snippet, so the
        // order is crossed. A null model leaves both unset.
        StringPair model = marker.getModel();
        if (model != null) {
            options.title(model.getSecond());
            options.snippet(model.getFirst());
        }
        return options;
    }

    public static final MarkerOptions toMarkerOptions(HLMarker marker) {
        return buildMarkerOptions(marker);
    }
}

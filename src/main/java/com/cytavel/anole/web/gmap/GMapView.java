/*
 * Contract for a map screen that exposes a WebView, a native map container and a touch hot-zone
 * layout, together with the onShow and onHide visibility callbacks, a URL loader and a loaded
 * check. The getters are annotated nullable, so callers must check each result before use.
 * Overlays are drawn through the nested MapOverlayController from getOverlayController.
 */
package com.cytavel.anole.web.gmap;

import android.content.Context;
import android.webkit.WebView;

import com.cytavel.anole.web.gmap.entity.MarkerData;
import com.cytavel.anole.web.gmap.entity.PolyLineData;
import com.cytavel.anole.web.gmap.entity.PolygonData;
import com.cytavel.anole.web.gmap.view.HotZoneTouchLayout;
import com.cytavel.map_base.HBGMapContainView;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GMapView {
    public boolean isMapLoaded();

    @Nullable
    WebView getWebView();

    @Nullable
    MapOverlayController getOverlayController();

    void onShow();

    void onHide();

    @Nullable
    HotZoneTouchLayout getHotZoneLayout();

    void loadUrl(@NotNull String uri);

    @Nullable
    HBGMapContainView getMapView();

    /**
     * Overlay operations on the map: markers, polylines and polygons are added as nullable lists
     * and removed one at a time by uuid, while clearAll, clearRoutes, showRoutes and hideRoutes
     * take no identifier.
     */
    public interface MapOverlayController {
        void removeMarker(@NotNull String uuid);

        void removePolyline(@NotNull String uuid);

        void addMarkers(@NotNull Context context, @Nullable List<MarkerData> markers);

        void clearAll();

        void addPolygons(@Nullable List<PolygonData> polygons);

        void removePolygon(@NotNull String uuid);

        void showMarkers(@Nullable List<MarkerData> markers);

        void clearRoutes();

        void showRoutes();

        void hideRoutes();

        void addPolylines(@Nullable List<PolyLineData> polylines);
    }
}

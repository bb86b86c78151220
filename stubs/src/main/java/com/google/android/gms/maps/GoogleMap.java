/*
 * Stand-in for the Google Maps SDK (play-services-maps, not served). The map is a renderer, so this
 * stand-in draws nothing: it keeps the model the code reads back (markers, polylines, polygons,
 * circles, the camera, the map type and style, the UI settings), works out the projection and the
 * visible region from the camera and the view size, and fires the listeners when the camera moves
 * (moveCamera at once, animateCamera on the next turn of the main looper, gestures on the view)
 * and when the view is tapped (markers, shapes, info windows, the base map). See MapView.
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.ShapeOwner;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap implements ShapeOwner {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final int[] padding = new int[4];
    private int nextId;
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    private float minZoomPreference = MIN_ZOOM;
    private float maxZoomPreference = MAX_ZOOM;
    private LatLngBounds cameraTargetBounds;
    private int mapType = MAP_TYPE_NORMAL;
    private MapStyleOptions style;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private boolean indoorEnabled = true;
    private boolean buildingsEnabled = true;
    private LocationSource locationSource;
    private Location myLocation;
    private Runnable pendingAnimation;
    private CancelableCallback pendingCallback;
    private Marker infoWindowMarker;
    private View infoWindowView;
    private boolean loaded;

    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraMoveCanceledListener cameraMoveCanceledListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnInfoWindowCloseListener infoWindowCloseListener;
    private OnCircleClickListener circleClickListener;
    private OnPolygonClickListener polygonClickListener;
    private OnPolylineClickListener polylineClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(MapView view, GoogleMapOptions options) {
        this.view = view;
        if (options != null) {
            mapType = options.mapType;
            if (options.minZoomPreference != null) minZoomPreference = options.minZoomPreference;
            if (options.maxZoomPreference != null) maxZoomPreference = options.maxZoomPreference;
            cameraTargetBounds = options.latLngBoundsForCameraTarget;
            if (options.compassEnabled != null) uiSettings.setCompassEnabled(options.compassEnabled);
            if (options.zoomControlsEnabled != null) uiSettings.setZoomControlsEnabled(options.zoomControlsEnabled);
            if (options.zoomGesturesEnabled != null) uiSettings.setZoomGesturesEnabled(options.zoomGesturesEnabled);
            if (options.scrollGesturesEnabled != null) uiSettings.setScrollGesturesEnabled(options.scrollGesturesEnabled);
            if (options.scrollGesturesEnabledDuringRotateOrZoom != null) {
                uiSettings.setScrollGesturesEnabledDuringRotateOrZoom(options.scrollGesturesEnabledDuringRotateOrZoom);
            }
            if (options.tiltGesturesEnabled != null) uiSettings.setTiltGesturesEnabled(options.tiltGesturesEnabled);
            if (options.rotateGesturesEnabled != null) uiSettings.setRotateGesturesEnabled(options.rotateGesturesEnabled);
            if (options.mapToolbarEnabled != null) uiSettings.setMapToolbarEnabled(options.mapToolbarEnabled);
            if (options.camera != null) camera = clamp(options.camera);
        }
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMaxZoomLevel() {
        return maxZoomPreference;
    }

    public float getMinZoomLevel() {
        return minZoomPreference;
    }

    public void setMinZoomPreference(float zoom) {
        minZoomPreference = Math.max(MIN_ZOOM, Math.min(zoom, maxZoomPreference));
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoomPreference = Math.min(MAX_ZOOM, Math.max(zoom, minZoomPreference));
    }

    public void resetMinMaxZoomPreference() {
        minZoomPreference = MIN_ZOOM;
        maxZoomPreference = MAX_ZOOM;
    }

    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        cameraTargetBounds = bounds;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), density(), padding.clone());
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = resolve(update);
        cancelPending();
        changeCamera(next, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        main.post(this::fireIdle);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        animateCamera(update, callback);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        CameraPosition next = resolve(update);
        cancelPending();
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        pendingCallback = callback;
        pendingAnimation = () -> {
            pendingAnimation = null;
            CancelableCallback done = pendingCallback;
            pendingCallback = null;
            camera = next;
            if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
            fireIdle();
            if (done != null) done.onFinish();
        };
        main.post(pendingAnimation);
    }

    public void stopAnimation() {
        cancelPending();
    }

    private CameraPosition resolve(CameraUpdate update) {
        return clamp(update.step.apply(camera, view.getWidth(), view.getHeight(), density()));
    }

    private CameraPosition clamp(CameraPosition p) {
        float zoom = Math.max(minZoomPreference, Math.min(maxZoomPreference, p.zoom));
        LatLng target = p.target;
        if (cameraTargetBounds != null && !cameraTargetBounds.contains(target)) {
            LatLng sw = cameraTargetBounds.southwest;
            LatLng ne = cameraTargetBounds.northeast;
            target = new LatLng(Math.max(sw.latitude, Math.min(ne.latitude, target.latitude)),
                    Math.max(sw.longitude, Math.min(ne.longitude, target.longitude)));
        }
        return new CameraPosition(target, zoom, p.tilt, p.bearing);
    }

    private void cancelPending() {
        if (pendingAnimation != null) {
            main.removeCallbacks(pendingAnimation);
            pendingAnimation = null;
            CancelableCallback cancelled = pendingCallback;
            pendingCallback = null;
            if (cameraMoveCanceledListener != null) cameraMoveCanceledListener.onCameraMoveCanceled();
            if (cancelled != null) cancelled.onCancel();
        }
    }

    /** Moves the camera at once and tells the move listeners (the idle listener comes after). */
    void changeCamera(CameraPosition next, int reason) {
        if (cameraMoveStartedListener != null) cameraMoveStartedListener.onCameraMoveStarted(reason);
        camera = clamp(next);
        if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
    }

    void fireIdle() {
        if (pendingAnimation != null) return;
        if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    // ---- shapes ----

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextId++, options, this);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline("pl" + nextId++, options, this);
        polylines.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon("pg" + nextId++, options, this);
        polygons.add(polygon);
        return polygon;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle("ci" + nextId++, options, this);
        circles.add(circle);
        return circle;
    }

    public void clear() {
        if (infoWindowMarker != null) hideInfoWindow(infoWindowMarker);
        markers.clear();
        polylines.clear();
        polygons.clear();
        circles.clear();
    }

    /** The markers on the map, oldest first (not an SDK method: what a screen would show). */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** The polylines on the map, oldest first (not an SDK method). */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** The polygons on the map, oldest first (not an SDK method). */
    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    /** The circles on the map, oldest first (not an SDK method). */
    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    @Override
    public void removeShape(Object shape) {
        if (shape == infoWindowMarker) hideInfoWindow(infoWindowMarker);
        markers.remove(shape);
        polylines.remove(shape);
        polygons.remove(shape);
        circles.remove(shape);
    }

    // ---- info windows ----

    @Override
    public void showInfoWindow(Marker marker) {
        if (!markers.contains(marker) || !marker.isVisible()) return;
        if (infoWindowMarker != null) hideInfoWindow(infoWindowMarker);
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                View contents = infoWindowAdapter.getInfoContents(marker);
                if (contents != null) window = frame(contents);
            }
        }
        if (window == null) {
            if (marker.getTitle() == null) return;
            window = defaultWindow(marker);
        }
        if (window.getParent() instanceof ViewGroup) ((ViewGroup) window.getParent()).removeView(window);
        infoWindowMarker = marker;
        infoWindowView = window;
        window.setOnClickListener(v -> {
            if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Point at = getProjection().toScreenLocation(marker.getPosition());
        lp.leftMargin = Math.max(0, at.x);
        lp.topMargin = Math.max(0, at.y);
        view.addView(window, lp);
    }

    private View frame(View contents) {
        FrameLayout frame = new FrameLayout(view.getContext());
        if (contents.getParent() instanceof ViewGroup) ((ViewGroup) contents.getParent()).removeView(contents);
        frame.addView(contents);
        return frame;
    }

    private View defaultWindow(Marker marker) {
        LinearLayout box = new LinearLayout(view.getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(view.getContext());
        title.setText(marker.getTitle());
        box.addView(title);
        if (marker.getSnippet() != null) {
            TextView snippet = new TextView(view.getContext());
            snippet.setText(marker.getSnippet());
            box.addView(snippet);
        }
        return box;
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (marker == null || marker != infoWindowMarker) return;
        View window = infoWindowView;
        infoWindowMarker = null;
        infoWindowView = null;
        if (window != null) view.removeView(window);
        if (infoWindowCloseListener != null) infoWindowCloseListener.onInfoWindowClose(marker);
    }

    @Override
    public boolean isInfoWindowShown(Marker marker) {
        return marker != null && marker == infoWindowMarker;
    }

    /** The view of the info window shown now, or null (not an SDK method: what the screen shows). */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    // ---- taps (from MapView) ----

    void tap(float x, float y) {
        Projection projection = getProjection();
        Marker hit = markerAt(projection, x, y);
        if (hit != null) {
            boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(hit);
            if (!consumed) {
                animateCamera(CameraUpdateFactory.newLatLng(hit.getPosition()));
                hit.showInfoWindow();
            }
            return;
        }
        if (infoWindowMarker != null) hideInfoWindow(infoWindowMarker);
        LatLng at = projection.fromScreenLocation(new Point((int) x, (int) y));
        for (int i = circles.size() - 1; i >= 0; i--) {
            Circle c = circles.get(i);
            if (c.isClickable() && c.isVisible() && distanceMeters(at, c.getCenter()) <= c.getRadius()) {
                if (circleClickListener != null) circleClickListener.onCircleClick(c);
                return;
            }
        }
        for (int i = polygons.size() - 1; i >= 0; i--) {
            Polygon p = polygons.get(i);
            if (p.isClickable() && p.isVisible() && inside(at, p.getPoints())) {
                boolean inHole = false;
                for (List<LatLng> hole : p.getHoles()) inHole |= inside(at, hole);
                if (!inHole) {
                    if (polygonClickListener != null) polygonClickListener.onPolygonClick(p);
                    return;
                }
            }
        }
        float slop = 12 * density();
        for (int i = polylines.size() - 1; i >= 0; i--) {
            Polyline l = polylines.get(i);
            if (l.isClickable() && l.isVisible() && nearLine(projection, l.getPoints(), x, y, slop)) {
                if (polylineClickListener != null) polylineClickListener.onPolylineClick(l);
                return;
            }
        }
        if (mapClickListener != null) mapClickListener.onMapClick(at);
    }

    void longPress(float x, float y) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    /** The top-most visible marker whose image (48 dp square where no bitmap says otherwise) holds the point. */
    private Marker markerAt(Projection projection, float x, float y) {
        Marker best = null;
        for (Marker m : markers) {
            if (!m.isVisible()) continue;
            Point p = projection.toScreenLocation(m.getPosition());
            float w = 48 * density();
            float h = 48 * density();
            if (m.getIcon() != null && m.getIcon().getBitmap() != null) {
                w = m.getIcon().getBitmap().getWidth();
                h = m.getIcon().getBitmap().getHeight();
            }
            float left = p.x - m.getAnchorU() * w;
            float top = p.y - m.getAnchorV() * h;
            if (x >= left && x <= left + w && y >= top && y <= top + h) {
                if (best == null || m.getZIndex() >= best.getZIndex()) best = m;
            }
        }
        return best;
    }

    private static boolean inside(LatLng point, List<LatLng> ring) {
        boolean in = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            LatLng a = ring.get(i);
            LatLng b = ring.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
                    / (b.latitude - a.latitude) + a.longitude) {
                in = !in;
            }
        }
        return in;
    }

    private static boolean nearLine(Projection projection, List<LatLng> points, float x, float y, float slop) {
        for (int i = 1; i < points.size(); i++) {
            Point a = projection.toScreenLocation(points.get(i - 1));
            Point b = projection.toScreenLocation(points.get(i));
            double dx = b.x - a.x;
            double dy = b.y - a.y;
            double len = dx * dx + dy * dy;
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len));
            double px = a.x + t * dx - x;
            double py = a.y + t * dy - y;
            if (Math.sqrt(px * px + py * py) <= slop) return true;
        }
        return false;
    }

    private static double distanceMeters(LatLng a, LatLng b) {
        float[] out = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, out);
        return out[0];
    }

    // ---- layers, type, style ----

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    /** True when the style is a JSON array of style rules (or null, which clears it). */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style == null) {
            this.style = null;
            return true;
        }
        try {
            new JSONArray(style.getJson());
            this.style = style;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The style set last (not an SDK method). */
    public MapStyleOptions getMapStyle() {
        return style;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) activateSource();
            else locationSource.deactivate();
        }
    }

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && myLocationEnabled) locationSource.deactivate();
        locationSource = source;
        if (source != null && myLocationEnabled) activateSource();
    }

    private void activateSource() {
        locationSource.activate(location -> {
            myLocation = location;
            if (myLocationChangeListener != null) myLocationChangeListener.onMyLocationChange(location);
        });
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    public boolean setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
        return true;
    }

    public boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    // ---- listeners ----

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener l) {
        cameraMoveStartedListener = l;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener l) {
        cameraMoveListener = l;
    }

    public void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener l) {
        cameraMoveCanceledListener = l;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener l) {
        cameraIdleListener = l;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener l) {
        cameraChangeListener = l;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        mapClickListener = l;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener l) {
        mapLongClickListener = l;
    }

    /** Called once the map has been drawn: on the next turn of the main looper after the map is ready. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (callback != null) {
            main.post(() -> {
                if (mapLoadedCallback == callback) {
                    loaded = true;
                    callback.onMapLoaded();
                }
            });
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener l) {
        markerDragListener = l;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) {
        infoWindowClickListener = l;
    }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener l) {
        infoWindowCloseListener = l;
    }

    public void setOnCircleClickListener(OnCircleClickListener l) {
        circleClickListener = l;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener l) {
        polygonClickListener = l;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener l) {
        polylineClickListener = l;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener l) {
        myLocationChangeListener = l;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveCanceledListener {
        void onCameraMoveCanceled();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    public interface OnCircleClickListener {
        void onCircleClick(Circle circle);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}

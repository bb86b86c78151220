/*
 * Turns camera changes on a Google map into point events for a map event listener. Only
 * onCameraChanged acts: it reads the camera target from the map, builds a GeoPoint from it and
 * passes that to the listener's onMapLongClick, while the other camera callbacks are empty. Both
 * the map and the listener may be null, and failures are logged instead of thrown.
 */
package app.marker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import geo.GeoPoint;
import map.listener.MapEventListener;
import map.listener2.MapCameraListener;
import app.logging.AppLog;

import org.jetbrains.annotations.Nullable;

public final class GoogleMapCameraListener implements MapCameraListener {

    @Nullable
    private final GoogleMap map;
    @Nullable
    private final MapEventListener listener;

    public GoogleMapCameraListener(@Nullable GoogleMap map, @Nullable MapEventListener listener) {
        this.map = map;
        this.listener = listener;
    }

    @Override
    public void onCameraChanged() {
        try {
            GoogleMap googleMap = map;
            double lat = 0.0;
            if (googleMap != null) {
                CameraPosition cameraPosition = googleMap.getCameraPosition();
                LatLng target;
                if (cameraPosition != null && (target = cameraPosition.target) != null) {
                    lat = target.latitude;
                }
            }
            GoogleMap googleMap1 = map;
            double lng = 0.0;
            if (googleMap1 != null) {
                CameraPosition cameraPosition1 = googleMap1.getCameraPosition();
                if (cameraPosition1 != null) {
                    LatLng target1 = cameraPosition1.target;
                    if (target1 != null) {
                        lng = target1.longitude;
                    }
                }
            }
            GeoPoint point = (new GeoPoint(lat, lng));
            final MapEventListener listener = this.listener;
            if (listener != null) listener.onMapLongClick(point);
        } catch (Exception e) {
            AppLog.debug(e.toString());
        }
    }

    @Override
    public void onCameraChangeStarted(int reason) {
    }

    @Override
    public void onMapMoving(boolean userGesture) {
    }

    @Override
    public void onMapMoved(boolean userGesture) {
    }

    @Override
    public void onMapZooming(boolean userGesture, float zoom) {
    }

    @Override
    public void onMapZoomed(boolean userGesture, float zoom) {
    }
}

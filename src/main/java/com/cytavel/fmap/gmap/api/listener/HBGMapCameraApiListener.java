/*
 * Reacts to camera changes on a Google map. On each change it reads the camera target, saves it as
 * JSON under the preference key "gmap_last_lat_lng", and forwards the target and zoom to an
 * optional app listener. The other camera callbacks are left empty.
 */
package com.cytavel.fmap.gmap.api.listener;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.cytavel.fmap.protocol.map.common.bean.HBLatLng;
import com.cytavel.fmap.protocol.map.listener.HBFMapListener;

import map.listener2.MapCameraListener;

import app.util2.JsonUtils;

import prefs.PrefsHelper;

import app.logging.AppLog;

/**
 * 监听地图的一些事件
 * 比如缩放，镜头等
 */
public class HBGMapCameraApiListener implements MapCameraListener {

    private Context ctx;
    private GoogleMap gMap;
    private HBFMapListener mapListener;

    public HBGMapCameraApiListener(Context ctx, GoogleMap gMap, HBFMapListener mapListener) {
        this.ctx = ctx;
        this.gMap = gMap;
        this.mapListener = mapListener;
    }

    @Override
    public void onCameraChanged() {
        // Any exception from the map, the preferences or the listener is only logged at debug
        // level, so none leaves this callback.
        try {
            HBLatLng hbLatLng = new HBLatLng();
            hbLatLng.setLatitude(gMap.getCameraPosition().target.latitude);
            hbLatLng.setLongitude(gMap.getCameraPosition().target.longitude);
            // The position is saved before the listener runs, so it is stored even when no
            // listener is set or the listener throws.
            PrefsHelper.getInstance(ctx).putString("gmap_last_lat_lng", JsonUtils.toJson(hbLatLng));

            // The listener may be null; in that case only the saved position is updated.
            if (mapListener != null) {
                mapListener.onCameraChangeFinish(hbLatLng, gMap.getCameraPosition().zoom);
            }
        } catch (Exception e) {
            AppLog.debug(e.toString());
        }
    }

    @Override
    public void onMapMoving(boolean b) {

    }

    @Override
    public void onMapMoved(boolean b) {

    }

    @Override
    public void onMapZooming(boolean b, float v) {

    }

    @Override
    public void onMapZoomed(boolean b, float v) {

    }

    @Override
    public void onCameraChangeStarted(int i) {

    }


}

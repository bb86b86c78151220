/*
 * Receives map and overlay touch events and passes two of them on. Map clicks are converted to
 * HBLatLng for the app listener. Marker clicks are routed both to the matching cached marker item
 * and to the listener. The cover cache links a clicked HLMarker back to its HBGMapMarkerItem
 * through the id in the marker's attached data. The other overlay callbacks are empty.
 */
package com.cytavel.fmap.gmap.api.listener;

import android.text.TextUtils;

import com.cytavel.fmap.gmap.api.cache.HBGMapCache;
import com.cytavel.fmap.gmap.api.cache.base.IGMapCoverItem;
import com.cytavel.fmap.gmap.api.marker.item.HBGMapMarkerData;
import com.cytavel.fmap.gmap.api.marker.item.HBGMapMarkerItem;
import com.cytavel.fmap.protocol.map.beans.marker.MopedMapMarkBean;
import com.cytavel.fmap.protocol.map.common.bean.HBLatLng;
import com.cytavel.fmap.protocol.map.listener.HBFMapListener;
import com.cytavel.globalmap.overlay.circle.HighlightCircle;
import com.cytavel.globalmap.overlay.marker.HLMarker;
import com.cytavel.globalmap.overlay.polygon.HlPolygon;
import com.cytavel.globalmap.overlay.polyline.PolylineModel;

import geo.GeoPoint;

import delegate.MapDelegate;

import org.jetbrains.annotations.NotNull;

/**
 * 地图覆盖物事件
 * 比如 点击marker 等
 */
public class HBGMapOverlyApiListener implements MapDelegate {

    /**
     * Used only to find a clicked marker's item by id; when it is null, item click handling is
     * skipped but the listener is still told.
     */
    private HBGMapCache coverCache;
    private HBFMapListener mapListener;

    public HBGMapOverlyApiListener(HBGMapCache cache, HBFMapListener mapListener) {
        coverCache = cache;
        this.mapListener = mapListener;
    }

    @Override
    public void onCircleClick(@NotNull HighlightCircle highlightCircle) {

    }

    @Override
    public void onInfoWindowClick(@NotNull HLMarker hlMarker) {

    }


    @Override
    public void onMapClick(@NotNull GeoPoint geoPoint) {
        // Without a listener the click is dropped and no conversion happens.
        if (mapListener != null) {
            HBLatLng hbLatLng = new HBLatLng();
            hbLatLng.setLatitude(geoPoint.getLatitude());
            hbLatLng.setLongitude(geoPoint.getLongitude());
            mapListener.onMapClick(hbLatLng);
        }
    }

    @Override
    public void onMapLongClick(@NotNull GeoPoint geoPoint) {

    }

    @Override
    public void onMarkerClick(@NotNull HLMarker marker) {
        // Markers with clicks disabled are ignored completely, so neither the cached item nor the
        // listener hears of them.
        if (!marker.isClickEnabled()) {
            return;
        }
        // Marker data is expected to be an HBGMapMarkerData; a null data value is tolerated below.
        HBGMapMarkerData hbgMapMarkerData = (HBGMapMarkerData) marker.getData();


        MopedMapMarkBean mapMarkBean = null;
        if (hbgMapMarkerData != null) {
            mapMarkBean = hbgMapMarkerData.getData();
        }

        // Missing data or a missing bean gives an empty tag, which skips the cache lookup; a bean
        // with id "m1" looks up cover "m1".
        String tag = (mapMarkBean != null) ? mapMarkBean.id : "";
        if (coverCache != null && !TextUtils.isEmpty(tag)) {
            IGMapCoverItem gMapCoverItem = coverCache.getCover(tag);
            // instanceof also rejects a null lookup result, and a non-marker cover stored under
            // the same id is ignored.
            if (gMapCoverItem instanceof HBGMapMarkerItem) {
                HBGMapMarkerItem item = (HBGMapMarkerItem) gMapCoverItem;
                item.onClick();
            }
        }

        // The listener is called even when no cached item matched, and may receive a null bean.
        if (mapListener != null) {
            mapListener.onMarkerClick(mapMarkBean);
        }
    }

    @Override
    public void onMarkerDeselected(@NotNull HLMarker marker) {

    }

    @Override
    public void onMarkerDrag(@NotNull HLMarker hlMarker) {

    }

    @Override
    public void onMarkerDragEnd(@NotNull HLMarker hlMarker) {

    }

    @Override
    public void onMarkerDragStart(@NotNull HLMarker hlMarker) {

    }

    @Override
    public void onMarkerSelected(@NotNull HLMarker selectMarker) {

    }

    @Override
    public void onMyLocationMarkerClick(@NotNull HLMarker hlMarker) {

    }

    @Override
    public void onPolygonClick(@NotNull HlPolygon hlPolygon) {

    }

    @Override
    public void onPolylineClick(@NotNull PolylineModel polylineModel) {

    }



    @Override
    public void onInfoWindowClose(@NotNull HLMarker hlMarker) {
    }
}

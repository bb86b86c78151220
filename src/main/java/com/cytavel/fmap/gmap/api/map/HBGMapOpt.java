/*
 * Static map operations on an HLGMap and its underlying GoogleMap. They fit the camera to a set of
 * points, clear overlays together with the cover cache, and zoom or move the camera. They also
 * query the center, zoom, location, scale, visible region and point distance. Queries report
 * through IHBMapApiCallback, mostly as HashMaps keyed by plain field names, and read the camera
 * state at the moment of the call.
 */
package com.cytavel.fmap.gmap.api.map;

import android.content.Context;

import location.BusinessLocationListener;
import location.LocationClient;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.cytavel.fmap.gmap.api.cache.HBGMapCache;
import com.cytavel.fmap.gmap.api.utils.HBGMapUtils;
import com.cytavel.fmap.protocol.map.beans.map.MopedMapDistanceBean;
import com.cytavel.fmap.protocol.map.beans.map.MopedMapUpdateParamsBean;
import com.cytavel.fmap.protocol.map.beans.map.MopedMapZoomBoundsBean;
import com.cytavel.fmap.protocol.map.beans.polygon.MopedMapPointBean;
import com.cytavel.fmap.protocol.map.common.bean.MopedMapScreenCoordinateBean;
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback;
import com.cytavel.globalmap.map.HLGMap;

import geo.GeoPoint;

import app.limit.LocationInfo;
import app.limit.Limits;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import app.logging.AppLog;

public class HBGMapOpt {

    /**
     * 缩放，将地图包含所有的点显示出来
     */
    public static void zoomMapByPoints(HLGMap map, MopedMapZoomBoundsBean zoomBoundsBean) {
        // A null zoomBoundsBean, or a bean failing isLegal(), draws nothing.
        if (zoomBoundsBean == null || !zoomBoundsBean.isLegal()) {
            return;
        }

        ArrayList<GeoPoint> points = new ArrayList<>();
        // Each point bean becomes a GeoPoint, and the list keeps the beans' order.
        for (MopedMapPointBean bean : zoomBoundsBean.points) {
            GeoPoint point = new GeoPoint(bean.latitude, bean.longitude);
            points.add(point);
        }

        // All points go to drawPath together with the bean's topPadding.
        map.drawPath(points, zoomBoundsBean.topPadding);
    }

    public static void setPointToCenter(HLGMap hbLocationService,
                                        MopedMapScreenCoordinateBean mapScreenCoordinateBean) {
    }

    /**
     * 清除地图上所有覆盖物并清空缓存
     */
    public static void drawClearMap(HLGMap map, HBGMapCache coverCache) {
        // The cache is cleared only when the map exists, so overlays and cached items are dropped
        // together; coverCache must be non-null here.
        if (map != null){
            map.clearOverlays();
            coverCache.clearAll();
        }
    }

    /**
     * 调用该接口实现对地图 的 放大，缩小，放大到具体的级别，移动到自己的位置，移动到参数的坐标位置
     * 请注意参数的准确性
     **/
    public static void drawUpdateMap(HLGMap map, MopedMapUpdateParamsBean updateParamsBean) {
        // A null map or bean changes nothing.
        if (updateParamsBean == null || map == null) {
            return;
        }

        // isZoomDefaultLevel replaces zoomLevel with 18; otherwise zoomLevel is used as given, so
        // 15 stays 15.
        int zoomLevel = updateParamsBean.isZoomDefaultLevel ? 18 : updateParamsBean.zoomLevel;

        // There are three cases in priority order: current position, a given point, or zoom only;
        // isMoveToCurrPoint wins even when point is also set.
        if (updateParamsBean.isMoveToCurrPoint) {//移动到当前位置
            // This branch passes false to animateZoom and turns the compass off, while the
            // zoom-only branch passes true.
            map.animateZoom(zoomLevel, false);
            map.setCompassEnabled(false);
            AppLog.verbose("drawUpdateMap moveToCurPos zoomLevel = " + zoomLevel);
        } else {
            MopedMapPointBean point = updateParamsBean.point;
            if (point != null) {//放大到具体位置
                // The camera moves to the point at the chosen zoom level in one call.
                map.moveCamera(new GeoPoint(point.latitude, point.longitude), zoomLevel, true);
                AppLog.verbose("drawUpdateMap zoomToSelectPos zoomLevel = " + zoomLevel);
            } else {
                // With no point given, only the zoom level changes around the current camera.
                map.animateZoom(zoomLevel, true);//放大到指定级别
                AppLog.verbose("drawUpdateMap zoomTo zoomLevel = " + zoomLevel);
            }
        }
    }

    /**
     * 调用该接口实现 获取地图的中心坐标
     * 回调参数 获取当前地图的中心坐标
     */
    public static void getCurrCenter(HLGMap map, IHBMapApiCallback apiCallback) {
        // The result holds "latitude" and "longitude" as Doubles taken from the camera target; map
        // must be non-null.
        HashMap<String, Double> map1 = new HashMap<>();
        CameraPosition cameraPosition = map.getGoogleMap().getCameraPosition();
        LatLng latlng = cameraPosition.target;
        map1.put("latitude", latlng.latitude);
        map1.put("longitude", latlng.longitude);

        apiCallback.onResult(map1);
    }


    /**
     * 调用该接口，获取地图当前的缩放级别
     * 回调参数 返回当前地图的放大级别
     **/
    public static void getCurrZoomLevel(HLGMap map, IHBMapApiCallback apiCallback) {
        // The key is lower-case "zoomlevel", and the float zoom is boxed as a Float in a raw
        // HashMap.
        HashMap map1 = new HashMap<>();
        CameraPosition cameraPosition = map.getGoogleMap().getCameraPosition();
        map1.put("zoomlevel", cameraPosition.zoom);
        apiCallback.onResult(map1);
    }

    /**
     * 调用该接口实现获取当前 APP 的定位点信息
     * 回调参数 当前 APP 的定位点信息
     */
    public static void getMyLocation(HLGMap hlgMap, IHBMapApiCallback apiCallback) {
        // A known last point answers at once; otherwise a location request answers later through
        // the listener, so the callback may run asynchronously.
        if (hlgMap.getLastKnownPoint() != null) {
            HashMap<String, Double> map = new HashMap<>();
            map.put("latitude", hlgMap.getLastKnownPoint().getLatitude());
            map.put("longitude", hlgMap.getLastKnownPoint().getLongitude());
            apiCallback.onResult(map);
        } else { // 如果为null，就去“请求”吧
            LocationClient.INSTANCE.requestLocation(new BusinessLocationListener() {
                @Override
                public void onLocationChanged(@NotNull LocationInfo locationInfo) {
                    HashMap<String, Double> map = new HashMap<>();
                    map.put("latitude", locationInfo.getLatitude());
                    map.put("longitude", locationInfo.getLongitude());
                    apiCallback.onResult(map);
                }

                @Override
                public void onLocationFail(int i, @NotNull String s) {
                    HashMap<String, Double> map = new HashMap<>();
                    // Failure is reported as latitude 0.0 and longitude 0.0 instead of an error,
                    // so by value alone callers cannot tell it from a real fix at that spot.
                    map.put("latitude", 0.0);
                    map.put("longitude", 0.0);
                    apiCallback.onResult(map);
                }

                @Override
                @NotNull
                public Limits getBusinessOption() {
                    return new Limits("hb_anole_location", 5l, 5l);
                }
            });
        }
    }



    /**
     * 调用该接口实现，获取1像素代表的实际距离
     * 回调参数 1像素代表的实际距离
     */
    public static void getScalePrePixel(Context context, HLGMap map, IHBMapApiCallback apiCallback) {
        double distance = 0.298582141738936;

        // The exponent counts zoom levels below 19 and becomes negative above 19.
        float zoomNumber = 19.0f - map.getGoogleMap().getCameraPosition().zoom;

        // The scale doubles for each level below 19: at zoom 17 the result is 2² × 0.29858… ≈
        // 1.194, and at zoom 19 it is the constant itself.
        apiCallback.onResult(Math.pow(2, zoomNumber) * distance);
    }

    /**
     * 调用该接口，实现获取地图的当前可视区域
     * 回调参数 返回地图当前的可视区域
     */
    public static void getVisibleRegion(HLGMap map, IHBMapApiCallback apiCallback) {
        HashMap<String, Object> mapR = new HashMap<>();

        // The projection is read at call time, so the region matches the camera as it is now.
        VisibleRegion region = map.getGoogleMap().getProjection().getVisibleRegion();

        // Each corner is stored as a double[2] of {latitude, longitude} under its corner name.
        double[] nearLeft = new double[2];
        nearLeft[0] = region.nearLeft.latitude;
        nearLeft[1] = region.nearLeft.longitude;
        mapR.put("nearLeft", nearLeft);
        double[] nearRight = new double[2];
        nearRight[0] = region.nearRight.latitude;
        nearRight[1] = region.nearRight.longitude;
        mapR.put("nearRight", nearRight);
        double[] farLeft = new double[2];
        farLeft[0] = region.farLeft.latitude;
        farLeft[1] = region.farLeft.longitude;
        mapR.put("farLeft", farLeft);
        double[] farRight = new double[2];
        farRight[0] = region.farRight.latitude;
        farRight[1] = region.farRight.longitude;
        mapR.put("farRight", farRight);
        apiCallback.onResult(mapR);
    }

    /**
     * 接口，获取传入点位之间的距离
     */
    public static void getPointDis(MopedMapDistanceBean mapDistanceBean,
                                   IHBMapApiCallback priceCallback) {
        // A null or invalid bean returns without calling the callback, so the caller gets no
        // answer at all.
        if (mapDistanceBean == null || !mapDistanceBean.isLegal()) {
            return;
        }
        // The distance comes from HBGMapUtils between the start and end points, in whatever unit
        // that helper returns.
        float dis = HBGMapUtils.calculateLineDistance(new LatLng(mapDistanceBean.startPoint.latitude, mapDistanceBean.startPoint.longitude),
                new LatLng(mapDistanceBean.endPoint.latitude, mapDistanceBean.endPoint.longitude));

        // The result is passed as a boxed float, not wrapped in a map like the other queries.
        priceCallback.onResult(dis);
    }

    /**
     * 移动到当前位置
     * 回调参数 无
     */
    public static void moveToCurrPoint(HLGMap map) {
        // Only enables the compass, whereas drawUpdateMap's current-position branch sets it false.
        if (map != null){
            map.setCompassEnabled(true);
        }
    }

    public static void moveToPoint(HLGMap map, MopedMapPointBean pointBean) {
        if (pointBean != null && map != null) {
            // A null map or point is ignored.
            map.animateTo(new GeoPoint(pointBean.latitude, pointBean.longitude), true);

        }
    }

    public static void zoomIn(HLGMap map){
        // The zoom is logged right after the animation starts, so it is read before the animation
        // has finished.
        map.getGoogleMap().animateCamera(CameraUpdateFactory.zoomIn());

        AppLog.verboseWithTag("zoom",String.valueOf(map.getGoogleMap().getCameraPosition().zoom));
    }


    public static void zoomOut(HLGMap map){
        // As in zoomIn, map must be non-null, and the zoom is logged right after the animation
        // starts.
        map.getGoogleMap().animateCamera(CameraUpdateFactory.zoomOut());
        AppLog.verboseWithTag("zoom",String.valueOf(map.getGoogleMap().getCameraPosition().zoom));
    }
}

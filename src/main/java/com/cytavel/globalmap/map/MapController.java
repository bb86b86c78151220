/*
 * Declares the operations a map exposes to callers: zoom and camera moves, adding, removing,
 * showing and testing scalable overlay items, drawing a colored path, and toggling the compass.
 * The interface keeps no state and sets no call order, so ordering rules belong to each
 * implementation.
 */
package com.cytavel.globalmap.map;

import java.util.List;

import app.view.Scalable;
import geo.GeoPoint;

import org.jetbrains.annotations.NotNull;

/**
 * 地图上的“主控”接口，聚合了地图的状态控制、相机移动以及覆盖物管理。
 */
public interface MapController  {

    /**
     * 地图缩放
     *
     * @param zoom     地图缩放级别
     * @param isAnimate 是不是需要动画
     */
    void animateZoom(float zoom, boolean isAnimate);

    /**
     * 向指定经纬度点移动地图的中心点
     *
     * @param latLng    经纬度
     * @param isAnimate 是不是需要动画
     */
    void animateTo(@NotNull GeoPoint latLng, boolean isAnimate);

    /**
     * Takes a target point and a zoom level in one call, unlike animateTo, which takes only a
     * point.
     */
    void moveCamera(@NotNull GeoPoint latLng, float animZoom, boolean isAnimate);

    void clearOverlays();

    void addItems(@NotNull List<? extends Scalable> points);

    void addItem(@NotNull Scalable item);

    void removeItems(@NotNull List<? extends Scalable> points);

    /**
     * showType is a plain int with no values defined in this interface, so its meaning is set by
     * each implementation.
     */
    void showItems(@NotNull List<? extends Scalable> points, int showType, boolean isAnimation);

    void removeItem(@NotNull Scalable point);

    boolean containsItem(@NotNull Scalable point);

    void zoomIn();

    void zoomOut();

    void drawPath(@NotNull List<GeoPoint> points, int color);

    void setCompassEnabled(boolean enable);
}

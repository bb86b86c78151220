/*
 * Stand-in for the Google Maps SDK (play-services-maps, not served): a polygon on the map, with the
 * values it was given.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final String id;
    private final ShapeOwner owner;
    private List<LatLng> points;
    private List<List<LatLng>> holes;
    private float strokeWidth;
    private int strokeColor;
    private int strokeJointType;
    private int fillColor;
    private boolean clickable;
    private boolean visible;
    private boolean geodesic;
    private float zIndex;
    private Object tag;

    public Polygon(String id, PolygonOptions o, ShapeOwner owner) {
        this.id = id;
        this.owner = owner;
        points = new ArrayList<>(o.points);
        holes = new ArrayList<>(o.holes);
        strokeWidth = o.strokeWidth;
        strokeColor = o.strokeColor;
        strokeJointType = o.strokeJointType;
        fillColor = o.fillColor;
        clickable = o.clickable;
        visible = o.visible;
        geodesic = o.geodesic;
        zIndex = o.zIndex;
    }

    public String getId() {
        return id;
    }

    public void remove() {
        owner.removeShape(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public List<List<LatLng>> getHoles() {
        return new ArrayList<>(holes);
    }

    public void setHoles(List<? extends List<LatLng>> holes) {
        this.holes = new ArrayList<>(holes);
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getStrokeJointType() {
        return strokeJointType;
    }

    public void setStrokeJointType(int strokeJointType) {
        this.strokeJointType = strokeJointType;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isGeodesic() {
        return geodesic;
    }

    public void setGeodesic(boolean geodesic) {
        this.geodesic = geodesic;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}

/*
 * Stand-in for the Google Maps SDK (play-services-maps, not served): a polyline on the map, with
 * the values it was given.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final String id;
    private final ShapeOwner owner;
    private List<LatLng> points;
    private float width;
    private int color;
    private int jointType;
    private boolean clickable;
    private boolean visible;
    private boolean geodesic;
    private Cap startCap;
    private Cap endCap;
    private float zIndex;
    private List<PatternItem> pattern;
    private Object tag;

    public Polyline(String id, PolylineOptions o, ShapeOwner owner) {
        this.id = id;
        this.owner = owner;
        points = new ArrayList<>(o.points);
        width = o.width;
        color = o.color;
        jointType = o.jointType;
        clickable = o.clickable;
        visible = o.visible;
        geodesic = o.geodesic;
        startCap = o.startCap;
        endCap = o.endCap;
        zIndex = o.zIndex;
        pattern = o.pattern == null ? null : new ArrayList<>(o.pattern);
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

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getJointType() {
        return jointType;
    }

    public void setJointType(int jointType) {
        this.jointType = jointType;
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

    public Cap getStartCap() {
        return startCap;
    }

    public void setStartCap(Cap startCap) {
        this.startCap = startCap;
    }

    public Cap getEndCap() {
        return endCap;
    }

    public void setEndCap(Cap endCap) {
        this.endCap = endCap;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public List<PatternItem> getPattern() {
        return pattern;
    }

    public void setPattern(List<PatternItem> pattern) {
        this.pattern = pattern;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}

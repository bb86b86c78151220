/*
 * Lists the settings a map shape can take, covering point lists, holes, radius, center, fill,
 * stroke and pattern in one interface. Every member has an empty default body, so an
 * implementation overrides only the setters that apply and ignores the rest.
 */
package app.map

import app.metrics.Dimensions
import geo.GeoPoint

interface MapShape {
    fun setVisible(visible: Boolean) {}
    fun setGeodesic(geodesic: Boolean) {}
    fun setFillColor(color: Int) {}
    fun setStrokeColor(color: Int) {}
    fun setPoints(points: List<GeoPoint>) {}
    fun setRadius(radius: Double) {}
    fun setHoles(holes: List<List<GeoPoint>>) {}
    fun setShapeZIndex(zIndex: Float) {}
    fun setClickable(clickable: Boolean) {}
    fun setStrokePattern(pattern: Int) {}
    fun setPattern(patterns: List<Dimensions>?) {}
    fun setCenter(center: GeoPoint) {}
    fun setStrokeWidth(value: Float) {}
    fun setStrokeJointType(jointType: Int) {}
    fun setStrokeCap(strokeCap: Int) {}
}

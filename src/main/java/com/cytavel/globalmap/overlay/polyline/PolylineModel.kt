/*
 * Holds a polyline's points and style, and pushes each change to a single MapShape listener.
 * Delegates.observable runs its callback after storing the value on every assignment, even when
 * the value is unchanged. addPoint and addPoints send the whole list, not just the added items.
 * With no listener attached, changes are stored but not forwarded.
 */
package com.cytavel.globalmap.overlay.polyline

import geo.GeoPoint
import app.map.MapShape
import app.metrics.Dimensions
import app.view.Scalable
import kotlin.properties.Delegates

// Each property change is forwarded to the attached listener.
class PolylineModel(hlPoints: MutableList<GeoPoint>) : Scalable {
    /**
     * The caller's list is kept as is, so edits made through it elsewhere change these points
     * without notifying the listener.
     */
    val points: MutableList<GeoPoint> = hlPoints

    var listener: MapShape? = null

    /**
     * Forwarded via setStrokeWidth, which GooglePolylineOverlay writes to the polyline's z-index.
     */
    var zIndex: Float by Delegates.observable(0f) { _, _, newValue ->
        listener?.setStrokeWidth(newValue)
    }

    /**
     * Forwarded via setShapeZIndex, which GooglePolylineOverlay writes to the line width.
     */
    var strokeWidth: Float by Delegates.observable(4f) { _, _, newValue ->
        listener?.setShapeZIndex(newValue)
    }

    var strokeColor: Int by Delegates.observable(-0x66e16101) { _, _, newValue ->
        listener?.setFillColor(newValue)
    }

    var startCap: Int by Delegates.observable(0) { _, _, newValue ->
        listener?.setStrokeCap(newValue)
    }

    var endCap: Int by Delegates.observable(0) { _, _, newValue ->
        listener?.setStrokePattern(newValue)
    }

    var jointType: Int by Delegates.observable(0) { _, _, newValue ->
        listener?.setStrokeColor(newValue)
    }

    var clickable: Boolean by Delegates.observable(true) { _, _, newValue ->
        listener?.setClickable(newValue)
    }

    var visible: Boolean by Delegates.observable(true) { _, _, newValue ->
        listener?.setVisible(newValue)
    }

    var pattern: List<Dimensions>? by Delegates.observable<List<Dimensions>?>(null) { _, _, newValue ->
        listener?.setPattern(newValue)
    }

    var geodesic: Boolean by Delegates.observable(false) { _, _, newValue ->
        listener?.setGeodesic(newValue)
    }

    /**
     * Scale is stored as zIndex, so setScale(2f) makes getScale() return 2f and calls
     * setStrokeWidth(2f) on the listener.
     */
    override fun setScale(v: Float) {
        zIndex = v
    }

    override fun getScale(): Float = zIndex

    fun addPoint(point: GeoPoint) {
        points.add(point)
        listener?.setPoints(points)
    }

    fun addPoints(points: List<GeoPoint>) {
        this.points.addAll(points)
        listener?.setPoints(this.points)
    }

    /**
     * Only one listener is kept, and attaching another replaces it.
     */
    fun attachListener(listener: MapShape) {
        this.listener = listener
    }


}

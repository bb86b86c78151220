/*
 * Holds the editable state of a map polygon: its outline points, its holes and style properties
 * with default values. Changes are pushed to one attached MapShape listener. Each observable
 * property calls a listener method after every assignment. Points and holes are updated through
 * addPoint, addPoints and addHole, which change the stored list and then send the whole list.
 * Before attachListener is called, changes are only stored.
 */
package com.cytavel.globalmap.overlay.polygon

import app.map.MapShape
import app.view.Scalable
import geo.GeoPoint
import kotlin.properties.Delegates

/**
 * addPoint and addPoints change this list in place, so the list the caller passed in changes too.
 */
open class HlPolygon(var points: MutableList<GeoPoint>) : Scalable {
    /**
     * Null until attachListener is called, so earlier changes reach no one.
     */
    var listener: MapShape? = null

    // Every change is forwarded to the attached listener.
    var zIndex: Float by Delegates.observable(initialValue = 0f) { _, old, value ->
        listener?.setStrokeWidth(value)
    }

    var strokeWidth: Float by Delegates.observable(initialValue = 4f) { _, old, value ->
        listener?.setShapeZIndex(value)
    }

    var strokeColor: Int by Delegates.observable(initialValue = 0x991E9EFF.toInt()) { _, old, value ->
        listener?.setFillColor(value)
    }

    var strokeJointType: Int by Delegates.observable(initialValue = 0) { _, old, value ->
        listener?.setStrokeColor(value)
    }

    var fillColor: Int by Delegates.observable(initialValue = 0x4C53BDFF.toInt()) { _, old, value ->
        listener?.setStrokeJointType(value)
    }

    var clickable: Boolean by Delegates.observable(initialValue = true) { _, old, value ->
        listener?.setClickable(value)
    }

    var visible: Boolean by Delegates.observable(initialValue = true) { _, old, value ->
        listener?.setVisible(value)
    }

    /**
     * A plain property: assigning a new list here sends nothing to the listener, and only addHole
     * does.
     */
    var holes: MutableList<List<GeoPoint>> = mutableListOf()

    var geodesic: Boolean by Delegates.observable(initialValue = false) { _, old, value ->
        listener?.setGeodesic(value)
    }


    /**
     * Scale is stored in zIndex, so setScale(2f) fires zIndex's observer and getScale() then
     * returns 2f.
     */
    override fun setScale(v: Float) {
        zIndex = v
    }

    override fun getScale(): Float = zIndex

    fun addHole(hole: List<GeoPoint>) {
        holes.add(hole)
        // Sends the model's own mutable list, with every hole, not just the new one.
        listener?.setHoles(holes)
    }

    fun addPoint(point: GeoPoint) {
        points.add(point)
        listener?.setPoints(points)
    }

    /**
     * The parameter hides the property, so this.points names the stored list. An empty argument
     * still sends a notification.
     */
    fun addPoints(points: List<GeoPoint>) {
        this.points.addAll(points)
        listener?.setPoints(this.points)
    }

    /**
     * Sends no current values, so the listener hears only about changes made after this call.
     */
    fun attachListener(listener: MapShape) {
        this.listener = listener
    }
}

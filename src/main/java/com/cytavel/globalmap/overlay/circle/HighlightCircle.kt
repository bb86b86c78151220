package com.cytavel.globalmap.overlay.circle

import geo.GeoPoint
import app.map.MapShape
import app.view.Scalable
import kotlin.properties.Delegates

/**
 * Data class to draw CircleOptions. 高亮区域的外部圆，封装的数据类
 * **/
open class HighlightCircle(
        hlCenter: GeoPoint,

        radius: Double

) : Scalable {


    /**
     * Observers run on every assignment, even when the value is unchanged. They reach a shape only
     * after one is attached, and earlier values are not replayed.
     */
    var zIndex: Float  by Delegates.observable(0f) { _, _, newValue ->

        listener?.setStrokeWidth(newValue)

    }

    /**
     * The width of the circle's outline. The default value is 4.
     */
    var strokeWidth by Delegates.observable(4f){  _, _, newValue ->

        listener?.setShapeZIndex(newValue)
    }

    /**
     * The stroke color. The stroke color is the color of this circle's outline, in the integer format specified by Color. The default value is 0x991E9EFF.
     */

    var strokeColor by Delegates.observable(0x991E9EFF.toInt()){  _ ,_ ,newValue ->

        listener?.setFillColor(newValue)

    }

    /**
     * The fill color. The fill color is the color inside the circle, in the integer format specified by Color. The default value is 0x4C53BDFF.
     */
    var fillColor by Delegates.observable(0x4C53BDFF.toInt()) {_,_,newValue ->

        listener?.setStrokeJointType(newValue)
    }

    /**
     * Whether the circle is clickable.
     * The default value is false.
     */
    var clickable by Delegates.observable(false){  _ ,_ ,newValue ->
        listener?.setClickable(newValue)

    }


    /**
     * Sets the visibility for this circle.

     * The default value is true.
     */
    var visible by Delegates.observable(true){  _ , _ ,newValue ->
        listener?.setVisible(newValue)
    }


    /**
     * Only one shape is kept, so a later call replaces the earlier one.
     */
    override fun setScale(v: Float) {
        zIndex = v
    }

    override fun getScale(): Float = zIndex

    fun attachListener(listener: MapShape) {

        this.listener = listener
    }
    var listener: MapShape? = null

    var center = hlCenter

    var radius = radius

    /**
     * Sets the center and forwards it to the attached shape.
     */
    fun updateCenter(center: GeoPoint) {

        // The field is updated before forwarding, so it stays current even when no shape is
        // attached.
        this.center = center

        listener?.setCenter(center)
    }

    /**
     * Sets the radius and forwards it to the attached shape.
     */
    fun updateRadius(radius: Double) {
        this.radius = radius

        listener?.setRadius(radius)
    }





}

/*
 * Draws a HighlightCircle on a GoogleMap as a Circle. Construction builds the circle options and
 * registers this object as the HighlightCircle's listener. release() then adds the Circle to the
 * map. Until then circle is null, so every setter, hide, show and remove does nothing.
 */
package com.cytavel.globalmap.overlay.circle

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.cytavel.globalmap.googlemap.toLatLng
import geo.GeoPoint
import app.map.MapShape
import app.view.Releasable

/**
 * Draws a [HighlightCircle] on a [GoogleMap] as a [Circle] and keeps the circle
 * in sync with the changes of the [HighlightCircle].

 * See [GoogleMap.addCircle]
 **/
class GoogleCircleOverlay(val map : GoogleMap,val overlay: HighlightCircle) : Releasable ,MapShape{


    /**
     * Built once, at construction; release() reuses it.
     */
    private val options = CircleOptionsFactory.toCircleOptions(overlay)

    init {
        // From here on, the HighlightCircle forwards its property and center or radius updates to
        // this object's setters.
        overlay.attachListener(this)
    }




    var circle: Circle? = null

    fun hide(){
        circle?.isVisible = false
    }


    fun show(){
        circle?.isVisible = true
    }



    override fun remove() {

        circle?.remove()

    }

    override fun release() {
        // Adds the Circle using the construction-time options and stores it, so later setter calls
        // reach the map.
        circle = map.addCircle(options)


    }

    override fun setVisible(value: Boolean) {

        circle?.isVisible = value
    }

    override fun setShapeZIndex(zIndex: Float) {

      circle?.strokeWidth = zIndex
    }

    override fun setStrokeJointType(value: Int) {

        circle?.fillColor = value
    }

    override fun setFillColor(value: Int) {

        circle?.strokeColor = value

    }

    override fun setClickable(value: Boolean) {

        circle?.isClickable = value
    }

    override fun setStrokeWidth(width: Float) {

        circle?.zIndex = width
    }


    override fun setCenter(value: GeoPoint) {


        circle?.center = value.toLatLng()
    }

    override fun setRadius(radius: Double) {
        circle?.radius = radius
    }
}

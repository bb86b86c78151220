/*
 * Mirrors a PolylineModel onto a Google Maps polyline. The constructor builds PolylineOptions from
 * the model once and registers itself as the model's listener, so later model changes arrive
 * through the MapShape setters. No map polyline exists until release() calls addPolyline. Until
 * then every setter, show() and hide() does nothing because polyline is null.
 */
package com.cytavel.globalmap.overlay.polyline

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.cytavel.globalmap.googlemap.toLatLng
import geo.GeoPoint
import app.map.MapShape
import app.metrics.Dimensions
import app.view.Releasable

class GooglePolylineOverlay(
    gmap: GoogleMap,
    hlPolyline: PolylineModel
) : Releasable, MapShape {
    private var polyline: Polyline? = null
    private val googleMap: GoogleMap = gmap
    private val model: PolylineModel = hlPolyline
    /**
     * Built once here, so model changes made before release() reach neither these options nor a
     * polyline.
     */
    private val options: PolylineOptions = PolylineOptionsFactory.toPolylineOptions(model)

    init {
        // The fields above are already assigned, so model callbacks find googleMap and options
        // set.
        model.attachListener(this)
    }

    override fun setPoints(points: List<GeoPoint>) {
        polyline?.let { it.points = points.map { point -> point.toLatLng() } }
    }

    override fun setVisible(visible: Boolean) {
        polyline?.let { it.isVisible = visible }
    }

    override fun setStrokeWidth(width: Float) {
        // PolylineModel sends its zIndex through this setter, and the value lands in the
        // polyline's z-index.
        polyline?.let { it.zIndex = width }
    }

    override fun setClickable(clickable: Boolean) {
        polyline?.let { it.isClickable = clickable }
    }

    override fun setShapeZIndex(zIndex: Float) {
        // PolylineModel sends its strokeWidth through this setter, and the value lands in the line
        // width.
        polyline?.let { it.width = zIndex }
    }

    override fun setFillColor(color: Int) {
        polyline?.let { it.color = color }
    }

    // Adds the polyline built from the model's options to the map.
    override fun release() {
        // Each call adds another polyline and keeps only the newest reference, so later setters
        // and remove() reach only that one.
        polyline = googleMap.addPolyline(options)
    }

    override fun setGeodesic(geodesic: Boolean) {
        polyline?.let { it.isGeodesic = geodesic }
    }

    override fun setPattern(pattern: List<Dimensions>?) {
        polyline?.let { @Suppress("UNCHECKED_CAST")
            it.pattern = PolylineOptionsFactory.toPatternItems(pattern) as List<PatternItem>? }
    }

    fun getPolyline(): Polyline? {
        return polyline
    }

    fun getMap(): GoogleMap {
        return googleMap
    }

    override fun remove() {
        // The reference stays set, so getPolyline() still returns the removed polyline and setters
        // keep writing to it.
        polyline?.remove()
    }

    fun getModel(): PolylineModel {
        return model
    }


    fun hide() {
        polyline?.isVisible = false
    }

    /**
     * Replaces the target of every later setter, show() and hide().
     */
    fun setPolyline(polyline: Polyline?) {
        this.polyline = polyline
    }

    fun show() {
        polyline?.isVisible = true
    }


}

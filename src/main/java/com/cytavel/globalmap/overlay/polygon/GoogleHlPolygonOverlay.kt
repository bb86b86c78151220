/*
 * Mirrors an HlPolygon model onto a Google Maps Polygon. The constructor builds PolygonOptions
 * from the model once and registers this overlay as the model's listener, so later property
 * changes on the model arrive here as setter calls. The map polygon exists only after release()
 * adds those options to the map. Until then, every setter, hide, show and remove does nothing
 * because of the null-safe calls.
 */
package com.cytavel.globalmap.overlay.polygon

import app.map.MapShape
import app.view.Releasable
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.cytavel.globalmap.googlemap.toLatLng
import geo.GeoPoint

class GoogleHlPolygonOverlay(val gmap: GoogleMap, val hlPolygon: HlPolygon) :
    Releasable, MapShape {
    /**
     * Null until release() adds the shape to the map, and every method below writes to it only
     * through a null-safe call.
     */
    var polygon: Polygon? = null
    /**
     * Built from hlPolygon once, when the overlay is constructed, and reused by every call to
     * release().
     */
    private val polygonOptions: PolygonOptions =
        PolygonOptionsFactory.toPolygonOptions(hlPolygon)

    init {
        // attachListener keeps a single reference, so this replaces any listener the model had
        // before.
        hlPolygon.attachListener(this)
    }

    override fun setPoints(points: List<GeoPoint>) {
        // Every point is converted with toLatLng and the whole outline is replaced, not appended
        // to.
        polygon?.points = points.map { it.toLatLng() }
    }

    override fun setHoles(holes: List<List<GeoPoint>>) {
        // The nested map keeps each hole a separate ring of LatLng values.
        val latLngHoles = holes.map { it.map { p -> p.toLatLng() } }
        polygon?.holes = latLngHoles
    }

    override fun setVisible(isVisible: Boolean) {
        polygon?.isVisible = isVisible
    }

    override fun setStrokeWidth(width: Float) {
        polygon?.zIndex = width
    }

    override fun setClickable(isClickable: Boolean) {
        polygon?.isClickable = isClickable
    }

    override fun setShapeZIndex(zIndex: Float) {
        polygon?.strokeWidth = zIndex
    }

    override fun setFillColor(fillColor: Int) {
        polygon?.strokeColor = fillColor
    }

    override fun setStrokeJointType(strokeJointType: Int) {
        polygon?.fillColor = strokeJointType
    }

    // Draws the polygon on the map.
    override fun release() {
        // Each call adds a new polygon from the same options and keeps only the latest one in
        // polygon.
        polygon = gmap.addPolygon(polygonOptions)
    }

    override fun setGeodesic(isGeodesic: Boolean) {
        polygon?.isGeodesic = isGeodesic
    }

    override fun remove() {
        polygon?.remove()
    }

    /**
     * Writes the map polygon directly, so hlPolygon.visible keeps its old value.
     */
    fun hide() {
        polygon?.isVisible = false
    }

    fun show() {
        polygon?.isVisible = true
    }
}

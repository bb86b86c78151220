/*
 * Bridges an HLMarker to a Google Maps marker. Construction builds MarkerOptions from the HLMarker
 * and registers this adapter as its listener. release() then adds the marker to the map. Until
 * release() runs, marker is null and every override does nothing, so changes made on the HLMarker
 * in between reach the map only through the options already built at construction. After release
 * the marker tag holds the model, but setClickListener replaces it with the MarkerOverlay data.
 */
package com.cytavel.globalmap.overlay.marker

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.cytavel.globalmap.googlemap.toLatLng
import com.cytavel.globalmap.overlay.infowindow.HLInfoWindowView

import app.map.MapMarker
import app.view.Releasable
import geo.GeoPoint
import state.StringPair

class GoogleMarkerAdapter(val gmap: GoogleMap, val hlMarker: HLMarker) : Releasable, MapMarker {
    var options: MarkerOptions
    /**
     * Null until release(); each override below does nothing while it is null.
     */
    var marker: Marker? = null
    var infoWindow: HLInfoWindowView?
    var model: StringPair?

    init {
        options = MarkerOptionsFactory.toMarkerOptions(hlMarker)
        // model and infoWindow are copied once here and later HLMarker updates do not change them,
        // so the showInfo/hideInfo checks always use these values.
        model = hlMarker.model
        infoWindow = hlMarker.infoWindow
        hlMarker.attachListener(this)
    }

    override fun release() {
        marker = gmap.addMarker(options)

        model?.let {
            marker?.tag = it
        }
    }

    override fun setPosition(pos: GeoPoint) {
        marker?.position = pos.toLatLng()
    }

    override fun setAnchor(x: Float, y: Float) {
        marker?.setAnchor(x, y)
    }

    override fun setInfoWindowAnchor(x: Float, y: Float) {
        marker?.setInfoWindowAnchor(x, y)
    }

    override fun setIcon(icon: BitmapDescriptor) {
        marker?.setIcon(icon)
    }

    override fun setDraggable(draggable: Boolean) {
        marker?.isDraggable = draggable
    }

    override fun setVisible(visible: Boolean) {
        marker?.isVisible = visible
    }

    override fun setZIndex(zIndex: Float) {
        marker?.zIndex = zIndex
    }

    override fun setInfoWindowModel(model: StringPair) {
        // The title takes the second value and the snippet the first.
        marker?.title = model.getSecond()
        marker?.snippet = model.getFirst()
    }

    override fun hideInfo() {
        if (infoWindow != null && model != null) {
            marker?.hideInfoWindow()
        }
    }

    override fun hideInfoWindow() {
        marker?.hideInfoWindow()
    }

    override fun showInfo() {
        if (infoWindow != null && model != null) {
            marker?.showInfoWindow()
        }
    }

    override fun showInfoWindow() {
        marker?.showInfoWindow()
    }

    override fun remove() {
        marker?.remove()
    }

    override fun setClickListener(data: MarkerOverlay) {
        marker?.tag = data
    }

    override fun setAlpha(alpha: Float) {
        marker?.alpha = alpha
    }

    override fun setRotation(rotation: Float) {
        marker?.rotation = rotation
    }

    override fun setFlat(flat: Boolean) {
        // do nothing
    }
}

/*
 * Lists the operations a map marker can accept. Every member except setClickListener has an empty
 * default body, so an implementation overrides only what its map backend supports, and any other
 * call silently does nothing.
 */
package app.map

import com.google.android.gms.maps.model.BitmapDescriptor
import com.cytavel.globalmap.overlay.infowindow.HLInfoWindowView
import com.cytavel.globalmap.overlay.marker.MarkerOverlay
import geo.GeoPoint
import state.StringPair

interface MapMarker {
    fun setVisible(visible: Boolean) {}
    fun setAlpha(alpha: Float) {}
    fun setDraggable(draggable: Boolean) {}
    fun setRotation(degree: Float) {}
    fun setInfoWindowModel(model: StringPair) {}
    fun setClickable(clickable: Boolean) {}
    fun setAnchor(u: Float, v: Float) {}
    fun setFlat(flat: Boolean) {}
    fun setInfoWindowAnchor(u: Float, v: Float) {}
    fun setZIndex(zIndex: Float) {}
    fun setPosition(pos: GeoPoint) {}
    fun toFront() {}
    fun showInfoWindow() {}
    fun hideInfoWindow() {}
    fun showInfo() {}
    fun hideInfo() {}
    fun remove() {}

    /**
     * This is the only member without a default, so every implementing class must handle click
     * wiring itself.
     */
    fun setClickListener(clickListener: MarkerOverlay)
    fun setIcon(icon: BitmapDescriptor) {}
    fun setInfoWindowView(view: HLInfoWindowView) {}
}

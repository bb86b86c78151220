/*
 * Holds the map-independent state of a marker (position, anchors, icon, alpha, z-index, flags,
 * model and info window) and forwards each change to an attached MapMarker listener, such as the
 * Google Maps adapter. The delegated properties use ObservableProperty, so every assignment, even
 * of an unchanged value, stores the value and then calls the matching listener method; the
 * starting values are not sent. Plain setters such as updateAnchor also store the value first and
 * then notify. All forwarding is skipped while no listener is attached.
 */
package com.cytavel.globalmap.overlay.marker

import android.graphics.Bitmap
import android.view.View

import androidx.core.view.drawToBitmap

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.cytavel.globalmap.overlay.infowindow.HLInfoWindowView

import app.map.MapMarker
import app.view.Scalable
import geo.GeoPoint
import state.StringPair
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class HLMarker(
    hlPosition: GeoPoint,
    data: MarkerOverlay? = null,
    model: StringPair? = null,
    infoWindow: HLInfoWindowView? = null
) : Scalable {

    var hlPosition: GeoPoint = hlPosition
    var data: MarkerOverlay? = data
    var model: StringPair? = model
    var listener: MapMarker? = null
    /**
     * Anchors are fractions of the icon size: 0.5, 0.5 is its centre, and the info window anchor
     * 0.5, 0 is its top centre.
     */
    var anchorX: Float = 0.5f
    var anchorY: Float = 0.5f
    var infoAnchorX: Float = 0.5f
    var infoAnchorY: Float = 0.0f
    var infoWindow: HLInfoWindowView? = infoWindow

    /**
     * Starts as the red default marker; each setIcon variant below assigns this property and so
     * triggers setIcon on the listener.
     */
    var iconDescriptor: BitmapDescriptor by IconObserver(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
    var hlAlpha: Float by AlphaObserver(1f)
    /**
     * Backs the Scalable scale, so setScale changes the marker's z-index.
     */
    private var hlZIndex: Float by ZIndexObserver(0f)
    var isDragEnabled: Boolean by DragEnabledObserver(false)
    var isClickEnabled: Boolean by ClickEnabledObserver(false)
    /**
     * Forwarded to the listener as setFlat.
     */
    var isSelected: Boolean by SelectedObserver(false)
    var isVisible: Boolean by VisibleObserver(true)
    var hlRotation: Float by RotationObserver(0f)

    override fun setScale(v: Float) {
        hlZIndex = v

    }

    override fun getScale(): Float {
        return hlZIndex
    }

    /**
     * Only one listener is held; attaching another replaces it.
     */
    fun attachListener(listener: MapMarker) {
        this.listener = listener
    }

    fun updateAnchor(x: Float, y: Float) {
        this.anchorX = x
        this.anchorY = y

        this.listener?.setAnchor(x, y)
    }

    fun setInfoWindowAnchor(x: Float, y: Float) {
        this.infoAnchorX = x
        this.infoAnchorY = y

        this.listener?.setInfoWindowAnchor(x, y)
    }

    /**
     * The view is only passed on to the listener, not stored in infoWindow.
     */
    fun updateInfoWindowView(view: HLInfoWindowView) {
        this.listener?.setInfoWindowView(view)
    }


    fun updateData(data: MarkerOverlay) {
        this.data = data
        this.listener?.setClickListener(data)
    }

    /**
     * Unlike updatePosition, this stores the position without notifying the listener.
     */
    fun resetPosition(pos: GeoPoint) {
        this.hlPosition = pos
    }

    fun updateModel(model: StringPair) {
        this.model = model
        this.listener?.setInfoWindowModel(model)
    }

    fun updatePosition(pos: GeoPoint) {
        this.hlPosition = pos
        this.listener?.setPosition(this.hlPosition)
    }

    fun showInfoWindow() {
        listener?.showInfoWindow()
    }

    /**
     * showInfo/hideInfo go through the listener's guarded variants, while
     * showInfoWindow/hideInfoWindow call the unguarded ones; in the Google adapter the guarded
     * ones need both an info window and a model.
     */
    fun showInfo() {
        listener?.showInfo()
    }

    fun hideInfoWindow() {
        listener?.hideInfoWindow()
    }

    fun hideInfo() {
        listener?.hideInfo()
    }

    fun setIcon(descriptor: BitmapDescriptor) {
        this.iconDescriptor = descriptor
    }

    fun setIconBitmap(icon: Bitmap) {
        this.iconDescriptor = BitmapDescriptorFactory.fromBitmap(icon)
    }

    fun setIconView(view: View) {
        // drawToBitmap needs the view to have been laid out, otherwise it throws.
        this.iconDescriptor = BitmapDescriptorFactory.fromBitmap(view.drawToBitmap())
    }

    fun setIconResource(resourceId: Int) {
        this.iconDescriptor = BitmapDescriptorFactory.fromResource(resourceId)
    }

    /**
     * These are inner classes so that afterChange can reach the outer listener.
     */
    private inner class IconObserver(newVal: BitmapDescriptor) :
        ObservableProperty<BitmapDescriptor>(newVal) {
        override fun afterChange(
            property: KProperty<*>,
            oldValue: BitmapDescriptor,
            newValue: BitmapDescriptor
        ) {
            listener?.setIcon(newValue)
        }

    }

    private inner class ZIndexObserver(newVal: Float) :
        ObservableProperty<Float>(newVal) {
        override fun afterChange(property: KProperty<*>, oldValue: Float, newValue: Float) {
            listener?.setZIndex(newValue)
        }
    }

    private inner class AlphaObserver(newVal: Float) : ObservableProperty<Float>(newVal) {
        override fun afterChange(property: KProperty<*>, oldValue: Float, newValue: Float) {

            // alpha above 1 is clamped to 1
            if (newValue > 1.0) {
                // Only the forwarded value is clamped: setting hlAlpha to 1.5 keeps 1.5 in the
                // property while the listener gets 1.0; values below 0 pass through unchanged.
                listener?.setAlpha(1.0f)
            } else {
                listener?.setAlpha(newValue)
            }
        }
    }

    private inner class DragEnabledObserver(newVal: Boolean) : ObservableProperty<Boolean>(newVal) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            listener?.setDraggable(newValue)
        }
    }

    private inner class ClickEnabledObserver(newVal: Boolean) : ObservableProperty<Boolean>(newVal) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            listener?.setClickable(newValue)
        }
    }

    private inner class SelectedObserver(newVal: Boolean) : ObservableProperty<Boolean>(newVal) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            listener?.setFlat(newValue)
        }
    }

    private inner class VisibleObserver(newVal: Boolean) : ObservableProperty<Boolean>(newVal) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            listener?.setVisible(newValue)
        }
    }

    private inner class RotationObserver(newVal: Float) : ObservableProperty<Float>(newVal) {
        override fun afterChange(property: KProperty<*>, oldValue: Float, newValue: Float) {
            listener?.setRotation(newValue)
        }
    }
}

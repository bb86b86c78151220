/*
 * Shows one MopedMapMarkBean on a Google map. Construction builds an HLMarker from the bean's
 * position, anchors, clickability and zIndex, and drawWithCallback loads the icon and adds that
 * marker to mapManager. The current selection is kept in the top-level selectGMarker. onClick
 * unselects the previous marker, then shows a second marker with the selected icon and hides the
 * normal one, and unClick reverses this. The isRemoved flag stops icon loads that finish after
 * removeFromMap from adding or showing markers again.
 */
package com.cytavel.fmap.gmap.api.marker.item

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils

import com.google.android.gms.maps.model.BitmapDescriptor
import com.cytavel.fmap.gmap.api.cache.base.BaseGMapCoverItem
import com.cytavel.fmap.gmap.api.cache.base.GPositionData
import com.cytavel.fmap.gmap.common.HBGMapIconManager
import com.cytavel.fmap.protocol.map.beans.marker.MopedMapMarkBean
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback
import com.cytavel.globalmap.map.HLGMap
import com.cytavel.globalmap.overlay.marker.GoogleMarkerAdapter
import com.cytavel.globalmap.overlay.marker.HLMarker

import geo.GeoPoint

// The marker that is currently shown in its selected state
@SuppressLint("StaticFieldLeak")
var selectGMarker: HBGMapMarkerItem? = null

class HBGMapMarkerItem(
    context: Context,
    val mapManager: HLGMap,
    private val markBean: MopedMapMarkBean
) : BaseGMapCoverItem<MopedMapMarkBean>(
    context, "Marker", mapManager.googleMap
), IGMapCoverMarker {

    /**
     * The normal-state marker, the only one added through mapManager.addItem.
     */
    var hlMarker: HLMarker
    /**
     * Created on the first click whose icon loads, then reused for later clicks.
     */
    var selectGMapMarker: GoogleMarkerAdapter? = null

    /**
     * Set by removeFromMap and checked inside every icon-load callback.
     */
    private var isRemoved = false

    init {
        hlMarker = HLMarker(GeoPoint(markBean.lat, markBean.lng)).apply {
            isClickEnabled = markBean.isClickable
            scale = markBean.zIndex
            anchorX = markBean.anchorX
            anchorY = markBean.anchorY
            data = HBGMapMarkerData(markBean)
        }
        setObject(markBean)
        // This runs after setObject, so tag ends up as markBean.tag even when that tag is empty.
        tag = markBean.tag
    }

    /**
     * Copies the settings of hlMarker but uses the selected icon, and wraps the result directly on
     * googleMap instead of going through mapManager.
     */
    private fun initSelectGMapMarker(icon: BitmapDescriptor): GoogleMarkerAdapter {
        val hlMarker = HLMarker(GeoPoint(markBean.lat, markBean.lng)).apply {
            isClickEnabled = markBean.isClickable
            scale = markBean.zIndex
            iconDescriptor = icon
            anchorX = markBean.anchorX
            anchorY = markBean.anchorY
            data = HBGMapMarkerData(markBean)
        }
        return GoogleMarkerAdapter(mapManager.googleMap, hlMarker)
    }

    override fun drawWithCallback(callback: IHBMapApiCallback?) {
        super.drawWithCallback(callback)
        val iconPath = markBean.iconPath
        // With no icon path the marker is added at once with a transparent icon, and the callback
        // reports true without waiting.
        if (iconPath == null) {
            hlMarker.iconDescriptor = HBGMapIconManager.transparentDescriptor()
            mapManager.addItem(hlMarker)
            callback?.onResult(true)
            return
        }

        getBitmapDescriptor(iconPath) { descriptor ->
            if (isRemoved) return@getBitmapDescriptor
            // A failed icon load still adds the marker, with a transparent icon, and still reports
            // true.
            hlMarker.iconDescriptor = descriptor ?: HBGMapIconManager.transparentDescriptor()
            mapManager.addItem(hlMarker)
            callback?.onResult(true)
        }
    }

    override fun removeFromMap(): Boolean {
        isRemoved = true
        mapManager.removeItem(hlMarker)
        selectGMapMarker?.remove()
        return true
    }

    override fun onClick() {
        // Clicking the selected marker again first unselects it, which clears selectGMarker, and
        // the next line sets the selection back.
        selectGMarker?.apply {
            unClick()
        }
        selectGMarker = this

        // A separate marker with the selected icon replaces the normal one while selected
        if (selectGMapMarker != null) {
            selectGMapMarker?.marker?.isVisible = true
            hlMarker.isVisible = false
            return
        }

        // Falls back to the normal icon. If both paths are null, this marker is still recorded as
        // selected, but nothing on the map changes.
        val selectedIconPath = markBean.selectedIconPath ?: markBean.iconPath ?: return

        getBitmapDescriptor(selectedIconPath) { descriptor ->
            if (isRemoved) return@getBitmapDescriptor
            // Drops the result if another marker was clicked while this icon was loading.
            if (selectGMarker != this) return@getBitmapDescriptor
            // If the icon fails to load, the normal marker stays visible.
            if (descriptor == null) return@getBitmapDescriptor
            if (selectGMapMarker == null) {
                selectGMapMarker = initSelectGMapMarker(descriptor).apply {
                    release()
                }
            }
            selectGMapMarker?.marker?.isVisible = true
            hlMarker.isVisible = false
            showInfoWindowIfNeeded()
        }
    }

    fun showInfoWindowIfNeeded() {
        // The bean comes from the base class and can be null.
        val markBean = getObject() ?: return
        if (markBean.isInfoWindowEnable) selectGMapMarker?.marker?.showInfoWindow()
    }

    override fun unClick() {
        selectGMapMarker?.marker?.isVisible = false
        hlMarker.isVisible = true
        // Clears the global selection even when another marker holds it.
        selectGMarker = null
    }

    override fun updateCover(callback: IHBMapApiCallback?) {

    }

    override fun isVisible(): Boolean {
        // Reflects only the normal marker, so a selected marker reports false.
        return hlMarker.isVisible
    }

    override fun setObject(t: MopedMapMarkBean?) {
        super.setObject(t)
        // A null bean or an empty tag leaves the current tag unchanged.
        if (t != null && !TextUtils.isEmpty(t.tag)) {
            tag = t.tag
        }
    }

    override fun setPosition(data: Array<out GPositionData>?) {

    }
}

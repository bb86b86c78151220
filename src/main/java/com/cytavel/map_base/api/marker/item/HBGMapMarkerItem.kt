/*
 * Shows one MapMarker on a Google map as two markers: a normal one added through the HLGMap by
 * drawMarker, and a selected one built on the first click. Clicking hides the normal marker and
 * shows the selected one, while unClick does the reverse. SelectedMarkerHolder keeps the one
 * selected item, so a click first unClicks the previous item. removeFromMap takes both markers
 * off.
 */
package com.cytavel.map_base.api.marker.item

import android.content.Context
import android.util.Log
import app.cover.CoverItem
import app.map.marker.MapMarker
import com.cytavel.globalmap.map.HLGMap
import com.cytavel.globalmap.overlay.marker.GoogleMarkerAdapter
import com.cytavel.globalmap.overlay.marker.HLMarker
import com.cytavel.map_base.utils.MarkerUtils
import geo.GeoPoint

class HBGMapMarkerItem(
    val context: Context,
    val mapManager: HLGMap,
    val markBean: MapMarker,
) : CoverItem {

    /**
     * The normal marker. It reaches the map only once drawMarker gets an icon, and onClick and
     * unClick toggle its visibility.
     */
    var markerOptions = HLMarker(GeoPoint(markBean.latitude, markBean.longitude)).apply {
        isVisible = markBean.visible
        scale = markBean.rotation
        anchorX = markBean.anchorX
        anchorY = markBean.anchorY
        data = markBean
        isClickEnabled = true

    }


    var selectedMarker: GoogleMarkerAdapter? = null
        private set

    /**
     * Loads the icon in its selected variant. For zIndex 0 and 2 the icon is set before the
     * adapter is built; for zIndex 1 it is set only when Glide delivers it.
     */
    private fun createSelectMarker(): GoogleMarkerAdapter {
        val markerOptions = HLMarker(GeoPoint(markBean.latitude, markBean.longitude)).apply {
            isVisible = markBean.visible
            scale = markBean.rotation
        }
        MarkerUtils.loadMarkerIcon(context, markBean, true) { bitmapDescriptor ->
            bitmapDescriptor?.let { markerOptions.iconDescriptor = it }
        }
        markerOptions.anchorX = markBean.anchorX
        markerOptions.anchorY = markBean.anchorY
        markerOptions.data = markBean
        return GoogleMarkerAdapter(mapManager.googleMap, markerOptions)
    }

    override fun onClick() {
        // Unselects whichever item was selected before, which may be this same item, before this
        // one becomes the selected one.
        val item = SelectedMarkerHolder.getSelected()
        item?.unClick()
        if (selectedMarker == null) {
            selectedMarker = createSelectMarker()
            selectedMarker?.release()
        }
        val marker = selectedMarker?.marker
        marker?.isVisible = true
        markerOptions.isVisible = false
        SelectedMarkerHolder.setSelected(this)
    }

    override fun getTag(): String = markBean.tag ?: ""


    /**
     * Errors while removing are logged and swallowed, so this never throws to the caller.
     */
    override fun removeFromMap() {
        try {

            mapManager.removeItem(markerOptions)
            selectedMarker?.remove()
        } catch (e: Exception) {
            Log.e("removeFromMap", e.toString())
        }
    }

    override fun unClick() {
        selectedMarker?.marker?.isVisible = false
        markerOptions.isVisible = true
        SelectedMarkerHolder.setSelected(null)
    }

    /**
     * If loading yields no icon, the marker is never added to the map.
     */
    fun drawMarker() {
        MarkerUtils.loadMarkerIcon(context, markBean, false) { bitmapDescriptor ->
            bitmapDescriptor?.let {
                markerOptions.iconDescriptor = it
                mapManager.addItem(markerOptions)
            }
        }
    }
}

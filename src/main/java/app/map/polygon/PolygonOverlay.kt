/*
 * Wraps a GeoTrack as a polygon item on an HLGMap. Construction builds a PolygonCover from the
 * track's id, tag and points, then styles it from other track fields. addToMap and removeFromMap
 * put that one polygon on and off the map. The tag comes from the track, and the click handlers do
 * nothing.
 */
package app.map.polygon

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import app.cover.CoverItem
import com.cytavel.globalmap.map.HLGMap
import com.cytavel.globalmap.overlay.polygon.HlPolygon
import map.cover2.PolygonCover
import mapdata.GeoTrack

class PolygonOverlay(
    private val context: Context,
    private val mapManager: HLGMap,
    private val polygonBean: GeoTrack
) : CoverItem {

    private val polygon: HlPolygon =
        PolygonCover(polygonBean.id, polygonBean.tag, polygonBean.points)

    init {
        if (!TextUtils.isEmpty(polygonBean.ruleName))
            // ruleName must be a color string that Color.parseColor accepts, such as "#FF0000", or
            // construction throws.
            polygon.strokeColor = Color.parseColor(polygonBean.ruleName)
        if (polygonBean.latitude >= 0)
            polygon.strokeWidth = polygonBean.latitude.toFloat()

        if (!TextUtils.isEmpty(polygonBean.remark))
            polygon.fillColor = Color.parseColor(polygonBean.remark)
        // Scale is set only when nonzero, so 0.0 keeps the default.
        if (polygonBean.longitude != 0.0) {
            polygon.setScale(polygonBean.longitude.toFloat())
        }
        // Each non-empty point list is added to the polygon
        polygonBean.groups?.let { group ->
            group.forEach {
                if (it.isNotEmpty())
                    polygon.addHole(it)
            }
        }
        // Clickability follows the track's enabled flag.
        polygon.clickable = polygonBean.enabled
    }

    override fun removeFromMap() {
        try {
            mapManager.removeItem(polygon)
        } catch (e: Exception) {
            Log.e("removeFromMap", e.toString())
        }
    }

    override fun getTag() = polygonBean.tag
    override fun onClick() {
    }

    override fun unClick() {
    }

    fun addToMap() = mapManager.addItem(polygon)
    fun getContext(): Context = context
    fun getPolygonBean(): GeoTrack = polygonBean
}

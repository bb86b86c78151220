/*
 * Draws one TrackRecord as a non-clickable polyline on an HLGMap: distance sets the stroke width,
 * label the colour, elapsed the z-index, and active adds a two-entry pattern. The line appears
 * only after addToMap; removeFromMap removes the same instance and logs any exception instead of
 * throwing.
 */
package app.polyline

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import app.cover.CoverItem
import app.metrics.DefaultZoomState
import app.metrics.ZoomState
import com.cytavel.globalmap.map.HLGMap
import com.cytavel.globalmap.overlay.polyline.PolylineModel
import track.TrackRecord

class PolylineOverlay(
    val context: Context,
    private val mapManager: HLGMap,
    private val polyLineBean: TrackRecord
) : CoverItem {

    private val polyline =
        PolylineModel(polyLineBean.points.toMutableList()).apply {
            strokeWidth = polyLineBean.distance.toFloat()
            if (!TextUtils.isEmpty(polyLineBean.label)) {
                // Color.parseColor throws on a label that isn't a valid colour string, so
                // constructing the overlay fails.
                strokeColor = Color.parseColor(polyLineBean.label)
            }
            clickable = false
            visible = true
            zIndex = polyLineBean.elapsed.toFloat()
            if (polyLineBean.active) {
                pattern = listOf(
                    ZoomState(50f),
                    DefaultZoomState(20f)
                )
            }
        }

    override fun getTag(): String = polyLineBean.tag


    override fun onClick() {
    }

    override fun unClick() {
    }

    override fun removeFromMap() {
        try {
            mapManager.removeItem(polyline)
        } catch (e: Exception) {
            Log.e("removeFromMap", e.toString())
        }
    }

    fun addToMap() {
        mapManager.addItem(polyline)
    }
}

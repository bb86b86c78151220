/*
 * Holds a marker's position and display settings for a MarkerOverlay. The two optional colors work
 * as a pair for normal and selected states.
 */
package app.map.marker

import android.graphics.Bitmap
import com.cytavel.globalmap.overlay.marker.MarkerOverlay

class MapMarker(
        var id: String,
        var tag: String,
        var latitude: Double,
        var longitude: Double
): MarkerOverlay {
    var title: String = ""
    var snippet: String = ""
    var anchorX: Float = 0.5f
    var anchorY: Float = 0.5f
    var iconResId: Int = 0
    var icon: Bitmap? = null
    var normalColor: Int? = null
    var selectedColor: Int? = null
    var selectedIcon: Bitmap? = null
    var width: Int = 0
    var height: Int = 0
    var selected: Boolean? = false
    var zIndex: Int = 0
    var rotation: Float = 0f
    var visible: Boolean = true

    fun hasColors(): Boolean {
        return selectedColor != null && normalColor != null
    }

    /**
     * Returns selectedColor when isSelect is true and normalColor otherwise, falling back to 0
     * when that color is unset. Use hasColors() to tell a real 0 from a missing color.
     */
    fun getColor(isSelect: Boolean): Int {
        return if (isSelect) {
            selectedColor ?: 0
        } else {
            normalColor ?: 0
        }

    }
}

/*
 * Adds and removes markers in the map view's cover cache, which both stores the marker items and
 * serves as the lookup that keeps an id from being drawn twice.
 */
package map.marker

import android.content.Context
import app.map.marker.MapMarker
import com.cytavel.map_base.HBGMapContainView
import com.cytavel.map_base.api.marker.item.HBGMapMarkerItem
import java.util.UUID

class MarkerOverlayManager(private val context: Context, private val mapView: HBGMapContainView) {
    fun removeMarkers(ids: List<String>) {
        for (markerId in ids) {
            mapView.coverCache.removeById(markerId)
        }
    }

    /**
     * Only entries of type cover.marker that carry the tag are removed.
     */
    fun clearMarkersByTag(tag: String) {
        mapView.coverCache
            .removeByTag(tag, "cover.marker")
    }

    /**
     * Does nothing for a null or empty list, or while the map has no manager. A marker without an
     * id gets a random UUID in place. An id already cached is skipped, so its item is neither
     * replaced nor redrawn.
     */
    fun addMarkers(markers: List<MapMarker>?) {
        if (markers == null || markers.isEmpty()) {
            return
        }
        val mapManager = mapView.mapManager ?: return
        for (marker in markers) {
            if (marker.id.isEmpty()) {
                marker.id = UUID.randomUUID().toString()
            }
            val exitMarker =
                mapView.coverCache.getItem<HBGMapMarkerItem>(marker.id)
            if (exitMarker != null) {
                continue
            }
            val markerItem = HBGMapMarkerItem(context, mapManager, marker)
            mapView.coverCache.putItem(marker.id, markerItem)
            markerItem.drawMarker()
        }
    }

    fun clearAll() {
        // Removes every marker, whatever its tag; polygons and polylines stay.
        mapView.coverCache.removeMarkers()
    }

    fun getContext(): Context {
        return context
    }
}

/*
 * Draws track records as polyline overlays on the map and removes them, using the view's
 * coverCache as the registry keyed by record id. addCovers skips ids already cached, so repeated
 * calls don't draw duplicate lines. Removal goes by id, by tag or all at once.
 */
package map.cover

import android.content.Context
import app.polyline.PolylineOverlay
import com.cytavel.map_base.HBGMapContainView
import track.TrackRecord
import java.util.UUID

class CoverManager(val context: Context, private val mapView: HBGMapContainView) {

    fun addCovers(list: List<TrackRecord>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        val mapManager = mapView.mapManager
        if (mapManager == null) {
            return
        }
        for (item in list) {
            // A record with an empty id gets a random UUID written back into it, so passing the
            // same object again finds its cached line.
            if (item.id.isEmpty()) {
                item.id = UUID.randomUUID().toString()
            }
            val cover = mapView.coverCache.getItem<PolylineOverlay>(item.id)
            if (cover != null) {
                continue
            }
            val polyline = PolylineOverlay(context, mapManager, item)
            mapView.coverCache.putItem(item.id, polyline)
            polyline.addToMap()
        }
    }

    fun removeCovers(ids: List<String>) {
        for (id in ids) {
            mapView.coverCache.removeById(id)
        }
    }

    fun removePolyline(tag: String) {
        mapView.coverCache.removeByTag(tag, "cover.polyline")
    }

    fun clearCovers() {
        mapView.coverCache.removePolylines()
    }
}

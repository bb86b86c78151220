package app.marker

import com.cytavel.globalmap.overlay.circle.HighlightCircle
import com.cytavel.globalmap.overlay.marker.HLMarker
import com.cytavel.globalmap.overlay.polygon.HlPolygon
import com.cytavel.globalmap.overlay.polyline.PolylineModel
import com.cytavel.map_base.api.marker.item.HBGMapMarkerItem
import com.cytavel.map_base.api.marker.item.SelectedMarkerHolder
import map.listener.MapEventListener as MapEventCallback
import app.cover.CoverManager
import delegate.MapDelegate
import app.map.marker.MapMarker
import geo.GeoPoint
import map.cover2.PolygonCover

/**
 * Forwards map events to an optional [MapEventCallback] and
 * notifies the clicked marker items through [CoverManager] and
 * [SelectedMarkerHolder].
 */
class MapEventListener(
	private val delegate: MapEventCallback?,
	private val coverCache: CoverManager
) : MapDelegate {

	override fun onMarkerClick(marker: HLMarker) {
		// Markers that aren't clickable are ignored.
		if (!marker.isClickEnabled) {
			return
		}

		try {
			val model = marker.data

			// Marker data of other types is ignored.
			if (model is MapMarker) {
				// Look up the cover item registered under
				// the marker's id.
				val overlay = coverCache.getItem(model.id) as? HBGMapMarkerItem

				overlay?.onClick()
				// Called even when no cover item is registered for the id; a null id or tag is
				// sent as an empty string.
				delegate?.onMarkerTrack(
					model.id ?: "",
					model.tag ?: ""
				)
			}
		} catch (e: Exception) {
			// A cover item that isn't a marker item is
			// skipped; other errors are logged.
			e.printStackTrace()
		}
	}

	override fun onMapClick(pos: GeoPoint) {
		// Tapping the map deselects the current marker item.
		SelectedMarkerHolder.getSelected()?.unClick()

		// Deselection happens even when no delegate is set.
		delegate?.onMapClick(pos)
	}

	override fun onPolygonClick(polygon: HlPolygon) {
		// Polygons that aren't clickable are ignored.
		if (!polygon.clickable) {
			return
		}

		// Clickable polygons of other types reach no callback.
		if (polygon is PolygonCover) {
			val action = polygon

			// Reports the polygon's id and tag.
			delegate?.onMarkerAction(action.id, action.tag)
		}
	}

	/**
	 * Long clicks, polyline, circle, selection, my-location and drag events are not forwarded.
	 */
	override fun onMapLongClick(pos: GeoPoint) {
	}

	override fun onPolylineClick(polyline: PolylineModel) {
	}

	override fun onCircleClick(circle: HighlightCircle) {
	}

	override fun onMarkerDeselected(marker: HLMarker) {
	}

	override fun onMarkerSelected(marker: HLMarker) {
	}

	override fun onMyLocationMarkerClick(marker: HLMarker) {
	}

	/**
	 * Info window events skip the isClickEnabled check that marker clicks get.
	 */
	override fun onInfoWindowClick(marker: HLMarker) {
		delegate?.onInfoWindowClick(marker)
	}

	override fun onInfoWindowClose(marker: HLMarker) {
		delegate?.onInfoWindowClose(marker)
	}

	override fun onMarkerDragStart(marker: HLMarker) {
	}

	override fun onMarkerDrag(marker: HLMarker) {
	}

	override fun onMarkerDragEnd(marker: HLMarker) {
	}
}

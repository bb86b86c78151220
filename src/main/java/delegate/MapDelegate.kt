package delegate

import com.cytavel.globalmap.overlay.circle.HighlightCircle
import com.cytavel.globalmap.overlay.marker.HLMarker
import com.cytavel.globalmap.overlay.polygon.HlPolygon
import com.cytavel.globalmap.overlay.polyline.PolylineModel
import geo.GeoPoint

/**
 * What HLGMap tells about taps on the map and its overlays, drags and info windows.
 */
interface MapDelegate {
    fun onMapClick(pos: GeoPoint)
    fun onMapLongClick(pos: GeoPoint)
    fun onMarkerClick(marker: HLMarker)
    fun onMarkerSelected(marker: HLMarker)
    fun onMarkerDeselected(marker: HLMarker)
    fun onMyLocationMarkerClick(marker: HLMarker)
    fun onMarkerDragStart(marker: HLMarker)
    fun onMarkerDrag(marker: HLMarker)
    fun onMarkerDragEnd(marker: HLMarker)
    fun onPolygonClick(polygon: HlPolygon)
    fun onPolylineClick(polyline: PolylineModel)
    fun onCircleClick(circle: HighlightCircle)
    fun onInfoWindowClick(marker: HLMarker)
    fun onInfoWindowClose(marker: HLMarker)
}

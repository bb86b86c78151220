/*
 * Defines the callbacks a map reports its events through. Implementers must supply only
 * onMapLoaded, because every other callback has an empty default body.
 */
package map.listener

import com.cytavel.globalmap.overlay.marker.HLMarker
import geo.GeoPoint

/**
 * 统一事件监听接口
 */
public interface MapEventListener {
    public fun onMapLoaded()
    /**
     * The point can be null, so implementations must check it.
     */
    public fun onMapClick(point: GeoPoint?) {}
    public fun onMarkerAction(clickId: String, clickTag: String) {}
    public fun onMarkerTrack(clickId: String, clickTag: String) {}
    public fun onInfoWindowClose(marker: HLMarker) {}

    public fun onMapLongClick(point: GeoPoint?) {}

    public fun onInfoWindowClick(marker: HLMarker) {}
}

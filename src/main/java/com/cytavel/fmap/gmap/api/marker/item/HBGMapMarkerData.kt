/*
 * Holds a marker bean so it can travel on HLMarker as overlay data.
 */
package com.cytavel.fmap.gmap.api.marker.item

import com.cytavel.fmap.protocol.map.beans.marker.MopedMapMarkBean
import com.cytavel.globalmap.overlay.marker.MarkerOverlay

class HBGMapMarkerData(
    var data: MopedMapMarkBean? = null
) : MarkerOverlay

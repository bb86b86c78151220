package com.cytavel.globallbs.model.regeo

import com.cytavel.globallbs.model.base.HLGLatLonPoint

/**
 * regeocode
 */
data class GReGeoGeometry(
    var location: HLGLatLonPoint = HLGLatLonPoint(0.0, 0.0),
    var locationType: String = "",
    var viewport: GReGeoViewport = GReGeoViewport()
)

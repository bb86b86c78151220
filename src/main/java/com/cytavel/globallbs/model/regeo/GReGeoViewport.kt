package com.cytavel.globallbs.model.regeo

import com.cytavel.globallbs.model.base.HLGLatLonPoint

/**
 * regeocode
 */
data class GReGeoViewport(
    var southwest : HLGLatLonPoint = HLGLatLonPoint(0.0, 0.0),
    var northeast : HLGLatLonPoint = HLGLatLonPoint(0.0, 0.0)
)

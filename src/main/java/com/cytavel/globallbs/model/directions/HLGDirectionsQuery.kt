/*
 * Collects the inputs for a directions request: credentials, business line and scene, start and
 * end points, and a travel mode.
 */
package com.cytavel.globallbs.model.directions

import com.cytavel.globallbs.model.base.HLGLatLonPoint

class HLGDirectionsQuery {
    var appKey: String = ""
    var secretKey: String = ""
    var businessLine: Int? = null
    var businessScene: Int? = null
    var start: HLGLatLonPoint? = null
    var end: HLGLatLonPoint? = null
    var mode: String? = "walking"
}

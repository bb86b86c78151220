/*
 * Mutable holder for a named list of geographic points, with a position, remark, point groups and
 * rule settings.
 */
package mapdata

import geo.GeoPoint

class GeoTrack(var id: String, var tag: String, var points: List<GeoPoint>) {
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    var remark: String? = null
    var groups: List<List<GeoPoint>>? = null

    var ruleName: String? = null
    var enabled: Boolean = false
}

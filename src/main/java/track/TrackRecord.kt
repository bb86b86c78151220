/*
 * Mutable track: id, tag and geo points, plus label, distance, elapsed and active state.
 */
package track

import geo.GeoPoint

class TrackRecord(var id: String, var tag: String, var points: List<GeoPoint>) {
    var label: String? = null
    var distance: Double = 0.0
    var elapsed: Double = 0.0
    var active: Boolean = true
}

package geo

/**
 * A point on the map in WGS84 degrees, as the map classes pass points around.
 */
data class GeoPoint(var latitude: Double = 0.0, var longitude: Double = 0.0)

package app.limit

/**
 * One location fix as the location managers hand it on.
 */
class LocationInfo {
    var latitude: Double = 0.0
    var longitude: Double = 0.0
}

/*
 * Holds a mutable latitude and longitude pair, each defaulting to 0.0.
 */
package geo

data class HLCoordinate(var latitude: Double = 0.0, var longitude: Double = 0.0)

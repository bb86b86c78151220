package geo

/**
 * A latitude/longitude box given by its north-west and south-east corners.
 */
data class Rectangle(
    val maxLatitude: Double,
    val minLongitude: Double,
    val minLatitude: Double,
    val maxLongitude: Double
)

package app.limit

import app.location.LocationConstants

/**
 * A business scene's location option: kind names the scene, maxBytes is the timeout in
 * milliseconds since its last fix and minBytes the least interval between two fixes delivered to
 * it (never taken below 1000 ms).
 */
class Limits @JvmOverloads constructor(
    val kind: String,
    val maxBytes: Long = LocationConstants.TIMEOUT_MILLIS,
    val minBytes: Long = LocationConstants.DEFAULT_DELAY
)

package app.limit

import location.BusinessLocationListener

/**
 * A pending one-shot location request: answered by the next fix, or failed once its timeout has
 * passed since timestamp.
 */
class LocationRequest {
    var timestamp: Long = 0L
    var listener: BusinessLocationListener? = null
    var callback: ((LocationInfo) -> Unit)? = null
    var completed: Boolean = false
}

package render

/**
 * A view that the map shows as a marker's info window; reset() clears what it showed.
 */
interface InfoWindowRenderer {
    fun reset()
}

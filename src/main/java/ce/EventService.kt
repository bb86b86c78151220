package ce

import java.io.Serializable

/**
 * Sends a named event to the Flutter side; false when it could not go.
 */
interface EventService {
    fun sendEvent(name: String, params: Map<String, Serializable>): Boolean
}

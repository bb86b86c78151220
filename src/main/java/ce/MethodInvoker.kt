package ce

import java.io.Serializable

/**
 * Calls the Flutter side without an answer; holds the event sink the Flutter side listens on.
 */
interface MethodInvoker {
    fun callMethod(method: String, params: Map<String, Serializable>)

    fun registerEventSinker(eventSinker: EventSink)

    fun clearEventSink()
}

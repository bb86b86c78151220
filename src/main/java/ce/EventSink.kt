package ce

import java.io.Serializable

/**
 * Where events for the Flutter side go.
 */
interface EventSink {
    fun success(data: Map<String, Serializable>)
}

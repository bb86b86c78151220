/*
 * Holds camera listeners in a map keyed by each listener's hashCode as a string, so adding a
 * listener with an equal hash code replaces the earlier entry, and removal goes by that same key.
 */
package map.camera

import map.listener2.MapCameraListener as MapEventsListener

abstract class ListenerRegistry {
    val listeners = HashMap<String, MapEventsListener>()

    fun addListener(listener: MapEventsListener) {
        listeners[listener.hashCode().toString() + ""] = listener
    }

    fun removeListener(listener: MapEventsListener) {
        listeners.remove(listener.hashCode().toString() + "")
    }

    fun clearListeners() {
        listeners.clear()
    }
}

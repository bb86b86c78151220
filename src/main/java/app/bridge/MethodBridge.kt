/*
 * Keeps one shared bridge that forwards method calls to a registered MethodChannel and events to a
 * registered EventSink. Both targets are optional: they must be registered before use, and the
 * clear methods set them back to null. With no target, callMethod drops the call,
 * callMethodWithResult fails the result, and sendEvent returns false.
 */
package app.bridge

import ce.EventService
import ce.EventSink
import ce.MethodChannel
import ce.MethodInvoker
import ce.MethodResult
import ce.ResultInvoker
import java.io.Serializable

class MethodBridge private constructor(): MethodInvoker, EventService, ResultInvoker {
    companion object {
        const val EVENT_NAME_KEY = "__event_name__"

        @Synchronized
        fun getInstance(): MethodBridge = getInstanceOrNull()!!

        fun getInstanceOrNull(): MethodBridge? {
            if (instance == null) {
                instance = MethodBridge()
            }
            return instance
        }

        /**
         * Passing null makes the next getInstanceOrNull call build a fresh bridge.
         */
        fun setInstance(bridge: MethodBridge?) {
            instance = bridge
        }

        private var instance: MethodBridge? = null
    }

    var methodChannel: MethodChannel? = null

    var eventSink: EventSink? = null

    override fun callMethod(method: String, params: Map<String, Serializable>) {
        methodChannel?.invokeMethod(method, params)
    }


    override fun registerMethodChannel(channel: MethodChannel) {
        methodChannel = channel
    }

    override fun registerEventSinker(eventSinker: EventSink) {
        eventSink = eventSinker
    }

    override fun callMethodWithResult(method: String, params: Map<String, Serializable>, result: MethodResult) {
        val channel = methodChannel
        if (channel != null) {
            channel.invokeMethod(method, params, result)
        } else {
            // The caller's result still receives an error with code 404, so it is not left
            // waiting.
            result.error("404", "通道未连接成功")
        }
    }

    override fun sendEvent(name: String, params: Map<String, Serializable>): Boolean {
        if (name.isEmpty()) {
            return false
        }

        // The copy leaves the caller's map untouched, and the name is put last, so it overwrites
        // any params entry under EVENT_NAME_KEY.
        val eventParams = mutableMapOf<String, Serializable>().apply {
            putAll(params)
            put(EVENT_NAME_KEY, name)
        }

        if (eventSink == null) {
            println("SPARROW: eventSinker为null")
            return false
        }
        eventSink?.success(eventParams)
        return true
    }

    override fun clearMethodChannel() {
        methodChannel = null
    }

    override fun clearEventSink() {
        eventSink = null
    }

}

/*
 * Adapts a Flutter EventChannel.EventSink to ce.EventSink by handing each map straight to the
 * Flutter sink's success.
 */
package com.cytavel.sparrow

import ce.EventSink
import io.flutter.plugin.common.EventChannel
import java.io.Serializable

internal class EventSinkWrapper(private val eventSink: EventChannel.EventSink): EventSink {
    override fun success(data: Map<String, Serializable>) {
        eventSink.success(data)
    }
}

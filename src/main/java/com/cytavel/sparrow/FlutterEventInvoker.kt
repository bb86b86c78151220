/*
 * Keeps the Flutter event sink while Dart is listening and emits method names on it; invoke does
 * nothing before onListen or after onCancel.
 */
package com.cytavel.sparrow

import io.flutter.plugin.common.EventChannel

internal class FlutterEventInvoker : EventChannel.StreamHandler {
    var eventSink: EventChannel.EventSink? = null

    fun invoke(method: String) {
        eventSink?.success(method)
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    override fun onListen(arguments: Any?, sink: EventChannel.EventSink?) {
        this.eventSink = sink
    }

}

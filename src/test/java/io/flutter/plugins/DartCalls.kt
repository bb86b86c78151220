package io.flutter.plugins

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/**
 * What the Dart side sees when it calls a channel: the answer so far (the value, "error <code>"
 * or "notImplemented"), "no answer" until the native side answers.
 */
class DartCall(messenger: BinaryMessenger, channel: String, method: String, arguments: Any?) {
    var answer: Any? = "no answer"

    init {
        MethodChannel(messenger, channel).invokeMethod(method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) { answer = "error $errorCode" }
            override fun notImplemented() { answer = "notImplemented" }
        })
    }
}

/*
 * Adapts a Flutter MethodChannel to ce.MethodChannel, forwarding calls as they are and mapping
 * Flutter's three result outcomes onto the callback's onSuccess and error.
 */
package com.cytavel.sparrow

import ce.MethodChannel
import ce.MethodResult

internal class MethodChannelWrapper(private val methodChannel: io.flutter.plugin.common.MethodChannel): MethodChannel {

    override fun invokeMethod(method: String, arguments: Any) {
        methodChannel.invokeMethod(method, arguments)
    }

    override fun invokeMethod(method: String, argumets: Any, callback: MethodResult) {
        methodChannel.invokeMethod(method, argumets, object : io.flutter.plugin.common.MethodChannel.Result {
            override fun success(result: Any?) {
                callback.onSuccess(result)
            }

            // Flutter's errorDetails are dropped; only the code and message reach the callback.
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
                callback.error(errorCode, errorMessage)
            }

            override fun notImplemented() {
                // A method with no Dart handler is reported as an error with code 405.
                callback.error("405", "Flutter侧未实现该方法")
            }


        })
    }
}

package ce

import java.io.Serializable

/**
 * Calls the Flutter side over the registered method channel and waits for its answer.
 */
interface ResultInvoker {
    fun registerMethodChannel(channel: MethodChannel)

    fun callMethodWithResult(method: String, params: Map<String, Serializable>, result: MethodResult)

    fun clearMethodChannel()
}

package ce

/**
 * A method channel to the Flutter side.
 */
interface MethodChannel {
    fun invokeMethod(method: String, arguments: Any)

    fun invokeMethod(method: String, argumets: Any, callback: MethodResult)
}

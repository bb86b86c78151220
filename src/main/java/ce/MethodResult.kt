package ce

/**
 * The Flutter side's answer to a call made through MethodChannel.
 */
interface MethodResult {
    fun onSuccess(result: Any?)

    fun error(errorCode: String?, errorMessage: String?)
}

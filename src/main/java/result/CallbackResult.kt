package result

import com.cytavel.component.cache.contract.HelloCacheResultCode

/**
 * The answer of a cache write to Flutter: a HelloCacheResultCode ordinal, a message and the data.
 */
class CallbackResult(
    val code: Int = HelloCacheResultCode.HelloCacheResultCodeSuccess.ordinal,
    val msg: String = "",
    val data: Any? = null
) {
    fun toMap(): Map<String, Any?> = mapOf("code" to code, "msg" to msg, "data" to data)
}

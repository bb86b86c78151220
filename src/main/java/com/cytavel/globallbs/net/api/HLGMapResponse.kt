package com.cytavel.globallbs.net.api

/**
 * The LBS server's answer envelope: code 0 is success, msg the reason otherwise, data the entity.
 */
class HLGMapResponse<T> {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null

    val isSuccess: Boolean
        get() = code == 0
}

/*
 * Carries one redirect load: a loadMode, which the companion names as URL or POST, a url or
 * postData body, the returnUrl, and whether to query the auth result afterwards.
 */
package com.cytavel.overseas.allpay.hb3ds.model.entity

import java.io.Serializable

class Redirect3dsEntity(
        val loadMode: String,
        val url: String? = null,
        val postData: ByteArray? = null,
        val returnUrl: String,
        val needQueryAuthResult: Boolean = false
) : Serializable {
    companion object {
        const val URL_LOAD = "URL"
        const val POST_LOAD = "POST"
    }
}

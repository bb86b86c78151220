/*
 * Reads query parameters from an Intent's data URI for deep links.
 */
package app.deeplink

import android.content.Intent
import kotlin.jvm.JvmStatic

object UriParams {

    @JvmStatic
    fun getBooleanParam(intent: Intent, key:String,defValue:Boolean=false) : Boolean{
        // A missing data URI yields defValue, the same as a missing key.
        return intent.data?.getBooleanQueryParameter(key,defValue)?:defValue
    }

    @JvmStatic
    fun getQueryParam(intent: Intent, key:String): String? {
        // Null when the data URI or the key is absent.
        return intent.data?.getQueryParameter(key)
    }
}

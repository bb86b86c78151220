/*
 * Declares lookups that build typed Tweak values from a name plus keys, optionally falling back to
 * a default.
 */
package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.abtest.Tweak
import org.json.JSONException

interface TweakProvider {
    /**
     * Each lookup may throw JSONException or return null.
     */
    @Throws(JSONException::class)
    fun getStringTweak(name: String, key: String): Tweak<String>?
    @Throws(JSONException::class)
    fun getBooleanTweak(name: String, key: String, subKey: String, defaultValue: Boolean): Tweak<Boolean>?
    @Throws(JSONException::class)
    fun getBooleanTweakDefault(name: String, defaultValue: Boolean): Tweak<Boolean>?
}

/*
 * Carries the parameters of an A/B experiment request, mostly filled from device and app-config
 * defaults. On construction it sets the inherited action to a single-experiment call when an
 * experiment id is given, otherwise to a batch call.
 */
package com.cytavel.abtest.core.bean

import android.os.Build
import app.config.AppConfigManager
import com.cytavel.networking.http.core.AbstractCommonParams

data class AbRequest(

    var experimentConfigVersion: Map<String, String>? = null,
    val terminalType: String = "Android",
    val appName: String = AppConfigManager.getAppConfig()?.baseUrl ?: "",
    val userGuid: String? = null,
    val userNewId: String? = null,
    val ssId: String? = "",
    val phoneBrand: String = Build.BRAND,
    val phoneModel: String = Build.MODEL,
    val appVersion: String? = "",
    val timestamp: Long,
    val experimentId: String? = null,
    val cacheVersionId: String? = null,
    val cacheTime: Long = 0,
    var cityCode: String? = null,
    var adCode: String? = null,
    var lat: Number? = 0f,
    var lng: Number? = 0f
) : AbstractCommonParams() {

    var customVariable: Map<String, String>? = null
    var defaultArgs: Map<String, String>? = null
    var isNewLoad: Boolean = false
    var configVersion: String = ""

    init {
        // A single experiment is requested when an id is given, otherwise a batch
        action =
            if (experimentId == null) "get.ab.batch.result" else "get.ab.single.result"
    }

    /**
     * Exposes the non-null flag as a nullable Boolean, so the result is never null.
     */
    fun getisNewLoad(): Boolean? {
        return isNewLoad
    }
}

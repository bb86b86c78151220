/*
 * Carries the feedback sent when an A/B experiment split fails, on top of the shared request
 * parameters. appName falls back to an empty string when no app config is loaded.
 */
package com.cytavel.abtest.core.bean

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.AbstractCommonParams
import app.config.AppConfigManager

/**
 * timestamp has no default, so every caller must pass it.
 */
@ActionValue("ab.split.feedback")
data class AbFeedbackRequest (
    val experimentId: String? = null,
    val terminalType: String = "Android",
    //app 的名字
    val appName: String = AppConfigManager.getAppConfig()?.baseUrl ?: "",
    val userGuid: String? = null,
    //terminal分配的唯一id
    val userNewId: String? = null,
    //terminal分配的唯一id
    val ssId: String? = "",
    val appVersion: String? = "",
    val timestamp: Long,
    val failType: String?= null,
    val traceInfo: String? = null,
    val failAction: String? = null
) : AbstractCommonParams()

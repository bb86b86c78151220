/*
 * Forwards click, custom event, exposure and page-in/out tracking to MapState.circleCover, with
 * params as given. Each call is first logged under tag OAP_UBT with params serialized by
 * JsonUtils. When circleCover is null the log line is still written but nothing is forwarded.
 */
package com.cytavel.overseas.allpay.common.utils

import app.core.MapState
import app.util2.JsonUtils

object UbtTracker {
    private const val TAG = "OAP_UBT"

    fun trackClick(
        categoryId: String,
        pageId: String,
        buttonName: String,
        params: Map<String, Any> = emptyMap()
    ) {
        LogUtils.log("[$categoryId] Click: $pageId/$buttonName -> ${params.toParamString()}", TAG)
        MapState.circleCover?.trackButtonClick(categoryId, pageId, buttonName, params)
    }

    fun trackEvent(
        categoryId: String,
        eventId: String,
        params: Map<String, Any>
    ) {
        LogUtils.log("[$categoryId] $eventId -> ${params.toParamString()}", TAG)
        MapState.circleCover?.trackEvent(categoryId, eventId, params)
    }

    fun trackExpose(
        categoryId: String,
        pageId: String,
        moduleId: String,
        params: Map<String, Any> = emptyMap()
    ) {
        // Exposures are forwarded as trackPageView, with moduleId in the position after pageId.
        LogUtils.log("[$categoryId] Expose: $pageId/$moduleId -> ${params.toParamString()}", TAG)
        MapState.circleCover?.trackPageView(categoryId, pageId, moduleId, params)
    }

    fun trackPage(
        isPageIn: Boolean,
        categoryId: String,
        pageId: String,
        params: Map<String, Any> = emptyMap()
    ) {
        // The flag only chooses the log label. It is also passed unchanged to trackPageIn, which
        // receives both page-in and page-out.
        val action = if (isPageIn) {
            "PageIn"
        } else {
            "PageOut"
        }
        LogUtils.log(
            "[$categoryId] $action: $pageId -> ${params.toParamString()}",
            TAG
        )
        MapState.circleCover?.trackPageIn(isPageIn, categoryId, pageId, params)
    }

    /**
     * Runs on every call, even when circleCover is null, because the log line is built before the
     * forwarding check.
     */
    private fun Map<String, Any>.toParamString(): String {
        return JsonUtils.toJson(this)
    }
}

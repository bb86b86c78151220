package com.cytavel.overseas.allpay.common.utils

import app.core.MapState

/**
 * Every event is logged locally even when circleCover is null; forwarding is then skipped.
 */
object UbtTracker {
    private const val TAG = "OAP_UBT"

    fun trackClick(
        categoryId: String,
        pageId: String,
        buttonName: String,
        params: Map<String, Any> = emptyMap()
    ) {
        AppLogger.log("[$categoryId] Click: $pageId/$buttonName -> ${params.toParamString()}", TAG)
        MapState.circleCover?.trackClick(categoryId, pageId, buttonName, params)
    }

    fun trackEvent(
        categoryId: String,
        eventId: String,
        params: Map<String, Any>
    ) {
        AppLogger.log("[$categoryId] $eventId -> ${params.toParamString()}", TAG)
        MapState.circleCover?.trackEvent(categoryId, eventId, params)
    }

    fun trackExpose(
        categoryId: String,
        pageId: String,
        moduleId: String,
        params: Map<String, Any> = emptyMap()
    ) {
        AppLogger.log("[$categoryId] Expose: $pageId/$moduleId -> ${params.toParamString()}", TAG)
        MapState.circleCover?.trackExpose(categoryId, pageId, moduleId, params)
    }

    fun trackPage(
        isPageIn: Boolean,
        categoryId: String,
        pageId: String,
        params: Map<String, Any> = emptyMap()
    ) {
        // The label is used only for the log line, and the flag itself is forwarded.
        val action = if (isPageIn) {
            "PageIn"
        } else {
            "PageOut"
        }
        AppLogger.log(
            "[$categoryId] $action: $pageId -> ${params.toParamString()}",
            TAG
        )
        MapState.circleCover?.trackPage(isPageIn, categoryId, pageId, params)
    }

    /**
     * Params are logged as JSON.
     */
    private fun Map<String, Any>.toParamString(): String {
        return MapJsonUtils.toJson(this)
    }
}

/*
 * Builds IntlEventModel instances for the international channel, each with the same sourceFrom and
 * a fixed eventId. Every builder puts a pointId into detailProperties; for custom events it is
 * optional. Most builders also repeat categoryId there. The page-view and custom builders copy
 * businessInfo or leave it null. The APM, click and expose builders always produce a map, empty
 * when none is given, and write their own fields first, so caller keys with the same name override
 * them.
 */
package com.cytavel.hb.logoracle.service

import com.cytavel.hb.logoracle.service.model.HBLogOracleSourceFrom
import com.cytavel.hb.logoracle.service.model.IntlEventModel

/**
 * 国际上报事件工厂。
 */
object HBIntlLogEventFactory {

    /**
     * Evaluated once, when the object is first used, so every event shares this value.
     */
    private val SOURCE =
        HBLogOracleSourceFrom.oracleSR()

    /** 页面浏览事件（页面访问） */
    fun createPageViewEvent(
        categoryId: String,
        pageId: String,
        businessInfo: Map<String, String>? = null,
        sequenceId: String? = null
    ): IntlEventModel {
        return IntlEventModel(
            sourceFrom = SOURCE,
            categoryId = categoryId,
            eventId = "pageview",
            detailProperties = mutableMapOf("pointId" to pageId, "categoryId" to categoryId),
            businessInfo = businessInfo?.toMutableMap(),
            sequenceId = sequenceId
        )
    }

    /** 离开页面事件（页面离开） */
    fun createPageViewOutEvent(
        categoryId: String,
        pageId: String,
        businessInfo: Map<String, String>? = null,
        sequenceId: String? = null
    ): IntlEventModel {
        return IntlEventModel(
            sourceFrom = SOURCE,
            categoryId = categoryId,
            eventId = "pageViewOut",
            detailProperties = mutableMapOf("pointId" to pageId, "categoryId" to categoryId),
            businessInfo = businessInfo?.toMutableMap(),
            sequenceId = sequenceId
        )
    }

    /** APM 性能事件 */
    fun createApmEvent(
        pointId: String,
        businessInfo: Map<String, String>? = null,
        sequenceId: String? = null
    ): IntlEventModel {
        // Copying into a new map keeps later changes to the event's map from reaching the caller's
        // map.
        val ext = HashMap<String, String>()
        businessInfo?.let { ext.putAll(it) }
        // categoryId is fixed to app_apm, and detailProperties carries no categoryId, unlike the
        // other builders.
        return IntlEventModel(
            sourceFrom = SOURCE,
            categoryId = "app_apm",
            eventId = "Performance",
            detailProperties = mutableMapOf("pointId" to pointId),
            businessInfo = ext,
            sequenceId = sequenceId
        )
    }

    /** 普通点击事件 */
    fun createClickButtonEvent(
        categoryId: String,
        pageId: String,
        buttonName: String,
        businessInfo: Map<String, String>? = null,
        sequenceId: String? = null
    ): IntlEventModel {
        val ext = HashMap<String, String>()
        ext["buttonName"] = buttonName
        // Caller entries are added after buttonName, so a caller key "buttonName" replaces the
        // argument.
        businessInfo?.let { ext.putAll(it) }
        return IntlEventModel(
            sourceFrom = SOURCE,
            categoryId = categoryId,
            eventId = "clickButton",
            detailProperties = mutableMapOf("pointId" to pageId, "categoryId" to categoryId),
            businessInfo = ext,
            sequenceId = sequenceId
        )
    }

    /** 模块曝光事件 */
    fun createModuleExposeEvent(
        categoryId: String,
        pageId: String,
        moduleId: String,
        contentId: String,
        exposureTimes: Int,
        businessInfo: Map<String, String>? = null,
        sequenceId: String? = null
    ): IntlEventModel {
        val ext = HashMap<String, String>()
        ext["moduleId"] = moduleId
        ext["contentId"] = contentId
        // Example: exposureTimes 3 with businessInfo {"moduleId": "m2"} gives moduleId m2,
        // contentId as passed and exposureTimes "3".
        ext["exposureTimes"] = exposureTimes.toString()
        businessInfo?.let { ext.putAll(it) }
        return IntlEventModel(
            sourceFrom = SOURCE,
            categoryId = categoryId,
            eventId = "moduleExpose",
            detailProperties = mutableMapOf("pointId" to pageId, "categoryId" to categoryId),
            businessInfo = ext,
            sequenceId = sequenceId
        )
    }

    /** 自定义事件（使用方自定义） */
    fun createCustomEvent(
        categoryId: String,
        pointId: String? = null,
        businessInfo: Map<String, String>? = null,
        sequenceId: String? = null
    ): IntlEventModel {
        val info = mutableMapOf<String, String>("categoryId" to categoryId)
        // A null or empty pointId leaves the key out, so detailProperties may hold only
        // categoryId.
        if (!pointId.isNullOrEmpty()) {
            info["pointId"] = pointId
        }
        return IntlEventModel(
            sourceFrom = SOURCE,
            categoryId = categoryId,
            eventId = "others",
            detailProperties = info,
            businessInfo = businessInfo?.toMutableMap(),
            sequenceId = sequenceId
        )
    }
}

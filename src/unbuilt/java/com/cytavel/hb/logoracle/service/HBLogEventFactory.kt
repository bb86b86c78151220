/*
 * Builds DomesticEventModel instances for the SR channel, each with the shared sourceFrom, the
 * given categoryId and a fixed actionId. Page, click and expose events put the page under the key
 * pageId in serviceInfo. Point events use pointId instead. categoryId is not repeated inside
 * serviceInfo. Caller businessInfo is passed to the model as given, with no copy made here, and
 * may stay null.
 */
package com.cytavel.hb.logoracle.service

import com.cytavel.hb.logoracle.service.model.DomesticEventModel
import com.cytavel.hb.logoracle.service.model.HBLogOracleSourceFrom

/**
 * SR 通道日志上报事件工厂。
 * 提供便捷方法创建常用类型的埋点事件，
 */
object HBLogEventFactory {
    /**
     * Computed once, on first use of the object, and shared by every event.
     */
    private val SOURCE =
        HBLogOracleSourceFrom.sr()

    /**
     * 点击事件
     * @param pageId 当前页面id
     * @param buttonName 按钮名称
     */
    fun createClickButtonEvent(
        categoryId: String,
        pageId: String,
        buttonName: String, businessInfo: Map<String, String>? = null
    ): DomesticEventModel {
        // Fixed fields go into serviceInfo and caller fields stay separate in businessInfo, so
        // neither overwrites the other.
        return DomesticEventModel(
            sourceFrom = SOURCE,
            categoryId = categoryId,
            actionId = "clickButton",
            serviceInfo = mutableMapOf(
                "pageId" to pageId,
                "buttonName" to buttonName
            ), businessInfo = businessInfo
        )
    }

    /**
     * 自定义点位事件
     * @param categoryId 分类id
     * @param pointId 点位标识
     * @param businessInfo 自定义参数
     */
    fun createPointEvent(
        categoryId: String, pointId: String,
        businessInfo: Map<String, String>? = null
    ): DomesticEventModel {
        val actionInfo = mutableMapOf("pointId" to pointId)
        return DomesticEventModel(
            sourceFrom = SOURCE,
            categoryId = categoryId,
            actionId = "others",
            serviceInfo = actionInfo,
            businessInfo = businessInfo
        )
    }
    /**
     * 页面进入事件
     * @param pageId 页面id
     * @param businessInfo 自定义参数
     */
    fun createPageEnterEvent(
        categoryId: String,
        pageId: String,
        businessInfo: Map<String, String>? = null
    ): DomesticEventModel {
        return DomesticEventModel(
            sourceFrom = SOURCE,
            categoryId = categoryId,
            actionId = "pageview",
            serviceInfo = mutableMapOf("pageId" to pageId),
            businessInfo = businessInfo
        )
    }

    /**
     * 页面离开事件
     * @param pageId 页面id
     * @param businessInfo 自定义参数
     */
    fun createPageOutEvent(
        categoryId: String,
        pageId: String,
        businessInfo: Map<String, String>? = null
    ): DomesticEventModel {
        // Same shape as the page-enter event; only actionId differs.
        return DomesticEventModel(
            sourceFrom = SOURCE,
            categoryId = categoryId,
            actionId = "pageviewOut",
            serviceInfo = mutableMapOf("pageId" to pageId),
            businessInfo = businessInfo
        )
    }

    /**
     * 曝光事件（moduleExpose）
     * @param pageId 页面id，为空时传空串
     * @param moduleId 模块id，为空时传空串
     * @param contentId 内容id，为空时传空串
     * @param exposureTimes 曝光次数
     * @param businessInfo 自定义参数
     */
    fun createExposeEvent(
        categoryId: String,
        pageId: String?,
        moduleId: String?,
        contentId: String?,
        exposureTimes: Int,
        businessInfo: Map<String, String>? = null
    ): DomesticEventModel {
        // Null ids become empty strings, so all four keys are always present. Example: pageId null
        // and exposureTimes 2 give pageId "" and exposureTimes "2".
        val eventModel = DomesticEventModel(
            sourceFrom = SOURCE,
            categoryId = categoryId,
            actionId = "moduleExpose",
            serviceInfo = mutableMapOf(
                "pageId" to (pageId ?: ""),
                "contentId" to (contentId ?: ""),
                "moduleId" to (moduleId ?: ""),
                "exposureTimes" to exposureTimes.toString(),
            ),
            businessInfo = businessInfo
        )
        return eventModel
    }


}

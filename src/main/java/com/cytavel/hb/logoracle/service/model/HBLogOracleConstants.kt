/*
 * Gathers the string names of logged event types and the property keys attached to them.
 */
package com.cytavel.hb.logoracle.service.model

object HBLogOracleConstants {

    /**
     * Every value here is a plain string, so matching against it is by exact, case-sensitive text.
     */
    const val EVENT_CLICK_BUTTON = "clickButton"

    const val EVENT_PAGE_VIEW = "pageview"
    const val EVENT_PAGE_VIEW_OUT = "pageviewOut"

    const val EVENT_MODULE_EXPOSE = "moduleExpose"

    const val KEY_CATEGORY_ID = "categoryId"
    const val KEY_BUTTON_NAME = "buttonName"

    const val KEY_CONTENT_ID = "contentId"
    const val KEY_MODULE_ID = "moduleId"
    const val KEY_PAGE_ID = "pageId"
    const val KEY_EXPOSURE_TIMES = "exposureTimes"

    const val KEY_LOG_LEVEL = "log_level"

    /**
     * 日志标记
     */
    const val FLAG_HB_LOG_ORACLE = "_hb_log_oracle"
}

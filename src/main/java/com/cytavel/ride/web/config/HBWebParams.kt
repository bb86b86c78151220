/*
 * Holds the Bundle keys and style numbers that configure a web page screen. It also builds a
 * standard argument bundle and reads values back with a fallback.
 */
package com.cytavel.ride.web.config

import android.os.Bundle

/**
 * 和webActivity有关的参数
 */
object HBWebParams {

    val STYLE_WEB_DEFAULT = 0 // web Default style

    /**
     * Web绑定页面相关参数
     */
    val KEY_SHOW_TOPBAR = "showTopbar"             //是否显示顶部栏
    val KEY_SHOW_PROGRESS_VIEW = "showProgressView" //是否显示ProgressView
    val KEY_NEED_DEFAULT_ERROR_PAGE = "KEY_NEED_DEFAULT_ERROR_PAGE"      //是否需要加载默认错误页面
    val KEY_NEED_LOADING_URL = "KEY_NEED_LOADING_URL"                    //是否需要经过加载显示某个URL
    val KEY_NEED_LOADING_RESOURCE = "KEY_NEED_LOADING_RESOURCE"                    //是否需要经过加载显示某个本地资源页
    val KEY_NEED_LOADING_TYPE = "KEY_NEED_LOADING_TYPE"
    val KEY_OFFLINE_STATUS = "KEY_OFFLINE_STATUS"                   // 是否离线
    val KEY_DISABLE_FONT_SCALE = "KEY_DISABLE_FONT_SCALE"                   // 禁用设置字号

    /**
     * H5之间跳转的key
     */
    val KEY_WEB_URL = "url"
    val KEY_TITLE = "title"

    val STYLE_WEB_FLAT = 1 // 携带actionbar和进度条
    val STYLE_DISCOUNT_FLAT = 2 //折扣的actionbar样式
    val STYLE_TOPBAR_GONE = 3 //隐藏顶部bar
    val STYLE_FZ_OPEN_URL = 4

    /**
     * webactivity标准参数
     */
    fun assertParams(
            url: String,
            title: String,
            showTopBar: Boolean = false,
            showProgressView: Boolean = true
    ): Bundle {
        // All four entries are always written, so getParams returns stored values for them rather
        // than defaults; for example, assertParams(url, title) stores showTopbar=false and
        // showProgressView=true.
        return Bundle().apply {
            putString(KEY_WEB_URL, url)
            putString(KEY_TITLE, title)
            putBoolean(KEY_SHOW_TOPBAR, showTopBar)
            putBoolean(KEY_SHOW_PROGRESS_VIEW, showProgressView)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getParams(params: Bundle, key: String, defValue: T): T? {
        // The key's presence is tested rather than the value, so a key stored as null returns null
        // instead of defValue.
        return if (params.containsKey(key)) {
            // Because of erasure this cast is not checked here, so a value of the wrong type fails
            // only where the caller uses it as T.
            params.get(key) as T
        } else {
            defValue
        }
    }

}

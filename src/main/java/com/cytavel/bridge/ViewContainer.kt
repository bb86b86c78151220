package com.cytavel.bridge

import android.content.Context
import android.view.View

/**
 * 控件容器
 */
interface ViewContainer {
    /**
     * 获取控件
     */
    fun getView(): View

    /**
     * 加载控件
     *
     * @param mode 加载模式
     * @param param 动态参数
     */
    fun load(context: Context, mode: Int, param: Any?)

    /**
     * Counterpart to load; releases what the container holds.
     */
    fun release()
}

/*
 * Describes one kind of native view: its viewType key, the NativeViewFactory it creates, a
 * per-container availability check that defaults to true, and a hook called when a container is
 * released.
 */
package com.cytavel.hb.web.obnolix.core

import android.content.Context

/**
 * desc   : viewType 对应的 NativeViewFactory 配置
 */
interface HybridViewPlugin {

    /**
     * 该组件创建工厂方法
     */
    fun createClient(context: Context, webBridge: WebBridge): NativeViewFactory

    /**
     * 组件类型，用于根据组件类型创建组件
     */
    fun viewType(): String

    /**
     * 组件是否可以使用，可重写执行判断逻辑，默认都可用
     */
    fun enable(context: Context, containerId: String): Boolean {
        return true
    }

    /**
     * 容器销毁时回调
     */
    fun containerRelease(containerId: String) {}
}

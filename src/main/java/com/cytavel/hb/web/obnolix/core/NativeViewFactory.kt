package com.cytavel.hb.web.obnolix.core

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle

/**
 * desc   : 页面内的原生组件（由 HybridViewPlugin.createClient 创建），WebNativeHybridLayout 负责
 * 创建、复用、更新与释放。
 */
interface NativeViewFactory {
    interface NativeViewCallback {
        fun onResult(result: NativeViewUpdateResult?)
    }

    fun viewType(): String

    fun createView(context: Context, lifecycle: Lifecycle?, data: String?): View?

    /** An existing view with the same id is reused with new data. */
    fun bindView(view: View?, data: String?)

    /** updateNativeView from the page; the result goes to callback once. */
    fun loadView(data: String?, callback: NativeViewCallback?)

    fun release()
}

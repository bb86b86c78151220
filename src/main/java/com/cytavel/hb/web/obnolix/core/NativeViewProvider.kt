package com.cytavel.hb.web.obnolix.core

import android.content.Context
import android.view.MotionEvent
import android.view.View

import androidx.lifecycle.Lifecycle

interface NativeViewProvider {
    interface ViewUpdateCallback {
        fun onResult(result: NativeViewUpdateResult)
    }

    val viewType: String
    fun createView(context: Context, lifecycle: Lifecycle?, data: String): View?
    fun bindData(view: View, data: String) {}
    fun updateData(data: String, callback: ViewUpdateCallback)
    fun sendTouchEvent(event: MotionEvent)
    fun release()
}

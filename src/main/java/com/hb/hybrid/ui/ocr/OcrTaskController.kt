/*
 * Drives OcrHybridNativeViewClient from native code by giving it a local WebBridge in place of a
 * web page. createView must come first: it builds and stores the client. startTask and stopTask
 * then send JSON commands to the client's loadView. Events the client reports through notifyNative
 * reach the listener. Before createView or after release, start and stop calls do nothing.
 */
package com.hb.hybrid.ui.ocr

import android.content.Context
import android.view.View
import android.webkit.ValueCallback
import androidx.lifecycle.Lifecycle
import com.cytavel.hb.web.obnolix.core.NativeViewFactory
import com.cytavel.hb.web.obnolix.core.NativeViewUpdateResult
import com.cytavel.hb.web.obnolix.core.WebBridge
import org.json.JSONObject

/**
 * 原生侧 OCR 任务管理器
 *
 * 通过本地桥接对象驱动 OcrHybridNativeViewClient，
 * 向调用方转发 OCR 事件回调。
 */
class OcrTaskController(private val context: Context) {

    private var client: OcrHybridNativeViewClient? = null
    private var listener: OcrEventListener? = null

    /** 创建视图（委托给 Client） */
    fun createView(lifecycle: Lifecycle, configJson: String): View? {
        // Only notifyNative does work; JavaScript evaluation and release are no-ops, and the web
        // info reports a fixed URL and bridge name.
        val webBridge = object : WebBridge {
            override fun notifyNative(client: NativeViewFactory, method: String, params: String?) {
                // The listener field is read at event time, so setListener may be called before or
                // after createView.
                listener?.onEvent(method, params)
            }
            override fun evaluateJavascript(client: NativeViewFactory, jsBuilder: (callbackId: String) -> String, callback: ValueCallback<String>?) {}
            override fun getWebInfo(): HashMap<String, String> = hashMapOf("url" to "demo://ocr")
            override fun getBridgeName(): String = "demo_container"
            override fun release() {}
        }
        val c = OcrHybridNativeViewClient(context, webBridge)
        // Kept so startTask, stopTask and release can reach the client.
        client = c
        return c.createView(context, lifecycle, configJson)
    }

    fun release() {
        client?.release()
        client = null
    }

    /** OCR 事件监听 */
    interface OcrEventListener {
        fun onEvent(method: String, params: String?)
    }

    fun setListener(cb: OcrEventListener) {
        listener = cb
    }

    /**
     * paramsJson is nested as a string value, not as an object: startTask("{\"a\":1}") sends
     * {"method":"startTask","params":"{\"a\":1}"}.
     */
    fun startTask(paramsJson: String = "{}") {
        val data = JSONObject().apply {
            put("method", "startTask")
            put("params", paramsJson)
        }
        client?.loadView(data.toString(), StartTaskCallback())
    }

    fun stopTask() {
        val data = JSONObject().apply {
            put("method", "stopTask")
            put("params", "{}")
        }
        client?.loadView(data.toString(), StopTaskCallback())
    }

    /**
     * The loadView results for both commands are discarded.
     */
    private class StartTaskCallback : NativeViewFactory.NativeViewCallback {
        override fun onResult(result: NativeViewUpdateResult?) {}
    }

    private class StopTaskCallback : NativeViewFactory.NativeViewCallback {
        override fun onResult(result: NativeViewUpdateResult?) {}
    }
}

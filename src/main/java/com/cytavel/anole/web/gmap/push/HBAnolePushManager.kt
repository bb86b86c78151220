/*
 * Routes push-notification and deep-link intents to handlers set up through a Builder, and
 * forwards in-process push-arrival broadcasts to a callback. handleIntent first tries the intent's
 * data URI against the registered action patterns, then the generic URI handler, and otherwise
 * reads a URL from the extras for the fallback string handler. With defer set, the unmatched URI
 * or extras URL is stored and replayed by a later flushPending call, while a matched action still
 * runs at once. Extras-based intents are also reported to Sensors Data as a PushClickOpen event.
 * register and unregister bind the arrival receiver to the local broadcast manager.
 */
package com.cytavel.anole.web.gmap.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import org.json.JSONObject

/**
 * K-scheme 推送注册管理器 — 支持 Builder 模式注册 Action / URI handler / Push Arrive handler / Interceptor
 *
 * 推送路由使用方式：
 * ```kotlin
 * val manager = HBAnolePushManager.newBuilder()
 *     .onUri { uri ->
 *         activity.buildDeepLink(uri)
 *     }
 *     .onPushClick {
 *         // 推送到达后的处理
 *     }
 *     .onFallback { url ->
 *         openContainerActivity(url)
 *     }
 *     .build()
 *
 * manager.register(context)
 * manager.handleIntent(intent, defer = false)
 * ```
 */
class HBAnolePushManager private constructor(private val config: Builder) {

    companion object {
        private const val TAG = "HBAnolePushManager"

        /** 创建 Builder */
        fun newBuilder(): Builder = Builder()
    }

    /** 注册的 App Link 条目 */
    data class ActionEntry(
        val actionName: String,
        val handler: (android.net.Uri) -> Unit
    )

    /** Builder — 链式注册所有 handler */
    class Builder {
        /**
         * All four handlers are optional; a null one makes its route do nothing.
         */
        var uriHandler: ((android.net.Uri) -> Unit)? = null
        var stringHandler: ((String) -> Unit)? = null
        var pushClickHandler: (() -> Unit)? = null
        var interceptor: ((Context, Intent?) -> Boolean)? = null
        /**
         * Keyed by URL pattern in insertion order, which is also the order findAction tries them,
         * so an earlier prefix pattern shadows any later pattern it covers.
         */
        val actions = LinkedHashMap<String, ActionEntry>()

        /**
         * 注册 App Link（完全匹配；以 * 结尾时按前缀匹配）
         */
        fun registerAction(
            actionName: String,
            urlPattern: String,
            handler: (android.net.Uri) -> Unit
        ) = apply {
            // Registering the same pattern again replaces its entry but keeps its original
            // position in the order.
            actions[urlPattern] = ActionEntry(actionName, handler)
            Log.d(TAG, "appLink: $actionName -> $urlPattern")
        }

        /** 处理推送 URI */
        fun onUri(handler: (android.net.Uri) -> Unit) = apply { uriHandler = handler }

        /** 拦截推送 Intent（返回 true 表示已消费，不进入默认流程） */
        fun onInterceptor(interceptor: (Context, Intent?) -> Boolean) = apply { this.interceptor = interceptor }

        /** 推送到达回调 */
        fun onPushClick(handler: () -> Unit) = apply { pushClickHandler = handler }

        /** 处理推送 extras 中的 URL String */
        fun onFallback(handler: (String) -> Unit) = apply { stringHandler = handler }

        /** 构建 Manager */
        fun build(): HBAnolePushManager {
            // The manager keeps this Builder itself, not a copy, so handlers or actions changed on
            // it after build() are seen by later calls.
            return HBAnolePushManager(this)
        }
    }

    // ── 推送到达 ────────────────────────────

    private val pushArriveReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Hands the broadcast to the Sensors Data push auto-track helper before the callback
            // runs.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            try {
                // Exceptions from the callback are caught and printed, so they never leave
                // onReceive.
                config.pushClickHandler?.invoke()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // ── 内部路由 ──────────────────────────────────

    private var pendingUri: android.net.Uri? = null
    /**
     * Each holds only the latest deferred value; a second deferred intent overwrites the first
     * until flushPending clears it.
     */
    private var pendingUrl: String? = null

    private fun findAction(uriStr: String): ActionEntry? {
        for ((key, entry) in config.actions) {
            if (key.endsWith("*")) {
                if (uriStr.startsWith(key.dropLast(1))) return entry
            } else if (uriStr == key) {
                return entry
            }
        }
        return null
    }

    /**
     * 处理 Intent：自动判断走 K-scheme URI 还是 Push extras url
     *
     * @param intent 系统分发的 intent
     * @param defer 是否延迟执行（true = 缓存，等待后续调用 flushPending）
     */
    fun handleIntent(intent: Intent?, defer: Boolean) {
        intent?.let { intentData ->
            val uri = intentData.data
            if (uri != null) {
                val uriStr = uri.toString()
                val action = findAction(uriStr)
                // A matched action runs immediately even when defer is true, and returns here,
                // skipping the extras and analytics steps.
                if (action != null) {
                    Log.d(TAG, "k-action matched: ${action.actionName} for $uriStr")
                    action.handler(uri)
                    return
                }
                // With no matching action, any intent that carries a data URI ends here, so its
                // extras are neither routed nor tracked.
                if (defer) {
                    pendingUri = uri
                } else {
                    config.uriHandler?.invoke(uri)
                }
                return
            }
        }

        // 纯推送 extras（无 K-scheme）— 优先 url，为空时取 key_url
        var url = intent?.extras?.getString("url", null)
        val keyUrl = intent?.extras?.getString("key_url", null)
        // A missing or empty url falls back to key_url; for example url="" with key_url="x" gives
        // "x". If both are empty nothing is invoked and any earlier pendingUrl is kept.
        if (url.isNullOrEmpty()) {
            url = keyUrl
        }
        if (!url.isNullOrEmpty()) {
            if (defer) {
                pendingUrl = url
            } else {
                config.stringHandler?.invoke(url)
            }
        }

        // 神策统计
        trackPushClick(intent, url)
    }

    /** 触发已缓存的 URI / URL */
    fun flushPending() {
        pendingUri?.let { uri ->
            val uriStr = uri.toString()
            // The action lookup is repeated at flush time, so the patterns present then decide
            // between an action and uriHandler.
            val action = findAction(uriStr)
            if (action != null) {
                Log.d(TAG, "k-action matched (pending): ${action.actionName}")
                action.handler(uri)
            } else {
                config.uriHandler?.invoke(uri)
            }
            // Cleared only after dispatch; if the handler throws, the pending value stays set.
            pendingUri = null
        }
        pendingUrl?.let { url ->
            if (url.isNotEmpty()) {
                config.stringHandler?.invoke(url)
            }
            pendingUrl = null
        }
    }

    /**
     * 拦截推送 Intent 处理
     *
     * @return true 表示已消费，不进入默认流程
     */
    fun intercept(context: Context, intent: Intent?): Boolean {
        // Returns false when no interceptor is set. handleIntent does not call this, so the
        // interceptor only takes effect where a caller invokes intercept.
        return config.interceptor?.invoke(context, intent) ?: false
    }

    /** 注册 localbroadcast 接收器 */
    fun register(context: Context) {
        // Only local broadcasts with the action JG_PUSH_ARRIVE_RECEIVER, sent through this
        // process's LocalBroadcastManager, reach the receiver.
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(pushArriveReceiver, IntentFilter("JG_PUSH_ARRIVE_RECEIVER"))
    }

    /** 注销接收器 */
    fun unregister(context: Context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(pushArriveReceiver)
    }

    // ── 神策统计 ──────────────────────────────

    private fun trackPushClick(intent: Intent?, pushUrl: String?) {
        // Every exception is swallowed, so analytics never interrupts intent handling.
        try {
            val extras = intent?.extras ?: return
            // The event is recorded only when both title and subtitle extras exist; the URL chosen
            // in handleIntent, possibly null, is sent as schema.
            if (extras.getString("title") == null) return
            if (extras.getString("subtitle") == null) return

            val properties = JSONObject().apply {
                put("udid", extras.getString("udid"))
                put("new_user_id", extras.getString("new_user_id"))
                put("msg_id", extras.getString("msg_id"))
                put("title", extras.getString("title"))
                put("subtitle", extras.getString("subtitle"))
                put("schema", pushUrl)
            }
            SensorsDataAPI.sharedInstance().track("PushClickOpen", properties)
        } catch (e: Exception) { }
    }
}

/*
 * Hosts a WebView and overlays native views on it, placing each one at the position the H5 page
 * reports for its placeholder. Pages send JSON strings carrying a viewId, viewType, rect and data.
 * createNativeView, refreshNativeViewPosition, updateNativeView and dispatchTouchEvents turn those
 * strings into work on views inside nativeLayout, finding each view by its viewId tag. nativeMaps
 * links each viewId to its factory, touch handler and message code. Native code reaches the page
 * back through the WebBridge methods. attachHost must run first: the other entry points do nothing
 * while host is null, and getWebView returns null until it has run.
 */
package com.cytavel.hb.web.obnolix.core

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.HbWebContainerStrategy
import com.cytavel.hb.web.HbWebUtils
import com.cytavel.hb.web.R
import com.cytavel.hb.web.obnolix.core.impl.OnceUpdateCallback
import com.cytavel.hb.web.view.OhoWebView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

/**
 * 把H5的占位view转换为native的view
 *
 *
 */
class WebNativeHybridLayout @JvmOverloads constructor(context: Context,
                                                      attrs: AttributeSet? = null,
                                                      defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), WebBridge,
    LifecycleObserver {

    /**
     * Supplies the WebView that attachHost adds to webContainer, and the lifecycle that is
     * observed for ON_DESTROY and passed to each created native view.
     */
    interface HostInterface {
        fun createWebView(): WebView
        fun getLifecycle(): Lifecycle?
    }

    /**
     * Runs delayed releases on the main looper; msg.obj carries the viewId. The weak reference
     * means a pending message does not keep a discarded layout alive.
     */
    private class LayoutHandler(layout: WebNativeHybridLayout) : Handler(Looper.getMainLooper()) {
        private val layoutRef = WeakReference(layout)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Does nothing if the layout has already been collected.
            layoutRef.get()?.let { layout ->
                msg.obj?.toString()?.let {
                    layout.justReleaseNativeView(it)
                }
            }
        }
    }

    private var host: HostInterface? = null

    private val gson by lazy { Gson() }
    /**
     * Gson target type for the "rect" object, read as dp values x, y, width and height.
     */
    private val rectTypeToken by lazy {
        object : TypeToken<DomRect>() {
        }.type
    }

    /**
     * Random per layout instance. It is used as the session key for obnoLix events and is also
     * returned as the bridge name.
     */
    private val traceId: String = UUID.randomUUID().toString()

    /**
     * Gives each created native view its own Message.what code, so its pending release can be
     * cancelled without touching the others.
     */
    private val messageCounter = AtomicInteger(0)

    @JvmField
    val logTag: String = "WebNativeHybridLayout"

    /**
     * Keyed by viewId. Each value holds the factory, the touch handler and the message code used
     * for delayed release. Entries are added only by createNativeView and removed only on release.
     */
    internal val nativeMaps =
        hashMapOf<String, Triple<NativeViewFactory, HybridTouchHandler, Int>>()

    /**
     * The WebView is kept as child 0 of this container. nativeLayout is a separate container
     * stacked with it by the inflated layout.
     */
    private var webContainer: FrameLayout? = null
    private var nativeLayout: FrameLayout? = null

    private val handler = LayoutHandler(this)

    /**
     * Inflation must finish before the two containers can be looked up.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.web_native_hybrid_layout, this)
        webContainer = findViewById(R.id.webContainer)
        nativeLayout = findViewById(R.id.layoutNative)
        id = R.id.webNativeHybridLayout

        // The background colour is set only when HbWebContainerStrategy allows it.
        if (HbWebContainerStrategy.isStrategyEnabled(4)) {
            setBackgroundColor(
                ContextCompat.getColor(context, R.color.hybridLayoutBackground)
            )
        }


    }

    //调用H5的callback
    private fun callJsEvent(method: String, nativeViewId: String, viewType: String, params: String? = null) {

        // Without both a viewId and a viewType there is no page callback to address, so nothing is
        // sent.
        if (TextUtils.isEmpty(nativeViewId)
            || TextUtils.isEmpty(viewType)
        ) {
            return
        }

        Log.d(logTag, "callJsEvent[$nativeViewId]: $method")

        val event = LinkedHashMap<String, Any>()

        event["method"] = method
        event["viewId"] = nativeViewId
        event["viewType"] = viewType
        event["params"] = params ?: ""

        val jsonString = JSONObject(event as Map<*, *>?).toString()

        val executeCallback = StringBuilder()
        executeCallback.append("javascript:")
        // The script calls the page function window['NativeChannelCallback_<viewId>'] with one
        // JSON object holding method, viewId, viewType and params, where a null params becomes "".
        executeCallback.append("window['").append("NativeChannelCallback_" + nativeViewId + "']")
        executeCallback.append("(").append(jsonString).append(")")
        getWebView()?.evaluateJavascript(executeCallback.toString()) { }
    }

    /**
     * Searches nativeMaps linearly for the first entry whose factory equals the given one. Returns
     * null once that view has been released.
     */
    private fun findNativeViewId(provider: NativeViewFactory): String? {
        for ((key, value) in nativeMaps) {
            if (value.first == provider) {
                return key
            }
        }
        return null
    }

    /**
     * The caller's jsBuilder receives the factory's viewId and builds the script. Nothing runs if
     * the factory is no longer registered.
     */
    override fun evaluateJavascript(nativeViewFactory: NativeViewFactory,
                                    jsBuilder: (String) -> String,
                                    callback: ValueCallback<String>?) {
        findNativeViewId(nativeViewFactory)?.let {
            getWebView()?.evaluateJavascript(jsBuilder(it), callback)
        }
    }

    /**
     * Sends an event to the page callback belonging to this factory's view, tagged with the
     * factory's own viewType.
     */
    override fun notifyNative(nativeViewFactory: NativeViewFactory,
                              method: String,
                              params: String?) {
        findNativeViewId(nativeViewFactory)?.let { viewId ->
            callJsEvent(
                method,
                viewId,
                nativeViewFactory.viewType(),
                params
            )
        }
    }

    /**
     * 实现接口 WebBridge - 获取url, offlineMode, pkgName, traceId信息
     */
    override fun getWebInfo(): HashMap<String, String> {
        val url = getWebView()?.url ?: ""
        // offlineMode is only available from an OhoWebView. Any other WebView, or a missing one,
        // gives "".
        val offlineMode = getWebView()?.let {
            (it as? OhoWebView)?.offlineMode
        } ?: ""

        return hashMapOf(
            "url" to url,
            "offlineMode" to offlineMode,
            "pkgName" to HbWebUtils.getPkgName(url),
            "traceId" to traceId
        )
    }

    /**
     * Returns null before attachHost, or if child 0 is not a WebView.
     */
    fun getWebView(): WebView? {
        val container = webContainer
        return if (container == null || container.childCount == 0) {
            null
        } else {
            container.getChildAt(0) as? WebView
        }
    }

    /**
     * Runs only because attachHost registers this layout with the host lifecycle. It releases
     * every native view and then drops this layout's obnoLix session.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Keep
    fun onDestroy() {
        hideAndReleaseNativeViews()
        HbWebContainerManager.obnoLix()?.let {
            it.removeSession(traceId)
        }
    }

    fun loadUrl(url: String) {
        getWebView()?.let {
            it.loadUrl(url)
            SensorsDataAutoTrackHelper.loadUrl2(it, url)
        }
        // Native views placed for the page that was showing are released after the new load
        // starts.
        hideAndReleaseNativeViews()
    }

    /**
     * 绑定页面的容器
     *
     * @param host
     */
    fun attachHost(host: HostInterface) {
        // Should be called once. A second call adds another WebView after the first, while
        // getWebView keeps returning child 0.
        this.host = host

        val webView = host.createWebView()
        webContainer?.addView(webView,
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        // The container, the WebView and the layout behind them are all made transparent, so
        // content drawn beneath can show through.
        webContainer?.setBackgroundColor(Color.TRANSPARENT)
        if (webView is OhoWebView) {
            webView.setTransparent()
            webView.bgPenetrate?.invoke()
        }else {
            webView.setBackgroundColor(Color.TRANSPARENT)
        }

        // A host without a lifecycle gets no automatic onDestroy cleanup.
        host.getLifecycle()?.addObserver(this)
    }

    fun releaseNativeView(nativeViewId: String) {
        Log.d(logTag, "releaseNativeView: $nativeViewId")
        // Release is deferred by 1000 / 60L, which is 16 ms, or about one frame. A
        // createNativeView call for the same viewId within that time cancels it and reuses the
        // view. Unknown ids are ignored.
        val triple = nativeMaps[nativeViewId]
        triple?.let {
            handler.sendMessageDelayed(Message.obtain().apply {
                obj = nativeViewId
                what = triple.third
            }, 1000 / 60L)
        }
    }

    /**
     * The nativeMaps entry is dropped only when a view with this tag is still found in
     * nativeLayout. The page is then notified with a Release event, and the factory's release runs
     * last.
     */
    private fun justReleaseNativeView(nativeViewId: String) {
        Log.d(logTag, "justReleaseNativeView: $nativeViewId")
        nativeLayout?.let { layout ->
            val view = layout.findViewWithTag<View?>(nativeViewId)
            view?.let {
                layout.removeView(it)
                nativeMaps.remove(nativeViewId)?.first?.let {
                    HbWebContainerManager.obnoLix()?.let { ui ->
                        ui.loadPage(traceId,
                            getWebView()?.url,
                            ObnoLixState.Release,
                            EventModel(nativeViewId, it.viewType())
                        )
                    }
                    it.release()
                }
                Log.d(logTag, "justReleaseNativeView2: $nativeViewId")
            }
        }
    }

    /**
     * Returns true only when the tagged view exists and gets new layout params. A missing rect
     * field fails the non-null assertions, and that, or malformed JSON, yields false.
     */
    fun refreshNativeViewPosition(viewModel: String): Boolean {
        if (host == null) {
            return false
        }
        Log.d(logTag, "refreshNativeViewPosition: $viewModel")
        try {
            val jsonObject = JSONObject(viewModel)

            val nativeViewId = jsonObject.getString("viewId")
            val rectValue = jsonObject.getString("rect")

            nativeLayout?.findViewWithTag<View?>(nativeViewId)?.let {

                val rect = gson.fromJson<DomRect>(rectValue,
                    rectTypeToken)

                // For example, rect {x:10, y:20, width:100, height:50} at density 2.0 gives a
                // 200×100 px view at margins 20, 40.
                val params =
                    LayoutParams(dpToPx(rect.width!!).toInt(), dpToPx(rect.height!!).toInt())

                params.leftMargin = dpToPx(rect.x!!).toInt()
                params.topMargin = dpToPx(rect.y!!).toInt()
                it.layoutParams = params
                return true
            }
        } catch (ex: Exception) {
            return false
        }
        return false
    }

    /**
     * Hiding happens at once, while removal is posted to the UI queue. Entries are deleted through
     * the iterator so the map can be changed while it is being walked.
     */
    fun hideAndReleaseNativeViews() {
        try {
            nativeLayout?.visibility = View.INVISIBLE
            post {
                nativeLayout?.removeAllViews()
                val iterator = nativeMaps.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    val nativeViewId = entry.key
                    val value = entry.value
                    val viewProvider = value.first
                    HbWebContainerManager.obnoLix()?.let {
                        it.loadPage(traceId, getWebView()?.url, ObnoLixState.Release,
                            EventModel(nativeViewId, viewProvider.viewType())
                        )
                    }
                    viewProvider.release()
                    iterator.remove()
                }
                // nativeLayout becomes visible again only after every entry has been released, so
                // the page's next views are not hidden.
                nativeLayout?.visibility = View.VISIBLE
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 创建原生view
    fun createNativeView(viewModel: String): Boolean {
        // Returns true when a view is created or an existing one is reused. Each outcome is
        // reported to obnoLix as Request followed by Created, CreateRepeat or CreateFailed.
        if (host == null) {
            return false
        }
        var nativeViewId: String? = null
        var nativeViewType: String? = null

        try {
            val jsonObject = JSONObject(viewModel)

            //必须都存在
            nativeViewId = jsonObject.getString("viewId")
            nativeViewType = jsonObject.getString("viewType")

            //计算宽高位置
            val rectValue = jsonObject.getString("rect")

            val rect = gson.fromJson<DomRect>(rectValue,
                rectTypeToken)

            val data = jsonObject.optString("data")

            val params =
                LayoutParams(dpToPx(rect.width!!).toInt(), dpToPx(rect.height!!).toInt())

            params.leftMargin = dpToPx(rect.x!!).toInt()
            params.topMargin = dpToPx(rect.y!!).toInt()


            // viewId, viewType and rect are required, since getString throws if any is absent and
            // the catch below then reports CreateFailed. data is optional and becomes "" when
            // absent.
            HbWebContainerManager.obnoLix()?.let {
                it.loadPage(traceId, getWebView()?.url, ObnoLixState.Request,
                    EventModel(nativeViewId, nativeViewType, null, jsonObject.getString("rect"))
                )
            }

            // When a view with this viewId already exists, it gets the new rect and data and its
            // pending delayed release is cancelled, instead of a second view being created.
            var nativeView = nativeLayout?.findViewWithTag<View?>(nativeViewId)
            if (nativeView != null) {
                Log.d(logTag, "createNativeView findViewById not null !!")
                val oldProvider = nativeMaps[nativeViewId]?.first

                nativeView.layoutParams = params
                oldProvider?.bindView(nativeView, data)
                nativeMaps[nativeViewId]?.let {
                    handler.removeMessages(it.third)
                }

                HbWebContainerManager.obnoLix()?.let {
                    it.loadPage(traceId, getWebView()?.url, ObnoLixState.CreateRepeat,
                        EventModel(nativeViewId, nativeViewType, null, jsonObject.getString("rect"))
                    )
                }
                return true
            }

            // A null from createPage, or having no obnoLix manager at all, both end in a false
            // return.
            val clientFactory =
                HbWebContainerManager.obnoLix()
                    ?.createPage(context,
                        nativeViewType,
                        traceId) ?: run {

                    HbWebContainerManager.obnoLix()?.let {
                        it.loadPage(traceId, getWebView()?.url, ObnoLixState.CreateFailed,
                            EventModel(nativeViewId, nativeViewType,
                                "not found the viewType ClientFactory !"
                            )
                        )
                    }
                    return false
                }

            // Passing this as the WebBridge lets the created client reach the page through
            // evaluateJavascript and notifyNative.
            val viewProvider = clientFactory.createClient(context, this)
            nativeView = viewProvider.createView(context,
                host?.getLifecycle(),
                data)

            if (nativeView == null) {
                HbWebContainerManager.obnoLix()?.let {
                    it.loadPage(traceId, getWebView()?.url, ObnoLixState.CreateFailed,
                        EventModel(nativeViewId, nativeViewType,
                            "viewProvider create nativeView error !"
                        )
                    )
                }
                return false
            } else {
                // The tag is how every later lookup finds this view.
                nativeView.tag = nativeViewId
            }

            val touchHandler = HybridTouchHandler(context)

            // The entry is stored before addView, so findNativeViewId resolves as soon as the view
            // is attached.
            nativeMaps[nativeViewId] = Triple(
                viewProvider,
                touchHandler,
                messageCounter.getAndIncrement()
            )
            nativeLayout?.addView(nativeView, params)

            HbWebContainerManager.obnoLix()?.let {
                it.loadPage(traceId, getWebView()?.url, ObnoLixState.Created,
                    EventModel(nativeViewId, nativeViewType, null, jsonObject.getString("rect"))
                )
            }
            return true
        } catch (ex: Exception) {
            // An id or type that was never parsed is reported as "".
            HbWebContainerManager.obnoLix()?.let {
                it.loadPage(traceId, getWebView()?.url, ObnoLixState.CreateFailed,
                    EventModel(nativeViewId ?: "", nativeViewType
                        ?: "", "error: ${ex.message}")
                )
            }
            return false
        }
    }

    /**
     * Every outcome is reported through callback. The return value is the callback's result on
     * early failures and null otherwise, or null when callback is null.
     */
    fun updateNativeView(viewModel: String, callback: NativeViewFactory.NativeViewCallback?): Unit? {
        if (host == null) {
            return callback?.onResult(NativeViewUpdateResult(false, null, "host is null !"))
        }
        try {
            val jsonObject = JSONObject(viewModel)

            //目标id
            val nativeViewId = jsonObject.getString("viewId")

            //目标参数
            val data = jsonObject.getString("data")

            val nativeView = nativeLayout?.findViewWithTag<View?>(nativeViewId)
            if (nativeView == null) {
                return callback?.onResult(NativeViewUpdateResult(false, null, "not find target native view."))
            } else {
                val viewProvider = nativeMaps[nativeViewId]?.first ?: run {
                    return callback?.onResult(
                        NativeViewUpdateResult(false, null, "not find target native viewProvider.")
                    )
                }

                // The result is delivered asynchronously by the factory through the
                // OnceUpdateCallback wrapper.
                viewProvider.loadView(data, OnceUpdateCallback(callback))
            }

        } catch (ex: Exception) {
            callback?.onResult(
                NativeViewUpdateResult(false, null,
                    "exception: ${ex.message}")
            )
        }
        // Exceptions are passed to the callback as a failure result with the exception message.
        return null
    }

    fun dispatchTouchEvents(viewModel: String) {
        if (host == null) {
            return
        }
        try {
            val jsonObject = JSONObject(viewModel)

            val nativeViewId = jsonObject.getString("viewId")

            nativeLayout?.findViewWithTag<View?>(nativeViewId) ?: return
            // Touches are forwarded only for a viewId that has both an attached view and a map
            // entry.
            val touchHandler = nativeMaps[nativeViewId]?.second ?: return

            (jsonObject.get("touch") as? JSONArray)?.let { jsonArr ->

                val floats = jsonArr.toString().replace(Regex("[\\[\\] ]"), "").split(",")
                    .map { it.toFloat() }.toFloatArray()

                // The touch array is flattened by text: brackets and spaces are stripped and the
                // rest is split on commas, so [[1, 2],[3, 4]] becomes 1f, 2f, 3f, 4f. An empty
                // array leaves one "" element, whose toFloat throws and is caught below. The built
                // event goes to nativeLayout, which routes it by coordinates.
                touchHandler.toMotionEvent(floats)?.let { event ->
                    nativeLayout?.dispatchTouchEvent(event)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Adding 0.5 before the callers' toInt rounds non-negative values. For example, 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28 px.
     */
    private fun dpToPx(x: Float): Float {
        val density = context.resources.displayMetrics.density
        return x * density + 0.5f
    }

    /**
     * The bridge name is the same per-instance traceId that keys the obnoLix session.
     */
    override fun getBridgeName(): String {
        return traceId
    }

    /**
     * Reloads the hosted page. Native views are not touched here.
     */
    override fun release() {
        getWebView()?.reload()
    }

}

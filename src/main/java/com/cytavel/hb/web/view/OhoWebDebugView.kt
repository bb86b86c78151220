/*
 * Provides a floating debug overlay for a web container: a draggable circle icon that opens a
 * panel of runtime details about the hosting web view. Clicking the icon calls showInfo, which
 * flips infoVisible and has showInfoList gather label/value pairs into a ListAdapter; the panel's
 * close button calls hideInfo to reverse it. Long-pressing the icon sets touchIntercepting, so
 * this layout takes over all touches: moves reposition the icon through its margins, and releasing
 * over the delete strip hides the whole overlay. Panel buttons show performance records, clear
 * offline packages, open a log screen, or, on a long press of close, store a chosen gateway URL.
 */
package com.cytavel.hb.web.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.MutableContextWrapper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.HbWebUtils
import com.cytavel.hb.web.R
import com.cytavel.hb.web.obnolix.core.NativeViewFactory
import com.cytavel.hb.web.util.DebugUrlConfig
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import java.util.concurrent.atomic.AtomicBoolean
import app.web.resourceloader.OfflineBundleLoader
import webview.util.getPerformanceMonitor

internal class OhoWebDebugView(context: Context) : FrameLayout(context) {

    private val icon: CircleIcon
    private var infoRoot: View? = null
    private var listView: ListView? = null
    private var offlinePerformanceList: ListView? = null
    private var deleteView: View? = null
    /**
     * Set by a long press on the icon and cleared on the next ACTION_UP; while true,
     * onInterceptTouchEvent routes every touch to this view's onTouchEvent instead of the
     * children.
     */
    private var touchIntercepting = false
    /**
     * Guards showInfo and hideInfo with compareAndSet, so repeated calls in the same state do
     * nothing.
     */
    private val infoVisible: AtomicBoolean = AtomicBoolean(false)

    init {
        inflate(context, R.layout.oho_web_debug_info, this)
        icon = CircleIcon(context)
        val parentWidth = icon.context.resources.displayMetrics.widthPixels
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // The icon starts near the top-right corner. For example, on a 1080px-wide screen with
        // density 3, the left margin is 1080 - 102 = 978 and the top margin is (240.5).toInt() =
        // 240.
        lp.setMargins(
                parentWidth - (34 * icon.context.resources.displayMetrics.density + 0.5f).toInt(),
                (80 * icon.context.resources.displayMetrics.density + 0.5f).toInt(),
                0,
                0
        )
        icon.layoutParams = lp
        addView(icon)

        infoRoot = findViewById(R.id.info_root)
        listView = infoRoot?.findViewById(R.id.listView)
        offlinePerformanceList = infoRoot?.findViewById(R.id.list_offline_performance)
        deleteView = findViewById(R.id.tvDelete)
        infoRoot?.findViewById<View>(R.id.img_info_close)?.setOnClickListener {
            hideInfo()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Long press on the close button lets the user pick a service gateway
        infoRoot?.findViewById<View>(R.id.img_info_close)?.setOnLongClickListener {
            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.VERTICAL
            val list = mapOf(("示例应用 uat" to "https://uat-ride.example/api"),
                    ("示例应用 pro" to "https://ride.example/api"),
                    ("BOS uat" to "https://uat-bos.example/maintApi"),
                    ("BOS pro" to "https://bos.example/maintApi"),
                    ("Anole uat" to "https://uat-anole.example/api"),
                    ("Anole pro" to "https://anole.example/api"))
            // mapOf keeps insertion order, so the buttons appear in the order listed, each bound
            // to its own URL.
            list.entries.forEach {
                val button = Button(context)
                button.text = it.key
                button.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                button.setOnClickListener { view -> switchGateway(it.value) }
                layout.addView(button)
            }

            AlertDialog.Builder(context)
                    .setTitle("设置灵境的服务网关")
                    .setView(layout)
                    .create().show()
            // Returning true consumes the long press, so the close click listener does not also
            // fire.
            true
        }

        icon.setOnClickListener {
            showInfo()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        icon.setOnLongClickListener {
            touchIntercepting = true
            deleteView?.visibility = View.VISIBLE
            // Consuming the long press stops the icon's click listener from also opening the
            // panel.
            true
        }
        infoRoot?.findViewById<View>(R.id.btnOfflinePerformance)?.setOnClickListener {
            showOfflinePerformance()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // 清理本地多包
        infoRoot?.findViewById<View>(R.id.btnOfflineClean)?.setOnClickListener {
            // Does nothing when no offline manager is available; the toast asks for a manual
            // restart either way.
            HbWebContainerManager.offline()?.deleteAll()
            Toast.makeText(it.context, "离线包清空，请手动重启app", Toast.LENGTH_LONG).show()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        infoRoot?.findViewById<View>(R.id.btnLog)?.setOnClickListener {
            // The activity is looked up by name at runtime; Class.forName throws
            // ClassNotFoundException if that class is not on the classpath.
            context.startActivity(Intent(context, Class.forName("com.cytavel.hb.web.log.RealmLogActivity")))
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (touchIntercepting) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            val top = event.y
            // A release inside the delete strip at the bottom hides the overlay. For example, with
            // height 2000 and a 150px strip, a release at y = 1900 is greater than 1850, so the
            // view goes GONE.
            if (top > height - (deleteView?.height ?: 0)) {
                visibility = View.GONE
            }
            touchIntercepting = false
            deleteView?.visibility = View.GONE
            return true
        } else if (event?.action == MotionEvent.ACTION_MOVE) {
            val x = event.x.toInt()
            val y = event.y.toInt()
            // Centers the icon on the finger, then clamps it inside the view. With width 1080 and
            // icon width 100, x = 20 gives max(-30, 0) = 0, and x = 1070 gives min(1020, 980) =
            // 980.
            val imgLeft =
                    Math.min(Math.max(x - icon.width / 2, 0), width - icon.width)
            val imgTop = Math.min(
                    Math.max(y - icon.height / 2, 0),
                    height - icon.height
            )
            val lp = icon.layoutParams as LayoutParams
            lp.setMargins(imgLeft, imgTop, 0, 0)
            icon.layoutParams = lp
        }
        return super.onTouchEvent(event)
    }

    private fun getFlutterUrl(activity: Activity?): String {
        // Returns an empty string unless the activity's class name contains "Flutter" and its
        // intent carries a "url" extra.
        if (activity == null) return ""
        val canonicalName = activity.javaClass.canonicalName
        if (canonicalName == null || !canonicalName.contains("Flutter"))
            return ""
        return if (!activity.intent.hasExtra("url")) ""
        else activity.intent.getStringExtra("url") ?: ""
    }

    private fun restartApp(context: Context) {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        Runtime.getRuntime().exit(0)
    }

    private fun switchGateway(url: String) {
        // Only persists the URL; the toast tells the user to restart the app manually before it
        // takes effect.
        DebugUrlConfig.setDebugUrl(this.context, url)
        Toast.makeText(context, "灵境网关切换到: $url, 请手动重启app", Toast.LENGTH_SHORT).show()
    }

    private fun showInfo() {
        if (infoVisible.compareAndSet(false, true)) {
            infoRoot?.visibility = View.VISIBLE
            icon.visibility = View.GONE
            showInfoList()
        }
    }

    private fun showInfoList() {
        // Stops early when this overlay is not attached to an OhoWebView or no web view is
        // available, which leaves the list adapter unchanged.
        val layout = (parent as? OhoWebView)?.parentLayout ?: return
        val web = layout.getWebView() ?: return
        val webView = web as? OhoWebView

        val pkgName = HbWebUtils.getPkgName(web.url)
        val offline = HbWebContainerManager.offline()
        val offlineEnable = offline?.isOfflineEnabled ?: false
        var tmpContext: Context = context
        // Unwraps a MutableContextWrapper so that the underlying Activity's class and intent are
        // reported, not the wrapper's.
        if (tmpContext is MutableContextWrapper) {
            tmpContext = tmpContext.baseContext
        }
        val flutterUrl = getFlutterUrl(tmpContext as? Activity)
        val info = mutableListOf<Pair<String, String>>(
                "container sdk version" to HbWebContainerManager.sdkVersion(),
                "webView class" to web.javaClass.canonicalName
        )
        // The flutterUrl row is added only when getFlutterUrl found one, so the order of rows
        // depends on the host activity.
        if (!TextUtils.isEmpty(flutterUrl)) info.add("flutterUrl" to flutterUrl)
        info.add("context class" to tmpContext.javaClass.canonicalName)
        info.add("web url" to (web.url ?: ""))
        info.add("userAgent" to web.settings.userAgentString)

        val hybridViewInfo = hashMapOf<String?, String?>()
        for ((key, value) in layout.nativeMaps) {
            // Maps each native view key to its factory's viewType(); the cast assumes every
            // entry's first element is a NativeViewFactory.
            hybridViewInfo[key] = (value.first as NativeViewFactory).viewType()
        }
        if (hybridViewInfo.isNotEmpty())
            info.add("hybrid view info" to hybridViewInfo.toString())
        if (offlineEnable) {
            info += arrayOf(
                    "current pkg name" to "$pkgName 【${webView?.offlineMode}】",
                    "money cache size" to "${offline?.getCacheSize()?.div(1024)}KB / ${offline?.getMaxCacheSize()?.div(1024)}KB",
                    "runtime pkgs" to " ${
                        StringBuilder().apply {
                            offline?.getBizInfos()?.forEach {
                                append("${it.key}【${it.value.first}】>> ${it.value.second} (${it.value.third})\n")
                            }
                        }
                    }"
            )
        } else {
            info += "offline enable" to "false"
        }

        val loader = webView?.getLoader()
        (loader as? OfflineBundleLoader)?.getAllBundleInfo()?.let {
            val runtimePkgInfo = StringBuilder()
            for (pkg in it) {
                runtimePkgInfo.append("${pkg.key}【${pkg.value.first}】>> ${pkg.value.second} (${pkg.value.third})\n")
            }
            info += "oho runtime pkgs" to runtimePkgInfo.toString()
        }

        // The callback appends its summary to the same info list that the adapter below is built
        // from.
        webView?.recordMatchInfo {
            val matchInfo = StringBuilder()
            // Works on a copy of the reported map; any missing key falls back to 0L, so all eight
            // counters always print.
            val matchInfoMap = HashMap(it)
            val ZERO = 0L
            matchInfo.append("html离线成功数: ${matchInfoMap["html"] ?: ZERO}\n")
            matchInfo.append("js离线成功数: ${matchInfoMap["js"] ?: ZERO}\n")
            matchInfo.append("css离线成功数: ${matchInfoMap["css"] ?: ZERO}\n")
            matchInfo.append("其他资源离线成功数: ${matchInfoMap["otherRes"] ?: ZERO}\n")
            matchInfo.append("-----------------------\n")
            matchInfo.append("html离线失败数: ${matchInfoMap["noHithtml"] ?: ZERO}\n")
            matchInfo.append("js离线失败数: ${matchInfoMap["noHitjs"] ?: ZERO}\n")
            matchInfo.append("css离线失败数: ${matchInfoMap["noHitcss"] ?: ZERO}\n")
            matchInfo.append("其他资源离线失败数: ${matchInfoMap["noHitotherRes"] ?: ZERO}\n")
            info.add("offline matchInfo" to matchInfo.toString())
        }
        listView?.adapter = ListAdapter(info)
    }

    private fun showOfflinePerformance() {
        val web = (parent as? OhoWebView)?.parentLayout?.getWebView() ?: return
        val webView = web as? OhoWebView ?: return
        val performanceMonitor = webView.getPerformanceMonitor() ?: return
        val info = arrayListOf<Pair<String, String>>()
        for (pair in performanceMonitor.getRecords()) {
            val record = pair.value
            // Null records are skipped; each remaining row shows the message and duration as its
            // title and the URL as its value.
            record ?: continue
            info += record.message + " >> " + record.getDuration() + "ms" to record.url
        }
        offlinePerformanceList?.visibility = View.VISIBLE
        offlinePerformanceList?.adapter = ListAdapter(info)
    }

    fun hideInfo() {
        if (infoVisible.compareAndSet(true, false)) {
            infoRoot?.visibility = View.GONE
            icon.visibility = View.VISIBLE
            // Hidden with INVISIBLE rather than GONE, so the performance list keeps its layout
            // space until showOfflinePerformance makes it visible again.
            offlinePerformanceList?.visibility = View.INVISIBLE
        }
    }

    fun setFps(fps: Int) {
        icon.setFps(fps)
    }

    fun setOfflineModeStatue(enabled: Boolean) = icon.setOfflineModeStatue(enabled)

    fun isInfoShown(): Boolean {
        return infoVisible.get()
    }

    /**
     * Displays each Pair as a title/value row, reusing recycled rows through a ViewHolder stored
     * in the view's tag.
     */
    internal inner class ListAdapter(private val dataList: List<Pair<String, String>>) : BaseAdapter() {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var viewHolder: ViewHolder
            if (convertView == null) {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.oho_web_list_item, parent, false)
                viewHolder = ViewHolder(view)
                view.tag = viewHolder
            } else {
                // A recycled row already carries its holder in the tag, so the lookups with
                // findViewById are skipped.
                viewHolder = convertView.tag as ViewHolder
            }
            dataList[position].let {
                viewHolder.titleView.text = it.first
                viewHolder.valueView.text = it.second
            }
            return viewHolder.itemView
        }

        override fun getCount(): Int {
            return dataList.size
        }

        override fun getItem(position: Int): Any {
            return dataList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Resolves both text views once per inflated row; the !! assertions fail at inflation time
         * if the item layout lacks either id.
         */
        internal inner class ViewHolder(val itemView: View) {
            val titleView: TextView = itemView.findViewById<TextView>(R.id.item_title)!!
            val valueView: TextView = itemView.findViewById<TextView>(R.id.item_value)!!
        }
    }
}

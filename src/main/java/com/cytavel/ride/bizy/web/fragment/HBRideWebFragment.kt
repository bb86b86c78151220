/*
 * Hosts an HBWebFragment inside a layout with a top bar, a loading overlay and an error view, and
 * routes URLs that are not plain web links to other apps. newInstance builds the inner web
 * fragment with a callback that calls initHybrid, so hybrid setup runs against the inner web view
 * when that fragment asks to inject script. onCreateView adds the inner fragment to the layout,
 * decides top-bar visibility from the URL and registers a local broadcast receiver, which
 * onDestroy removes. startLoadingAnim shows the loading overlay, and stopLoadingAnim hides it and
 * cancels any pending timeout message. If the timeout fires first, the error view replaces the
 * page until the refresh button reloads it.
 */
package com.cytavel.ride.bizy.web.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.net.MailTo
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.dalbelio.hybrid.HybridManager
import com.cytavel.common.widget.HBNoDoubleClickListener
import com.cytavel.common.widget.HBRideTopBar
import com.cytavel.ride.bizy.web.R
import com.cytavel.ride.bizy.web.scheme.HBSchemeWhiteList
import com.cytavel.ride.web.HBWebFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 此类已经被废弃
 */
@Deprecated("废弃，项目中没有再使用")
class HBRideWebFragment : Fragment() {
    /**
     * Assigned in initView, so it stays null until onCreateView has run.
     */
    var topBar: HBRideTopBar? = null
        private set
    private var webLayout: FrameLayout? = null
    private var errorView: LinearLayout? = null
    private var errorRefreshBtn: TextView? = null
    /**
     * Backing reference used directly inside this class; only the public webFragment getter hides
     * it after onDestroy.
     */
    private var webFragmentRef: HBWebFragment? = null
    /**
     * Returns null once onDestroy has set isDestroy, so outside callers get nothing after
     * destruction. Setting it only stores the reference, and it must be set before onCreateView
     * for the inner fragment to be added.
     */
    var webFragment: HBWebFragment?
        get() {
            return if (!isDestroy.get()) {
                webFragmentRef
            } else {
                null
            }
        }
        set(webFragmentRef) {
            this.webFragmentRef = webFragmentRef
        }
    private var webLoadingView: RelativeLayout? = null
    private var webLoadingGif: ImageView? = null
    private var title: String? = null
    /**
     * Schemes already launched through openOtherApp; a whitelisted scheme is started at most once
     * per instance, and later URLs with it are only consumed.
     */
    private val openScheme = ArrayList<String>()
    /**
     * Current top-bar state; onCreateView combines it with the URL flag and passes the result to
     * showTopBar, which rewrites it.
     */
    private var showTopBar = false
    private var isReceivedError = false

    private var hybridManager: HybridManager = HybridManager()
    /**
     * Flipped once to true in onDestroy and never reset.
     */
    private val isDestroy = AtomicBoolean(false)

    private fun configScheme(url: String): Boolean {
        if (!TextUtils.isEmpty(url)) {
            when {
                url.startsWith("cytavel://") -> {
                    try {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        startActivity(intent)
                        // Steps the web view back after handing the link to an activity.
                        webFragmentRef?.goBack()
                        return true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                url.startsWith("tel:") -> {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    startActivity(intent)
                    return true
                }
                url.startsWith("weixin://") or url.startsWith("alipays://") or url.startsWith("androidamap://") -> {
                    try {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        startActivity(intent)
                        return true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return true
                    }
                }
                url.startsWith("mailto:") -> {
                    val mailTo = MailTo.parse(url)
                    val cmailReciver = ArrayList<String>()
                    val mailRecipient = mailTo.to
                    if (mailRecipient != null) {
                        val mailIntent = Intent(Intent.ACTION_SEND)
                        mailIntent.type = "text/plain"
                        cmailReciver.add(mailRecipient)
                        mailIntent.putExtra(Intent.EXTRA_EMAIL, cmailReciver)
                        mailIntent.putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
                        mailIntent.putExtra(Intent.EXTRA_CC, mailTo.cc)
                        mailIntent.putExtra(Intent.EXTRA_TEXT, mailTo.body)
                        startActivity(mailIntent)
                    }
                    // Returns true even when there is no recipient, so a mailto page is never
                    // loaded.
                    return true
                }
                else -> return openOtherApp(context!!, url)
            }
        }
        return false
    }

    /**
     * Passes the inner fragment's web view to the hybrid manager with the name "AppFunctions";
     * does nothing before a web fragment is set.
     */
    fun initHybrid() {
        webFragmentRef?.let {
            hybridManager.init(activity, this, it.getWebView(), "AppFunctions")
        }
    }

    private fun initView(view: View) {
        webLayout = view.findViewById(R.id.web_layout)
        // The isAdded check keeps a recreated view from adding the same fragment a second time.
        if (webFragmentRef != null && !webFragmentRef!!.isAdded) {
            fragmentManager?.beginTransaction()?.add(R.id.web_layout, webFragmentRef!!)?.commit()
        }
        topBar = view.findViewById(R.id.top_bar)
        errorView = view.findViewById(R.id.web_load_error)
        errorRefreshBtn = view.findViewById(R.id.tv_do_refresh)
        // Clears the error state, brings the page back, and reloads it with the overlay showing.
        errorRefreshBtn?.setOnClickListener(object : HBNoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                isReceivedError = false
                errorView?.visibility = View.GONE
                webLayout?.visibility = View.VISIBLE
                startLoadingAnim()
                webFragmentRef?.reload()
            }
        })
        webLoadingView = view.findViewById(R.id.web_loading_rlt)
        webLoadingGif = view.findViewById(R.id.web_loading_gif)
    }

    private fun openOtherApp(context: Context, url: String?): Boolean {
        try {
            val weburi = Uri.parse(url)
            val scheme = weburi.scheme
            if (TextUtils.equals(scheme, "https") or TextUtils.equals(scheme, "http")) {
                return false
            }
            if (HBSchemeWhiteList.isWhiteScheme(scheme) && !openScheme.contains(scheme)) {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = weburi
                val result = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                val canStart = result.size > 0
                if (canStart && !TextUtils.isEmpty(scheme)) {
                    openScheme.add(scheme!!)
                    context.startActivity(intent)
                }
                return canStart
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Titles starting with "http" are cleared; empty or null ones leave the current title in
     * place.
     */
    private fun showTitle(titleText: String?) {
        if (titleText != null && titleText.startsWith("http")) {
            topBar?.setTitle("")
        } else if (!TextUtils.isEmpty(titleText)) {
            topBar?.setTitle(titleText)
        }
    }

    /**
     * Also reapplies the stored title and makes the left button trigger the inner fragment's back
     * handling.
     */
    private fun showTopBar(pageVisibility: Boolean) {
        if (pageVisibility) {
            showTopBar = true
            topBar?.visibility = View.VISIBLE
        } else {
            showTopBar = false
            topBar?.visibility = View.GONE
        }
        showTitle(title)
        topBar?.setOnLeftClickListener {
            webFragmentRef?.consumeBackPress()
        }
    }

    //加载超时的处理
    private val LOADING_TIME_OUT = 1
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the fragment. Messages are dropped once the activity is destroyed.
     */
    private val loadingTimer = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (activity?.isDestroyed == true) {
                return
            }
            // A timeout hides the page and shows the error view with its refresh button.
            if (msg.what == LOADING_TIME_OUT) {
                Log.d("HBRideWebFragment_log", "loadingTimeOut")
                webLayout?.visibility = View.GONE
                errorView?.visibility = View.VISIBLE
                stopLoadingAnim()
            }
        }
    }

    /**
     * Exceptions are swallowed, so a failed GIF load leaves just the overlay shown.
     */
    private fun startLoadingAnim() {
        Log.d("HBRideWebFragment_log", "startLoadingAnim")
        try {
            webLoadingView?.visibility = View.VISIBLE
            webLoadingGif?.let {
                Glide.with(this)
                    .asGif()
                    .load(R.drawable.web_loading_anim)
                    .into(it)
            }
        } catch (e: Exception) {
        }
    }

    fun stopLoadingAnim() {
        Log.d("HBRideWebFragment_log", "stopLoadingAnim")
        try {
            // Cancelling the timeout first stops a finished load from being turned into an error
            // afterwards.
            loadingTimer.removeMessages(LOADING_TIME_OUT)
            webLoadingView?.visibility = View.GONE
            webLoadingGif?.let {
                Glide.with(this).clear(it)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Gives false when there is no inner fragment, leaving back handling to the caller.
     */
    fun backClick(): Boolean {
        return webFragmentRef?.consumeBackPress() ?: false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded only when the hybrid manager exposes a control object.
        val hybridControl = hybridManager.hybridControl
        hybridControl?.handleOnActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.hb_ride_fragment_web_layout, container, false)
        // initView must run first because it assigns topBar and the views that the later steps
        // use.
        initView(view)
        // A URL containing hiddenNavigationBar=1 hides the top bar whatever showTopBar holds.
        val hiddenNavigatorBar =
            webFragmentRef?.url?.contains("hiddenNavigationBar=1") == true
        showTopBar(showTopBar && !hiddenNavigatorBar)
        initWebDomReady()
        return view
    }

    /**
     * Each of these lifecycle overrides calls super first and then reports the event to
     * FragmentTrackHelper.
     */
    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the same lazy receiver instance that initWebDomReady registered.
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(webDomReadyReceiver)
        }
        isDestroy.compareAndSet(false, true)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    /**
     * Lazy, so registration and unregistration share one instance.
     */
    private val webDomReadyReceiver: WebDomReadyReceiver by lazy { WebDomReadyReceiver(this) }

    /**
     * Listens for local broadcasts with action DOM_READY_RECEIVER; does nothing when the fragment
     * has no context.
     */
    private fun initWebDomReady() {
        context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(webDomReadyReceiver, IntentFilter("DOM_READY_RECEIVER"))
        }
    }

    companion object {
        /**
         * The inject callback captures the new fragment, so initHybrid runs whenever the inner
         * fragment requests script injection.
         */
        fun newInstance(webBuilder: HBWebFragment.Builder): HBRideWebFragment {
            val fragment = HBRideWebFragment()
            val webFragment = webBuilder.setInjectJsCallback(object : HBWebFragment.HBInjectJsCallback {
                override fun injectJs() {
                    fragment.initHybrid()
                }
            }).build()
            fragment.webFragment = webFragment
            return fragment
        }
    }
}

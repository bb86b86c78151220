/*
 * Hosts a web page in a full-screen HBWebFragment under an HBRideTopBar, with a hybrid bridge
 * attached to the page's WebView. onCreate reads the URL and title extras, registers a local close
 * receiver, sets up the status bar, then builds and attaches the fragment. The fragment's inject
 * callback attaches HybridManager to the WebView, and activity results are forwarded to that
 * manager. The back key is ignored, so the activity closes only through the top bar's left button
 * or a local CLOSE_ACTION broadcast. Both paths end in finish(), which broadcasts
 * ANTOM_CONTAINER_CLOSE before closing.
 */
package com.cytavel.anole.web.gmap

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalbelio.hybrid.HybridManager
import com.cytavel.common.utils.HBAppUtils
import com.cytavel.common.widget.HBRideTopBar
import com.cytavel.ride.web.HBWebFragment
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class AntomBarActivity : AppCompatActivity() {

    /**
     * Stays unbound until the fragment's inject callback passes it the WebView; it also receives
     * every activity result this screen gets.
     */
    private val hybridManager = HybridManager()

    private var webFragment: HBWebFragment? = null

    private lateinit var topBar: HBRideTopBar

    /**
     * Lets any component in the process close this screen by sending CLOSE_ACTION through
     * LocalBroadcastManager; registered in onCreate and unregistered in onDestroy.
     */
    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            if (intent?.action == CLOSE_ACTION) {
                finish()
            }
        }
    }

    /**
     * Returns null until loadWebFragment has built the fragment, and while the fragment has no
     * WebView.
     */
    fun getWebView(): WebView? = webFragment?.getWebView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_topbar)

        // Missing extras become empty strings; an empty title keeps whatever title the layout
        // already shows.
        val url = intent.getStringExtra(URL_KEY) ?: ""
        val titleText = intent.getStringExtra(TITLE_KEY) ?: ""

        LocalBroadcastManager.getInstance(this)
            .registerReceiver(closeReceiver, IntentFilter(CLOSE_ACTION))

        initNavigation()
        // Runs after initNavigation and replaces the systemUiVisibility set there, keeping the
        // light status bar and adding a full-screen layout.
        hideSystemUi()
        initTopBar(titleText)
        loadWebFragment(url)

    }

    /**
     * With no super call, the back key does nothing.
     */
    override fun onBackPressed() {
        // 拦截返回键，禁止返回
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both close paths end here, so listeners always get ANTOM_CONTAINER_CLOSE first; its action
     * differs from CLOSE_ACTION, so closeReceiver does not react to it.
     */
    override fun finish() {
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent("ANTOM_CONTAINER_CLOSE"))
        super.finish()
    }

    /**
     * Lets the hybrid layer receive results of activities it started from web calls.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        hybridManager.hybridControl.handleOnActivityResult(requestCode, resultCode, data)
    }

    private fun closeActivity() {
        finish()
    }

    private fun loadWebFragment(url: String) {
        // Yields e.g. "; webContainer=topbar; app=easybike; newapp=cytavelAnole;
        // version=<versionName>".
        val userAgent = buildString {
            append("; webContainer=topbar")
            append("; app=easybike")
            append("; newapp=cytavelAnole")
            append("; version=${HBAppUtils.getVersionName(this@AntomBarActivity)}")
        }

        // The fragment is transparent with no progress view, uses the default error page and keeps
        // font scaling.
        webFragment = HBWebFragment.Builder(url)
            .isShowProgressView(false)
            .isDisableFontScale(false)
            .isNeedDefaultError(true)
            .isTransparent(true)
            .setCustomUserAgentString(userAgent)
            .setInjectJsCallback(object : HBWebFragment.HBInjectJsCallback {
                // Mixed-content compatibility is set before the bridge is bound, and the bridge
                // gets the WebView under the name "AppFunctions".
                override fun injectJs() {
                    getWebView()?.run {
                        settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                    }
                    hybridManager.init(this@AntomBarActivity, this@AntomBarActivity, getWebView(), "AppFunctions")
                }
            })
            .build()

        // Replacing rather than adding leaves only one web fragment, tagged by its class name, in
        // the container.
        webFragment?.let { fragment ->
            supportFragmentManager.beginTransaction()
                .replace(R.id.webFragment, fragment, HBWebFragment::class.java.simpleName)
                .show(fragment)
                .commit()
        }
    }

    @SuppressLint("ResourceType")
    private fun initNavigation() {
        // Failures are only printed, so the page still loads with default bars.
        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, android.R.color.white)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initTopBar(title: String) {
        topBar = findViewById(R.id.normal_bar_lyt)
        if (title.isNotEmpty()) {
            topBar.setTitle(title)
        }
        topBar.setOnLeftClickListener { closeActivity() }
    }

    private fun hideSystemUi() {
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    companion object {
        private const val URL_KEY = "key_url"
        private const val TITLE_KEY = "key_title"

        /**
         * The title defaults to empty, which keeps the layout's title; uri is set as the intent
         * data.
         */
        fun start(
            context: Context,
            url: String,
            uri: Uri? = null,
            title: String = ""
        ) {
            context.startActivity(
                Intent(context, AntomBarActivity::class.java)
                    .putExtra(URL_KEY, url)
                    .putExtra(TITLE_KEY, title)
                    .setData(uri)
            )
        }

        const val CLOSE_ACTION = "CLOSE_ANTOMBAR_ACTIVITY"
    }
}

/*
 * Hosts the hybrid map web fragment with a splash fragment layered above it, and sends push and
 * link intents through a lazily built HBAnolePushManager. onCreate first lets the manager
 * intercept the launch intent and finishes early if the intent is consumed. Otherwise it builds
 * the map fragment, shows the splash, registers the manager and passes it the intent. The action,
 * URI, fallback and click callbacks all forward to gMapFragment, so they do nothing while it is
 * null. Hiding the splash ends the "app_startup" flow that the application class starts.
 */
package com.cytavel.anole

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.setup2.SetupUrlStore
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.anole.splash.SplashFragment
import com.cytavel.anole.splash.SplashHandler
import com.cytavel.anole.tasks.oraclelog.FlowTracker
import com.cytavel.anole.web.gmap.GMapHybridFragment
import com.cytavel.anole.web.gmap.MapRefreshListener
import com.cytavel.anole.web.gmap.push.HBAnolePushManager
import com.cytavel.common.utils.AnoleConstants
import com.cytavel.common.utils.HBSystemUtils
import com.cytavel.hb.logoracle.HBLogOracle
import com.cytavel.hb.web.HbWebContainerManager
import push.notification.NotificationClickHandler

class PortalActivity : AppCompatActivity(), MapRefreshListener {
    private var gMapFragment: GMapHybridFragment? = null
    private var splashFragment: Fragment? = null

    /**
     * The manager is first built by the intercept call in onCreate, before gMapFragment is
     * assigned. The lambdas read the field when they run, not when they are built, so later pushes
     * still reach the fragment.
     */
    private val pushManager: HBAnolePushManager by lazy {
        HBAnolePushManager.newBuilder()
            .registerAction("closeAtomBar", "hbridereo://antom-back*") {
                gMapFragment?.closeAntomBar()
            }
            .onUri { uri ->
                gMapFragment?.openH5Router(uri)
            }
            .onFallback { url ->
                gMapFragment?.handleRemotePush(url)
            }
            .onPushClick {
                gMapFragment?.showMessageNotice()
            }
            .onInterceptor { context, intent ->
                NotificationClickHandler.handleClickIntent(context, intent)
            }.build()
    }

    @SuppressLint("CommitTransaction")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A consumed intent ends the activity before any layout or fragment exists, and the return
        // keeps the rest of setup from running.
        if (pushManager.intercept(this, intent)) {
            finish()
            return
        }
        setContentView(R.layout.activity_portal)
        initNavigation()

        // The map fragment is created before the splash, so gMapFragment is already set when a
        // splash callback opens a URL in it.
        setupGMapFragment()
        showSplash()

        pushManager.register(this)
        // The flag is true for the launch intent here and false for intents delivered later
        // through onNewIntent.
        pushManager.handleIntent(intent, true)
    }

    /**
     * Both callbacks hide the splash and end the "app_startup" flow begun in
     * CytaVelApp.onCreate.
     */
    private fun showSplash() {
        splashFragment = SplashFragment().apply {
            setCallBack(object : SplashHandler() {
                override fun navigateTo(url: String) {
                    try {
                        hideSplash()
                        // Any exception from hiding, opening the URL or logging is caught below
                        // and printed, so the splash callback never throws.
                        gMapFragment?.openH5Router(Uri.parse(url))
                        HBLogOracle.intlCustomEvent(
                            "oho_anole",
                            "onClickBusinessAd",
                            mapOf("url" to url),
                            FlowTracker.getFlowId("app_startup")
                        )
                        FlowTracker.endFlow("app_startup")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onTimeout() {
                    hideSplash()
                }
            })
        }
        // The splash replaces whatever is in splash_content_view and is tagged "splash_fragment".
        // The map fragment sits in its own container.
        supportFragmentManager.beginTransaction()
            .replace(R.id.splash_content_view, splashFragment!!, "splash_fragment")
            .commit()
    }

    /**
     * A second call skips the fragment removal because splashFragment is already null, but it
     * still hides the container, logs "skipToHomeUrl" and ends the flow again.
     */
    private fun hideSplash() {
        try {
            findViewById<FrameLayout>(R.id.splash_content_view).visibility = View.GONE
            splashFragment?.let {
                supportFragmentManager.beginTransaction().remove(it).commit()
            }
            splashFragment = null
            HBLogOracle.intlCustomEvent(
                "oho_anole",
                "skipToHomeUrl",
                mapOf("url" to AnoleConstants.getH5Url()),
                FlowTracker.getFlowId("app_startup")
            )
            FlowTracker.endFlow("app_startup")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("ResourceType")
    private fun initNavigation() {
        try {
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            // 内容延伸到状态栏下，状态栏使用深色图标
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        } catch (e: Exception) {
            // Status bar styling failures are only printed, so the activity still builds its
            // fragments.
            e.printStackTrace()
        }
    }

    private fun setupGMapFragment() {
        // Remote debugging is enabled for every tag except exactly "pro". This check is
        // case-sensitive, unlike the endpoint choice in CytaVelApp.
        WebView.setWebContentsDebuggingEnabled(AppEnv.appEnv != "pro")
        // A stored URL is used when there is one, otherwise the default H5 URL. The same URL is
        // preconnected and then passed to the fragment as "key_url".
        val url = SetupUrlStore.getUrlOrDefault(this, AnoleConstants.getH5Url())
        HbWebContainerManager.preWebConnection(this, url)
        val fragment = GMapHybridFragment()
        val args = Bundle()
        args.putString("key_url", url)
        fragment.arguments = args
        // When the fragment invokes this callback, the push manager flushes its pending work.
        fragment.pendingCallback = {
            pushManager.flushPending()
        }
        gMapFragment = fragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.web_content_view, gMapFragment!!, "gmap_fragment")
            .commit()
    }

    override fun onBackPressed() {
        val webView: WebView? = gMapFragment?.getWebView()
        // Web history is consumed first. Only when the WebView cannot go back does isFinishApp
        // decide: true runs the default back handling, and false shows a "press again" toast
        // instead.
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
        } else {
            HBSystemUtils.isFinishApp { isFinishApp ->
                if (isFinishApp) {
                    super.onBackPressed()
                } else {
                    Toast.makeText(this@PortalActivity, this@PortalActivity.getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call made in onCreate.
        pushManager.unregister(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        Log.d(TAG, "容器onNewIntent")
        // Intents delivered to an existing instance, for example through launch below, are handled
        // with the flag set to false.
        pushManager.handleIntent(intent, false)
    }

    override fun refresh() {
        gMapFragment?.refreshMap()
    }

    companion object {
        private const val TAG = "UserReceiver"

        /**
         * CLEAR_TOP with SINGLE_TOP removes any activities above an existing PortalActivity and
         * sends this intent to that instance's onNewIntent instead of creating a new one.
         */
        fun launch(context: Context, url: String, uri: Uri?) {
            val intent = Intent(context, PortalActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("key_url", url)
            intent.setData(uri)
            context.startActivity(intent)
        }
    }
}

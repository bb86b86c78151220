/*
 * Shows a web page in an HBWebFragment under one of two title bars, chosen in onCreate from the
 * hb_web_style_k extra: 1 gives the immersive bar drawn under the status bar, and any other value
 * gives the normal bar. Window insets size a spacer view so the bar content sits below the status
 * bar. Page titles feed both bars, and page scrolling switches the immersive bar between
 * transparent and opaque. When the fragment asks for script injection, a HybridManager is bound to
 * its web view, and activity results are passed on to it; the companion functions build the launch
 * intents.
 */
package com.cytavel.ride.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.dalbelio.hybrid.HybridManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.common.utils.HBAppUtils
import com.cytavel.common.widget.HBRideTopBar
import com.cytavel.hb_ride_web_lib.R
import com.cytavel.ride.web.widget.HBAnoleTopBar
import com.cytavel.ride.web.widget.OnLeftActionClickListener

class HBAnoleCommonWebActivity : AppCompatActivity() {

    var mHBWebFragment: HBWebFragment? = null
    var mHBRideTopBar: HBAnoleTopBar? = null
    var mHBNormalTopBar: HBRideTopBar? = null
    /**
     * Spacer in the normal layout; applyTopInset sets its height to the top system inset when the
     * style is not 1.
     */
    var mStatusBarSpace: FrameLayout? = null
    /**
     * Spacer in the immersive layout; it takes the top inset height in style 1, and
     * setTopBarBgTransparent switches its background.
     */
    var mStatusBarSpace2: FrameLayout? = null
    /**
     * @param topBarStyle 0 - 普通导航  1 - 沉浸式导航
     */
    var topBarStyle: Int = 0

    /**
     * 根据topBarStyle返回对应头部：0 为普通导航头，其余为沉浸式导航头
     * @return 导航头
     */
    fun getTopBar(): ViewGroup? {
        return if (topBarStyle == 0) mHBNormalTopBar else mHBRideTopBar
    }

    /**
     * Gives the top inset height to the spacer of the active layout. Style 1 uses mStatusBarSpace2
     * but leaves it alone when hb_isHideNavigatorBar_k is true; other styles use mStatusBarSpace.
     * The params are changed and set back so the view lays out again, and any exception is printed
     * while the spacer keeps its old height.
     */
    private fun applyTopInset(height: Int) {
        try {
            if (topBarStyle == 1) {
                if (intent.getBooleanExtra("hb_isHideNavigatorBar_k", false)) {
                    return
                }
                mStatusBarSpace2?.let { view ->
                    val bottomHeight = height
                    val layoutParams = view.layoutParams as? LinearLayout.LayoutParams
                    layoutParams?.height = bottomHeight
                    view.layoutParams = layoutParams
                }
            } else {
                mStatusBarSpace?.let { view ->
                    val topLp = view.layoutParams as? LinearLayout.LayoutParams
                    topLp?.height = height
                    view.layoutParams = topLp
                }
            }
        } catch (throwable: Exception) {
            throwable.printStackTrace()
        }
    }

    private var hybridManager: HybridManager = HybridManager()

    private fun initHybrid() {
        // Runs from the fragment's injectJs callback, binding the manager to this activity and to
        // the fragment's web view under the name AppFunctions.
        hybridManager.init(this, this, mHBWebFragment?.getWebView(), "AppFunctions")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result is passed on only when getHybridControl returns a control; otherwise only the
        // superclass handles it.
        hybridManager.getHybridControl()?.handleOnActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("ResourceType")
    private fun initNavigation() {
        try {
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            // LAYOUT_FULLSCREEN lets content extend under the status bar, which is why the spacer
            // takes the inset height, and LIGHT_STATUS_BAR asks for dark status icons. Any
            // exception here is swallowed, and the bar keeps its default look.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } catch (e: Exception) {
        }
    }

    /**
     * -1 means no scroll event has been seen yet, and the first event's scrollY becomes the
     * baseline.
     */
    private var startHeight = -1
    /**
     * Starts as true, so the first request for a transparent bar does nothing and only a change to
     * opaque repaints.
     */
    private var currentBgValue = true

    private fun setTopBarBgTransparent(bgValue: Boolean) {
        // Returning early on an unchanged value stops the many scroll events from repainting the
        // bar and spacer each time.
        if (bgValue == currentBgValue) return
        if (bgValue) {
            mHBRideTopBar?.setTopBarBgTransparent(true)
            mStatusBarSpace2?.setBackgroundColor(resources.getColor(R.color.color_transparent))
        } else {
            mHBRideTopBar?.setTopBarBgTransparent(false)
            mStatusBarSpace2?.setBackgroundColor(resources.getColor(R.color.white))
        }
        mHBRideTopBar?.setTopBarBgTransparent(bgValue)
        currentBgValue = bgValue
    }

    private fun setupSafeAreaInsets() {
        // The listener sits on the content root and returns the insets unconsumed, so child views
        // still receive them. requestApplyInsets starts an inset pass at once, so the spacer gets
        // its size without waiting for a later layout change.
        val content = findViewById<View>(android.R.id.content) ?: return
        ViewCompat.setOnApplyWindowInsetsListener(content) { _, insets ->
            val bottomHeight = insets.systemWindowInsetTop
            applyTopInset(bottomHeight)
            insets
        }
        ViewCompat.requestApplyInsets(content)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hb_web_common_acty_layout)
        mHBRideTopBar = findViewById(R.id.hb_web_topbar)
        mStatusBarSpace = findViewById<FrameLayout>(R.id.status_bar_space)
        mStatusBarSpace2 = findViewById<FrameLayout>(R.id.status_bar_space2)
        mHBNormalTopBar = findViewById(R.id.normal_bar_lyt)
        val topBarLytNew: LinearLayout = findViewById(R.id.immerse_bar_lyt)

        // Read before the rest of the setup because the branch below, applyTopInset and getTopBar
        // all depend on it.
        topBarStyle = intent.getIntExtra("hb_web_style_k", 0)
        if (topBarStyle == 1) {
            topBarLytNew.visibility = View.VISIBLE
            mHBNormalTopBar?.visibility = View.GONE
            initNavigation()
            mHBRideTopBar?.setOnLeftClickListener(object : OnLeftActionClickListener {
                override fun onAction() {
                    // The back buttons of both bars set this same result code before the fragment
                    // handles the back press.
                    setResult(257)
                    mHBWebFragment?.consumeBackPress()
                }
            })
            // Hides only the immersive bar; applyTopInset then leaves mStatusBarSpace2 at its
            // layout height.
            if (intent.getBooleanExtra("hb_isHideNavigatorBar_k", false)) {
                mHBRideTopBar?.visibility = View.GONE
            }
        } else {
            topBarLytNew.visibility = View.GONE
            mHBNormalTopBar?.visibility = View.VISIBLE
            mHBNormalTopBar?.setOnLeftClickListener {
                setResult(257)
                mHBWebFragment?.consumeBackPress()
            }
        }
        setupSafeAreaInsets()
        // A missing URL extra becomes an empty string, not null.
        var url = intent.getStringExtra("hb_web_url_k") ?: ""
        val sb = StringBuilder()
        // The fragment receives this string as its custom user agent, with the app's version name
        // added at the end.
        sb.append("; webContainer=thirdWeb; app=easybike; newapp=cytavelAnole; version=")
                .append(HBAppUtils.getVersionName(this@HBAnoleCommonWebActivity))
        val userAgent = sb.toString()
        mHBWebFragment = HBWebFragment.Builder(url)
                .isTransparent(true)
                .isShowProgressView(false)
                .setCustomUserAgentString(userAgent)
                .setHBReceiveTitleCallback(object : HBWebFragment.HBReceiveTitleCallback {
                    override fun onReceiveTitle(title: String) {
                        // A title that starts with http or matches urlRegex clears both bars, and
                        // an empty title leaves the current title in place. For example, "abc.def"
                        // matches and clears both bars, while "My trips" contains a space and no
                        // dot, so it becomes the title of both bars.
                        if (title.startsWith("http")) {
                            mHBRideTopBar?.setTitle("")
                            mHBNormalTopBar?.setTitle("")
                            return
                        }
                        if (isUrl(title)) {
                            mHBRideTopBar?.setTitle("")
                            mHBNormalTopBar?.setTitle("")
                            return
                        }
                        if (title.isEmpty()) {
                            return;
                        }
                        mHBRideTopBar?.setTitle(title)
                        mHBNormalTopBar?.setTitle(title)
                    }
                })
                .setInjectJsCallback(object : HBWebFragment.HBInjectJsCallback {
                    override fun injectJs() {
                        initHybrid()
                    }
                }).build()
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.hb_web_fragment, mHBWebFragment!!, "mHBWebFragment")
                .commit()
        // Clearing FLAG_FULLSCREEN keeps the status bar visible, so the inset spacer has a real
        // height to fill.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        mHBWebFragment?.doubleClickFinish = false
        // Example: a first event with scrollY 0 sets the baseline. Then scrollY 50 gives deltaH 50
        // and a transparent bar, and scrollY 120 gives 120 and an opaque bar. The baseline is
        // never reset.
        mHBWebFragment?.setWebScrollListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
            if (startHeight == -1) {
                startHeight = scrollY
            } else {
                val deltaH = scrollY - startHeight
                setTopBarBgTransparent(deltaH < 80)
            }
        })
    }

    fun isUrl(str: String): Boolean {
        return str.matches(urlRegex)
    }

    /**
     * 匹配url的正则表达式
     */
    val urlRegex = Regex(pattern = "^(?:[a-zA-Z]+://\\S+|[\\w-]+(?:\\.[\\w-]+)+(?::\\d+)?(?:/\\S*)?)$")

    companion object {

        // Starts the activity for a result from the fragment, so the code set on a back press
        // reaches that fragment's onActivityResult. No style extra is added, so the activity uses
        // style 0.
        fun openUrl(context: Fragment, url: String, requestCode: Int) {
            val intent = Intent(context.context, HBAnoleCommonWebActivity::class.java)
            intent.putExtra("hb_web_url_k", url)
            context.startActivityForResult(intent, requestCode)
        }

        fun openUrlWith(context: Context, url: String, isHideNavigatorBar: Boolean = false) {
            val intent = Intent(context, HBAnoleCommonWebActivity::class.java)
            intent.putExtra("hb_web_url_k", url)
            intent.putExtra("hb_isHideNavigatorBar_k", isHideNavigatorBar)
            context.startActivity(intent)
        }

        /**
         * 暂时使用带style的方法[openUrlWith]，此方法和style==0相同
         */
        fun openUrl(context: Context, url: String) {
            val intent = Intent(context, HBAnoleCommonWebActivity::class.java)
            intent.putExtra("hb_web_url_k", url)
            context.startActivity(intent)
        }

        /**
         * @param style 0 - 普通导航  1 - 沉浸式导航
         * @param url 要打开的链接
         */
        fun openUrlWith(context: Context, style: Int = 0, url: String) {
            // Called positionally as context, style and url; onCreate reads the style extra into
            // topBarStyle.
            val intent = Intent(context, HBAnoleCommonWebActivity::class.java)
            intent.putExtra("hb_web_url_k", url)
            intent.putExtra("hb_web_style_k", style)
            context.startActivity(intent)
        }
    }
}

/*
 * Entry activity that places a splash fragment from HBAnoleModuleManagers into R.id.content_view
 * and styles the status bar. Back is routed to the web fragment when one fills the container;
 * otherwise HBSystemUtils decides between exiting and showing a press-again toast. On every resume
 * it tags Crashlytics and Analytics with the stored account's user id. The splash fragment is
 * added only on a fresh start, because after recreation the fragment manager restores the
 * fragments it already holds.
 */
package com.cytavel.anole

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.account.AccountStorage
import com.cytavel.common.HBModuleName
import com.cytavel.common.modules.HBAnoleModuleManagers
import com.cytavel.common.utils.HBSystemUtils
import com.cytavel.ride.bizy.web.fragment.HBRideWebFragment

/**
 * 启动入口页，承载闪屏Fragment
 */
class HBPortalActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)
        setupImmersiveBar()
        // Returning here on restore avoids stacking a second splash fragment over the one the
        // framework brings back.
        if (savedInstanceState != null) return

        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val splashFragment = HBAnoleModuleManagers.getSplashFragment(
            this,
            HBModuleName.splashModuleType
        )
        splashFragment.apply {
            val bundle = Bundle()
            // The fragment is told its own container id under "fragment_contain_id" through its
            // arguments.
            bundle.putInt(
                "fragment_contain_id",
                R.id.content_view
            )
            arguments = bundle
            fragmentTransaction.add(
                R.id.content_view,
                splashFragment,
                "splash_fragment"
            )
            fragmentTransaction.commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // ImmersionBar is torn down only on M and above, matching setupImmersiveBar, which only
        // initialises it there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersionBar.with(this).destroy()
        }
    }

    private fun setupImmersiveBar() {
        // Any exception while styling the bar is caught and ignored, so the activity still opens
        // with the default status bar.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(this).statusBarDarkFont(true)
                    .init()
            }
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from Build.VERSION_CODES.M.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //设置状态栏黑色字体，布局延伸到状态栏
                // This assignment replaces the whole systemUiVisibility value, leaving only these
                // two flags set.
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } catch (e: Exception) {

        }
    }

    override fun onBackPressed() {
        val fragment =
            supportFragmentManager.findFragmentById(R.id.content_view)
        // While the web fragment occupies the container, Back goes to it and never closes the
        // activity from here.
        if (fragment is HBRideWebFragment) {
            fragment.backClick()
        } else {
            // The callback's flag decides the outcome: true runs the normal Back handling, and
            // false only shows the toast.
            HBSystemUtils.isFinishApp { needFinish ->
                if (needFinish) {
                    super@HBPortalActivity.onBackPressed()
                } else {
                    val toast =
                        Toast.makeText(this, getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val context = this
        // onResume already runs on the main thread, and runOnUiThread runs the action at once when
        // called there.
        runOnUiThread { reportUserInfo(context) }
    }

    private fun reportUserInfo(context: HBPortalActivity) {
        // A failure such as loading the account is printed and skipped, so onResume carries on.
        try {
            val userInfo = AccountStorage.loadAccount()
            val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
            firebaseCrashlytics.setCustomKey("userId", userInfo.userId)
            // internal_env is always set to "pro" here and is not read from AppEnv.
            firebaseCrashlytics.setCustomKey("internal_env", "pro")
            val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            firebaseAnalytics.setUserProperty("userId", userInfo.userId)
            firebaseAnalytics.setUserProperty("internal_env", "pro")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

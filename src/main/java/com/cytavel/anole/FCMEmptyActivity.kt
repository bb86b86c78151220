/*
 * Passes its launch intent to FcmHelper first and simply finishes if the helper reports the intent
 * handled. Otherwise it enables WebView debugging outside "pro", watches the offline package
 * install status for "AppHelloBikeGlobalH5", and opens PortalActivity with a URL chosen by
 * AppEnv.appEnv. It then finishes itself.
 */
package com.cytavel.anole

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.anole.engagelab.fcm.FcmHelper
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.offline.HbBizInstallStatus

class FCMEmptyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (FcmHelper.handleMessageIntent(this, intent)) {
            // 已处理，关闭当前Activity
            finish()
        } else {
            // 走默认H5容器
            openH5Page()
        }
    }

    private fun openH5Page() {
        //调试使用
        WebView.setWebContentsDebuggingEnabled(AppEnv.appEnv != "pro")
        //监听离线包安装状态
        val context = this
        // A status other than installing launches the page and finishes this activity. Until then it
        // stays open, with no layout of its own.
        HbWebContainerManager.offline()?.observeInstallStatus("AppHelloBikeGlobalH5", this) { hbBizInstallStatus: HbBizInstallStatus ->
            handleInstallStatus(
                context,
                hbBizInstallStatus
            )
        }
    }

    private fun handleInstallStatus(activity: FCMEmptyActivity, status: HbBizInstallStatus) {
        // Any status other than installing counts as ready, so both a finished install and a
        // failed one open the page.
        if (status.isNotInstalling()) {
            PortalActivity.launch(activity, activity.getH5Url(), null)
            activity.finish()
        }
    }

    private fun getH5Url(): String {
        // The page URL is picked from AppEnv.appEnv: "uat" and "fat" each get their own path, and
        // any other value, "pro" included, falls through to the default URL.
        return if (AppEnv.appEnv == "uat") {
            "https://m.app.example/GlobalH5/uat/latest/index.html#/"
        } else if (AppEnv.appEnv == "fat") {
            "https://m.app.example/GlobalH5/fat/latest/index.html#/"
        } else {
            "https://m.app.example/GlobalH5/latest/index.html#/"
        }
    }
}

package com.cytavel.anole.web.gmap.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import webcontainer.WebViewOptions

/**
 * 重新加载页面链接
 */

class ReLoadWebUrlReceiver(private val options: WebViewOptions) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        // A null intent or a missing "url" extra ends here, and an empty url is ignored on the
        // next line.
        var link = intent?.getStringExtra("url") ?: return
        if(TextUtils.isEmpty(link))return
        // With "h5jump" set, the H5 router opens it on the receiving thread. Otherwise the load is posted
        // to the main looper, where WebView calls must run.
        if (intent.getBooleanExtra("h5jump", false)) {
            options.openH5Router(android.net.Uri.parse(link))
        } else {
            // 在主线程中运行
            val uiHandler = Handler(Looper.getMainLooper())
            uiHandler.post { loadUrl(options, link) }
        }
    }

    private fun loadUrl(options: WebViewOptions, url: String) {
        // When there is no WebView, nothing loads and no tracking is recorded.
        options.getWebView()?.apply {
            loadUrl(url)
            //增加热埋点
            SensorsDataAutoTrackHelper.loadUrl2(this, url)
        }
    }
}

/*
 * A base web view that sets itself up on construction and wraps the app-level listener for the
 * parent view. The init block may turn on web content debugging from a static config flag, then
 * sets the user agent from HBAppUtils for the given context. Callers hand over an
 * HBRobustWebViewListener, which is wrapped in OhoWebViewListenerAdapter before it reaches
 * OhoWebView.
 */
package com.cytavel.ride.web.base

import android.content.Context
import android.util.AttributeSet
import com.cytavel.common.utils.HBAppUtils
import com.cytavel.hb.web.view.OhoWebView
import com.cytavel.ride.web.config.HBWebConfig

/**
 * 基础的webView
 */
open class HBRobustWebView constructor(context: Context, attributeSet: AttributeSet? = null): OhoWebView(context, attributeSet){

    private var mHBRobustWebViewListener: HBRobustWebViewListener? = null

    fun setHBRobustWebViewListener(mHBRobustWebViewListener: HBRobustWebViewListener?) {
        this.mHBRobustWebViewListener = mHBRobustWebViewListener
        // A null listener clears the parent's listener rather than being wrapped, because the
        // adapter needs a non-null listener.
        if (mHBRobustWebViewListener == null) {
            setOhoWebViewListener(null)
        } else {
            setOhoWebViewListener(OhoWebViewListenerAdapter(mHBRobustWebViewListener))
        }
    }

    init {
        if (HBWebConfig.WEB_CONTENT_DEBUGGING) {
            setWebContentsDebuggingEnabled(true)
        }
        updateUserAgent(HBAppUtils.getUserAgent(context))
    }
}

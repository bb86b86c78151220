/*
 * Keeps one process-wide WebView that can be created and loaded early, then handed to a screen by
 * swapping the base context of its MutableContextWrapper. preLoader has to run before getWebView
 * with the cache flag, and release drops the cached reference so a later preLoader builds a new
 * view.
 */
package com.cytavel.ride.web.utils;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.webkit.WebView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class HBAnoleWebViewManager {

    private static volatile HBAnoleWebViewManager instance = null;

    private static WebView mCachedWebView;

    private HBAnoleWebViewManager() {
    }

    public static HBAnoleWebViewManager getInstance() {
        // 双重检查锁定
        if (null == instance) {
            synchronized (HBAnoleWebViewManager.class) {
                if (null == instance) {
                    instance = new HBAnoleWebViewManager();
                }
            }
        }
        return instance;
    }

    public void preLoader(Context appContext,String url) {
        if (mCachedWebView == null) {
            // The view is wrapped over the application context so getWebView can later rebind it
            // to another context without rebuilding it.
            mCachedWebView = new WebView(new MutableContextWrapper(appContext.getApplicationContext()));
            mCachedWebView.loadUrl(url);
            // The same URL also goes to the Sensors Data auto-track helper.
            SensorsDataAutoTrackHelper.loadUrl2(mCachedWebView, url);
        }
    }

    public WebView getWebView(Context context, boolean useCache) {
        if (useCache) {
            ((MutableContextWrapper) mCachedWebView.getContext()).setBaseContext(context);
            return mCachedWebView;
        } else {
            return new WebView(context);
        }
    }

    public void release(){
        mCachedWebView = null;
    }
}

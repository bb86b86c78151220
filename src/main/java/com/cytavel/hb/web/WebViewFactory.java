/*
 * Declares a single-method factory that returns an android.webkit WebView for a given Context.
 */
package com.cytavel.hb.web;

import android.content.Context;
import android.webkit.WebView;

/**
 * WebView 工厂接口：创建 WebView。
 */
public interface WebViewFactory {
    android.webkit.WebView createWebView(Context context);
}

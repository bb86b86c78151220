/*
 * Declares attaching a WebView to an Activity and destroying it. It also holds a nested Helper
 * class with a static attachLifecycle entry point.
 */
package com.cytavel.hb.web;

import android.app.Activity;
import android.webkit.WebView;

import org.jetbrains.annotations.NotNull;

/**
 * 轻量生命周期容器基线。
 */
public interface WebViewLifecycle {

    void attachTo(@NotNull Activity activity, @NotNull WebView webView);

    void destroy();


    public final class Helper {

        public static void attachLifecycle(@NotNull WebViewLifecycle lifecycle) {}
    }
}

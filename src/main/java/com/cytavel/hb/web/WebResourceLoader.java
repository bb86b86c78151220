/*
 * Declares a hook that returns a WebResourceResponse for a request on an OhoWebView2, or null;
 * either argument may be null.
 */
package com.cytavel.hb.web;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import webview.OhoWebView2;

import org.jetbrains.annotations.Nullable;

public interface WebResourceLoader {
    @Nullable
    WebResourceResponse load(@Nullable OhoWebView2 webView, @Nullable WebResourceRequest request);
}

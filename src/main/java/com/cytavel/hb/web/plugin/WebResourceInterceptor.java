package com.cytavel.hb.web.plugin;

import android.webkit.WebResourceRequest;

import webview.OhoWebView2;

/**
 * 资源拦截插件：容器在离线包之前按优先级依次询问各插件（见 PluginChainLoader）。
 * 由 WebContainerConfig.Builder.addSourceLoader 加入，或通过 WMRouter 以本接口注册。
 */
public interface WebResourceInterceptor {
    /** Higher runs first. */
    int getPriority();

    /** NOT_SUPPORTED passes the request to the next plugin; SUCCESS answers it. */
    WebResourceResult load(OhoWebView2 webView, WebResourceRequest request);
}

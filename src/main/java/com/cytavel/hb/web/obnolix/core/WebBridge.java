package com.cytavel.hb.web.obnolix.core;

import android.webkit.ValueCallback;

import java.util.HashMap;

import kotlin.jvm.functions.Function1;

/**
 * desc   : 原生组件与所在页面的通道（实现为 WebNativeHybridLayout）。
 */
public interface WebBridge {
    /** jsBuilder gets the component's view id and returns the script to run in the page. */
    void evaluateJavascript(NativeViewFactory nativeViewFactory, Function1<String, String> jsBuilder,
                            ValueCallback<String> callback);

    /** Sends an event (method, params json) to the page's NativeChannelCallback of the component. */
    void notifyNative(NativeViewFactory nativeViewFactory, String method, String params);

    /** url, offlineMode, pkgName and traceId of the page. */
    HashMap<String, String> getWebInfo();

    /** The container (trace) id of the page. */
    String getBridgeName();

    /** Reloads the page. */
    void release();
}

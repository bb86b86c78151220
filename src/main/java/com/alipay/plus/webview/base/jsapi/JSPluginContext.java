package com.alipay.plus.webview.base.jsapi;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

/**
 * Where a JS API call came from and how its answer goes back: as JSON text, as an object (its
 * fields become the JSON) or as one of the typed answers below.
 */
public abstract class JSPluginContext<T> {
    public static final String SUCCESS = "SUCCESS";
    public static final String INVALID_PARAM = "INVALID_PARAM";
    public static final String UNKNOWN_ERROR = "UNKNOWN_ERROR";

    public abstract Activity getActivity();

    public abstract Context getAppContext();

    public abstract WebView getWebView();

    public abstract String getWebViewInstanceId();

    public abstract boolean sendJSONResponse(String jsonResult);

    public abstract boolean sendObjectResponse(T result);

    public abstract boolean sendTypedResponse(String type);
}

/*
 * Implements the typed busSubscribe. It parses the action-name string into an array, registers a
 * WebView-backed subscriber for those names on this plugin's instance bus, and then reports
 * success.
 */
package com.alipay.plus.webview.bridge.plugin;

import app.bus.BusManager;
import app.bus.BusSubscriber;
import app.bus.WebViewBusSubscriber;

import android.text.TextUtils;
import android.webkit.WebView;

import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;
import com.alipay.plus.webview.base.jsapi.JSPluginKeep;

import web.JSPluginCallback;

import org.json.JSONArray;

@JSPluginKeep
public class BusSubscribeJSPluginImpl extends BusSubscribeJSPlugin {
    @Override
    @JSPluginAction
    public void busSubscribe(final JSPluginContext<BusSubscribeResult> context, BusSubscribeParams params, final JSPluginCallback callback) throws Exception {

        final BusSubscribeResult result = new BusSubscribeResult();
        // Null params or null actionNames is answered with success false, and nothing is
        // registered.
        if (params == null || params.actionNames == null) {
            result.success = false;
            context.sendObjectResponse(result);
            return;
        }

        final String instanceName = params == null ? null : params.instanceName;
        /*
         * { "actionNames": "[\"actionMsgA\",\"actionMsgB\",\"actionMsgC\"]", "instanceName": "这里是transBridge端推送消息监听者实例名",
         * "moduleName":"这里是transBridge的已注册模块名" }
         */
        JSONArray actionNamesArr;
        if (params != null && params.actionNames != null) {
            // The string must be JSON array text, e.g. ["a","b"] gives names {"a","b"}. Non-array
            // text throws JSONException out of the method before any response is sent.
            actionNamesArr = new JSONArray(params.actionNames);
        } else {
            actionNamesArr = new JSONArray();
        }
        final String[] names = new String[actionNamesArr.length()];
        for (int i = 0; i < actionNamesArr.length(); ++i) {
            names[i] = actionNamesArr.getString(i);
        }

        WebView webView = context.getWebView();

        BusSubscriber subscriber = new WebViewBusSubscriber(webView) {
            @Override
            public String[] actionNames() {
                return names;
            }

            @Override
            public String platformInstanceName() {
                // A null or empty instanceName reports "Web" as the platform instance name.
                if (TextUtils.isEmpty(instanceName)) {
                    return "Web";
                } else {
                    return instanceName;
                }
            }
        };

        BusManager.getOrCreate(instanceId).addSubscriber(subscriber, false);

        // Success is set only after addSubscriber returns. An empty array "[]" still registers a
        // subscriber with zero names and reports success.
        result.success = true;
        context.sendObjectResponse(result);
    }
}

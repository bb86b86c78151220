/*
 * Typed contract for busSubscribe. actionNames is a single string holding a JSON array of names,
 * instanceName becomes the subscriber's platform instance name, and the result carries only a
 * success flag.
 */
package com.alipay.plus.webview.bridge.plugin;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;
import com.alipay.plus.webview.base.jsapi.JSPluginKeep;

import web.JSPluginCallback;

@JSPluginKeep
public abstract class BusSubscribeJSPlugin extends JSPlugin {

    public abstract void busSubscribe(final JSPluginContext<BusSubscribeResult> context, BusSubscribeParams params, final JSPluginCallback callback) throws Exception;

    public static class BusSubscribeParams {

        public String actionNames;

        public String instanceName;

        public String moduleName;

    }


    public static class BusSubscribeResult {

        public boolean success;

    }
}

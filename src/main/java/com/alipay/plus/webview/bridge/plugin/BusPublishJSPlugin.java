/*
 * Typed contract for the busPublish action. Callers pass an action name and data, and the result
 * reports success plus the action name, data and handled flag taken from the bus response.
 */
package com.alipay.plus.webview.bridge.plugin;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;
import com.alipay.plus.webview.base.jsapi.JSPluginKeep;

import web.JSPluginCallback;

@JSPluginKeep
public abstract class BusPublishJSPlugin extends JSPlugin {

    public abstract void busPublish(final JSPluginContext<BusPublishResult> context, BusPublishParams params, final JSPluginCallback callback) throws Exception;

    public static class BusPublishParams {

        public String actionName;

        public String data;

    }


    public static class BusPublishResult {

        public boolean success;

        public String actionName;

        public String data;

        public boolean removeAfterCall;

    }
}

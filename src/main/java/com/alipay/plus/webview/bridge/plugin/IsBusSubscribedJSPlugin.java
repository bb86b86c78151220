/*
 * Typed contract for isBusSubscribed. Callers pass one action name, and the result echoes that
 * name with the bus's subscribed flag and whether the query was valid.
 */
package com.alipay.plus.webview.bridge.plugin;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;
import com.alipay.plus.webview.base.jsapi.JSPluginKeep;

import web.JSPluginCallback;

@JSPluginKeep
public abstract class IsBusSubscribedJSPlugin extends JSPlugin {

    public abstract void isBusSubscribed(final JSPluginContext<IsBusSubscribedResult> context, IsBusSubscribedParams params, final JSPluginCallback callback) throws Exception;

    public static class IsBusSubscribedParams {

        public String actionName;

    }


    public static class IsBusSubscribedResult {

        public String actionName;

        public boolean isSubscribed;

        public boolean success;

    }
}

/*
 * Typed contract for canIUse. funcName names a plugin, optionally followed by a params or result
 * field, and the result separates a well-formed query (success) from whether the target exists.
 */
package com.alipay.plus.webview.bridge.plugin;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;
import com.alipay.plus.webview.base.jsapi.JSPluginKeep;

import web.JSPluginCallback;

@JSPluginKeep
public abstract class CanIUseJSPlugin extends JSPlugin {

    public abstract void canIUse(final JSPluginContext<CanIUseResult> context, CanIUseParams params, final JSPluginCallback callback) throws Exception;

    public static class CanIUseParams {

        public String funcName;

    }


    public static class CanIUseResult {

        public boolean success;

        public boolean exist;

    }
}

/*
 * Answers isBusSubscribed with the hasSubscribers result of this plugin's instance bus for the
 * given action name.
 */
package com.alipay.plus.webview.bridge.plugin;

import app.bus.BusManager;

import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;
import com.alipay.plus.webview.base.jsapi.JSPluginKeep;

import web.JSPluginCallback;

@JSPluginKeep
public class IsBusSubscribedJSPluginImpl extends IsBusSubscribedJSPlugin {

    @Override
    @JSPluginAction
    public void isBusSubscribed(final JSPluginContext<IsBusSubscribedResult> context, IsBusSubscribedParams params, final JSPluginCallback callback) throws Exception {

        final IsBusSubscribedResult result = new IsBusSubscribedResult();

        // A missing params object or action name is answered with success false and isSubscribed
        // false, and actionName is left null.
        if (params == null || params.actionName == null) {
            result.success = false;
            result.isSubscribed = false;
            context.sendObjectResponse(result);
            return;
        }

        String actionName = params.actionName;

        result.success = true;
        result.actionName = actionName;
        // Any non-null name is a valid query, including an empty string, so success is true even
        // when the flag is false.
        result.isSubscribed = BusManager.getOrCreate(instanceId).hasSubscribers(actionName);

        context.sendObjectResponse(result);
    }
}

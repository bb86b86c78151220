/*
 * Implements the typed busPublish. It validates the parameters, dispatches a bus message on this
 * plugin's instance bus, and fills one shared result from each bus callback before sending it back
 * through the plugin context.
 */
package com.alipay.plus.webview.bridge.plugin;

import app.bus.BusCallContext;
import app.bus.BusManager;
import app.bus.BusMessage;

import android.content.Context;

import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;
import com.alipay.plus.webview.base.jsapi.JSPluginKeep;

import web.JSPluginCallback;

@JSPluginKeep
public class BusPublishJSPluginImpl extends BusPublishJSPlugin {

    @Override
    @JSPluginAction
    public void busPublish(final JSPluginContext<BusPublishResult> context, final BusPublishParams params, final JSPluginCallback callback) throws Exception {
        final BusPublishResult result = new BusPublishResult();
        // A missing params object or action name is answered at once with success false, and
        // nothing is dispatched.
        if (params == null || params.actionName == null) {
            result.success = false;
            context.sendObjectResponse(result);
            return;
        }

        final String actionName = params != null && params.actionName != null ? params.actionName : "";
        // Null data is sent as an empty string.
        final String data = params != null && params.data != null ? params.data : "";

        Context ctx;
        if (context.getActivity() != null) {
            ctx = context.getActivity();
        } else {
            ctx = context.getAppContext();
        }

        // The same result object is overwritten and resent on every callback; removeAfterCall
        // mirrors response.isHandled().
        BusCallContext busCallContext = new BusCallContext(ctx){
            @Override
            public void onCallBack(BusMessage response) {
                super.onCallBack(response);
                result.success = true;
                result.actionName = response.getActionName();
                result.data = response.getData();
                result.removeAfterCall = response.isHandled();

                context.sendObjectResponse(result);
            }
        };

        BusMessage busMessage = new BusMessage(actionName, data);
        BusManager.getOrCreate(instanceId).dispatch(busCallContext, busMessage);
    }

}

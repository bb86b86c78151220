package com.alipay.plus.webview.render.plugin;

import android.app.Activity;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

/**
 * popWindow: the page closes the window it is shown in.
 */
public class PopWindowJSPluginImpl extends JSPlugin {

    @JSPluginAction
    public void popWindow(JSPluginContext context, String param) {
        Activity activity = context.getActivity();
        if (activity == null) {
            context.sendTypedResponse(JSPluginContext.UNKNOWN_ERROR);
            return;
        }
        context.sendTypedResponse(JSPluginContext.SUCCESS);
        activity.finish();
    }
}

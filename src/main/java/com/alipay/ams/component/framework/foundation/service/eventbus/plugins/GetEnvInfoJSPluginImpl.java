package com.alipay.ams.component.framework.foundation.service.eventbus.plugins;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.json.JSONObject;

import app.bridge3.EnvInfo;

/**
 * getEnvInfo: the device and locale facts sent with gateway requests.
 */
public class GetEnvInfoJSPluginImpl extends JSPlugin {

    @JSPluginAction
    public void getEnvInfo(JSPluginContext context, String param) throws Exception {
        JSONObject envInfo = EnvInfo.getDefaultEnvInfo(context.getAppContext(), instanceId);
        if (envInfo == null) {
            context.sendTypedResponse(JSPluginContext.UNKNOWN_ERROR);
            return;
        }
        context.sendJSONResponse(new JSONObject().put("success", true).put("envInfo", envInfo).toString());
    }
}

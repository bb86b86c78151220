package com.alipay.ams.component.framework.foundation.service.eventbus.plugins;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.json.JSONObject;

import app.pay.util.VersionUtil;

/**
 * getSdkVersion: the SDK's version.
 */
public class GetSdkVersionJSPluginImpl extends JSPlugin {

    @JSPluginAction
    public void getSdkVersion(JSPluginContext context, String param) throws Exception {
        context.sendJSONResponse(new JSONObject().put("success", true).put("sdkVersion", VersionUtil.SDK_VERSION).toString());
    }
}

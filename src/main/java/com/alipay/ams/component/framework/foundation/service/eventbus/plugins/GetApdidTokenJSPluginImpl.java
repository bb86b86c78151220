package com.alipay.ams.component.framework.foundation.service.eventbus.plugins;

import com.alipay.ams.component.framework.foundation.service.security.SecurityServiceInternal;
import com.alipay.ams.component.framework.security.SecurityServicePollingCallback;
import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.json.JSONObject;

/**
 * getApdidToken: the device token of a security scene ({"scene", "time", "interval"} in ms),
 * waiting for the security SDK when it is still starting.
 */
public class GetApdidTokenJSPluginImpl extends JSPlugin {

    @JSPluginAction
    public void getApdidToken(final JSPluginContext context, String param) throws Exception {
        JSONObject json = new JSONObject(param);
        SecurityServiceInternal.getInstance(json.optString("scene", "default")).getTokenByPolling(instanceId,
                json.optInt("time", 1500), json.optInt("interval", 100), new SecurityServicePollingCallback() {
                    @Override
                    public void respApdidToken(String tokenJson) {
                        context.sendJSONResponse(tokenJson);
                    }

                    @Override
                    public void respEnvInfoWithSecurityCode(String envInfoJson) {
                    }
                });
    }
}

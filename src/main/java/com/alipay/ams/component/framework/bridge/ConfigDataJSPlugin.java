package com.alipay.ams.component.framework.bridge;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.json.JSONObject;

import config.ConfigLoader;

/**
 * The checkout's data for its page: the payment session, the merchant's configuration options
 * and the remote config.
 */
public class ConfigDataJSPlugin extends JSPlugin {
    public JSONObject paymentSessionData;
    public JSONObject merchantConfiguration;

    @JSPluginAction
    public void getPaymentSessionData(JSPluginContext context, String param) throws Exception {
        answer(context, "paymentSessionData", paymentSessionData);
    }

    @JSPluginAction
    public void getMerchantConfiguration(JSPluginContext context, String param) throws Exception {
        answer(context, "merchantConfiguration", merchantConfiguration);
    }

    @JSPluginAction
    public void getRemoteConfig(JSPluginContext context, String param) throws Exception {
        answer(context, "remoteConfig", ConfigLoader.getInstance().getConfig());
    }

    private static void answer(JSPluginContext context, String key, JSONObject value) throws Exception {
        JSONObject result = new JSONObject().put("success", value != null);
        if (value != null) {
            result.put(key, value);
        }
        context.sendJSONResponse(result.toString());
    }
}

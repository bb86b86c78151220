package com.alipay.ams.component.framework.foundation.service.eventbus.plugins;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.json.JSONObject;

/**
 * getPaymentSessionData: the current flow's payment session.
 */
public class GetPaymentSessionDataJSPluginImpl extends JSPlugin {
    public JSONObject paymentSessionData;

    @JSPluginAction
    public void getPaymentSessionData(JSPluginContext context, String param) throws Exception {
        JSONObject result = new JSONObject().put("success", paymentSessionData != null);
        if (paymentSessionData != null) {
            result.put("paymentSessionData", paymentSessionData);
        }
        context.sendJSONResponse(result.toString());
    }
}

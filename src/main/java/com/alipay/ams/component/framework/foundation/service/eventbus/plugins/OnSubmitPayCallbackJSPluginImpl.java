package com.alipay.ams.component.framework.foundation.service.eventbus.plugins;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.json.JSONObject;

import app.pay.util.CallbackUtils;
import app.result.ResultError;
import config.AppConfig;

/**
 * onSubmitPayCallback: the page hands the payment status ({"status", "error": {"code",
 * "message", "traceId"}}) to the merchant's result callback.
 */
public class OnSubmitPayCallbackJSPluginImpl extends JSPlugin {
    public final String bizId;
    public final AppConfig config;

    public OnSubmitPayCallbackJSPluginImpl(String bizId, AppConfig config) {
        this.bizId = bizId;
        this.config = config;
    }

    @JSPluginAction
    public void onSubmitPayCallback(JSPluginContext context, String param) throws Exception {
        JSONObject json = new JSONObject(param);
        JSONObject error = json.optJSONObject("error");
        ResultError resultError = error == null ? null
                : new ResultError(error.optString("code"), error.optString("message"), error.optString("traceId"));
        boolean delivered = CallbackUtils.tryResultCallback(config, json.optString("status", null), resultError, bizId);
        context.sendTypedResponse(delivered ? JSPluginContext.SUCCESS : JSPluginContext.UNKNOWN_ERROR);
    }
}

package com.alipay.ams.component.framework.foundation.service.eventbus.plugins;

import com.alipay.ams.component.framework.foundation.service.security.SecurityService;
import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.json.JSONObject;

import app.analytics.ServiceRegistry;
import app.callback.ResultCallback;
import app.element.model.ElementContext;

/**
 * initSecuritySDK: starts the device-security SDK for the current flow's session.
 */
public class InitSecuritySDKJSPluginImpl extends JSPlugin {
    public final String bizId;
    public final ElementContext elementContext;

    public InitSecuritySDKJSPluginImpl(String bizId, ElementContext elementContext) {
        this.bizId = bizId;
        this.elementContext = elementContext;
    }

    @JSPluginAction
    public void initSecuritySDK(final JSPluginContext context, String param) {
        SecurityService service = ServiceRegistry.getInstance(bizId).getService(SecurityService.TAG, SecurityService.class);
        if (service == null || elementContext == null) {
            context.sendTypedResponse(JSPluginContext.UNKNOWN_ERROR);
            return;
        }
        service.initSecurity(elementContext, new ResultCallback<Boolean>() {
            @Override
            public void callback(Boolean value) {
                try {
                    context.sendJSONResponse(new JSONObject().put("success", Boolean.TRUE.equals(value)).toString());
                } catch (Exception ignored) {
                }
            }
        });
    }
}

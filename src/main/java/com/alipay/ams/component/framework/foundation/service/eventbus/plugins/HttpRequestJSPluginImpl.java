package com.alipay.ams.component.framework.foundation.service.eventbus.plugins;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.json.JSONObject;

import app.analytics.ServiceRegistry;
import app.element.model.ElementContext;
import request.RequestConfig;
import request.RequestService;
import task.TaskUtils;

/**
 * httpRequest: a page's gateway request, {"operationType", "data"} (the request body), answered
 * with the gateway's result.
 */
public class HttpRequestJSPluginImpl extends JSPlugin {
    public final ElementContext elementContext;

    public HttpRequestJSPluginImpl(ElementContext elementContext) {
        this.elementContext = elementContext;
    }

    @JSPluginAction
    public void httpRequest(final JSPluginContext context, String param) throws Exception {
        final JSONObject json = new JSONObject(param);
        final RequestService service = ServiceRegistry.getInstance(instanceId).getService("RequestService", RequestService.class);
        if (service == null || json.optString("operationType").isEmpty()) {
            context.sendTypedResponse(JSPluginContext.INVALID_PARAM);
            return;
        }
        TaskUtils.runOnNewThread(new Runnable() {
            @Override
            public void run() {
                RequestConfig config = new RequestConfig();
                config.setOperationType(json.optString("operationType"));
                JSONObject body = json.optJSONObject("data");
                JSONObject result = service.sendRequest(body != null ? body : new JSONObject(), config);
                if (result == null) {
                    context.sendTypedResponse(JSPluginContext.UNKNOWN_ERROR);
                } else {
                    context.sendJSONResponse(result.toString());
                }
            }
        });
    }
}

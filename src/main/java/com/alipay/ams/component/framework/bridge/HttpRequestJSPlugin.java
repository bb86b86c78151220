package com.alipay.ams.component.framework.bridge;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.http.HttpAgent;
import app.http.RequestManager;
import config.AppConfig;
import http.HttpRequest;
import http.HttpResponse;
import rpc.Response;
import task.TaskUtils;

/**
 * httpRequest: a page's gateway request ({"operationType", "data"}), sent like the checkout's own
 * requests, answered with the gateway's result.
 */
public class HttpRequestJSPlugin extends JSPlugin {
    public final AppConfig config;

    public HttpRequestJSPlugin(AppConfig config) {
        this.config = config;
    }

    @JSPluginAction
    public void httpRequest(final JSPluginContext context, String param) throws Exception {
        final JSONObject json = new JSONObject(param);
        if (json.optString("operationType").isEmpty()) {
            context.sendTypedResponse(JSPluginContext.INVALID_PARAM);
            return;
        }
        TaskUtils.runOnNewThread(new Runnable() {
            @Override
            public void run() {
                RequestManager manager = RequestManager.getInstance();
                Map<String, String> headers = new HashMap<>();
                manager.applyHeaders(headers);
                headers.put("Operation-Type", json.optString("operationType"));
                JSONObject data = json.optJSONObject("data");
                HttpRequest request = new HttpRequest(manager.requestHost, headers, false);
                request.setContentType(new JSONArray().put(data != null ? data : new JSONObject()).toString());
                HttpResponse response = HttpAgent.getDefault().requestSingleton(request);
                Response reply = new Response(response);
                if (reply.isSuccess()) {
                    context.sendJSONResponse(reply.getResult().toString());
                } else {
                    context.sendTypedResponse(JSPluginContext.UNKNOWN_ERROR);
                }
            }
        });
    }
}

package com.alipay.plus.webview.render.plugin;

import com.alipay.ams.component.page.PageEvent;
import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.json.JSONObject;

import app.pagemonitor.PageMonitor;

/**
 * monitorH5Performance: the page reports one of its lifecycle events ({"event", "url",
 * "timestamp", "extraParams"}) to the page monitor.
 */
public class MonitorH5PerformanceJSPluginImpl extends JSPlugin {

    @JSPluginAction
    public void monitorH5Performance(JSPluginContext context, String param) {
        try {
            JSONObject json = new JSONObject(param);
            PageMonitor.record(PageEvent.valueOf(json.getString("event")),
                    json.optLong("timestamp", System.currentTimeMillis()), json.optString("url"), json.opt("extraParams"));
            context.sendTypedResponse(JSPluginContext.SUCCESS);
        } catch (Exception e) {
            context.sendTypedResponse(JSPluginContext.INVALID_PARAM);
        }
    }
}

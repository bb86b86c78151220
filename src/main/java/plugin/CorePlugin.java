package plugin;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.json.JSONObject;

import app.webview.EventBus;

/**
 * The container's core JS APIs: a page says which native events (back, closeWindow ...) it
 * listens to, {"event": name}.
 */
public class CorePlugin extends JSPlugin {

    @JSPluginAction
    public void addEventListener(JSPluginContext context, String param) throws Exception {
        String event = new JSONObject(param).optString("event");
        if (event.isEmpty() || context.getWebView() == null) {
            context.sendTypedResponse(JSPluginContext.INVALID_PARAM);
            return;
        }
        EventBus.getBus(instanceId).addEventListener(context.getWebView(), event);
        context.sendTypedResponse(JSPluginContext.SUCCESS);
    }

    @JSPluginAction
    public void removeEventListener(JSPluginContext context, String param) throws Exception {
        String event = new JSONObject(param).optString("event");
        if (context.getWebView() != null) {
            EventBus.getBus(instanceId).removeEventListener(context.getWebView(), event);
        }
        context.sendTypedResponse(JSPluginContext.SUCCESS);
    }
}

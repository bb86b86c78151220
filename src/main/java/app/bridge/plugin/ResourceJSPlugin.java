package app.bridge.plugin;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.json.JSONObject;

import java.util.HashMap;

import app.http.HttpAgent;
import http.HttpRequest;
import http.HttpResponse;
import task.TaskUtils;
import webcache.WebCacheManager;

/**
 * getRemoteText: the text at a URL ({"url"}), from the offline cache when it holds it.
 */
public class ResourceJSPlugin extends JSPlugin {

    @JSPluginAction
    public void getRemoteText(final JSPluginContext context, String param) throws Exception {
        final String url = new JSONObject(param).optString("url");
        if (url.isEmpty()) {
            context.sendTypedResponse(JSPluginContext.INVALID_PARAM);
            return;
        }
        WebCacheManager.Resource cached = WebCacheManager.getInstance().get(url);
        if (cached != null) {
            context.sendJSONResponse(new JSONObject().put("success", true).put("content", new String(cached.data, "UTF-8")).toString());
            return;
        }
        TaskUtils.runOnNewThread(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = HttpAgent.getDefault().requestSingleton(new HttpRequest(url, "GET", new HashMap<String, String>(), false));
                try {
                    if (response != null && response.isSuccessful()) {
                        context.sendJSONResponse(new JSONObject().put("success", true).put("content", response.getBody()).toString());
                    } else {
                        context.sendTypedResponse(JSPluginContext.UNKNOWN_ERROR);
                    }
                } catch (Exception e) {
                    context.sendTypedResponse(JSPluginContext.UNKNOWN_ERROR);
                }
            }
        });
    }
}

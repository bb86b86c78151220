/*
 * Gives page scripts a string key-value store through three JS actions: set, get and clear. The
 * map is static, so its values are shared by every instance of this plugin in the process. They
 * stay until clearGlobalData or clearData empties the map.
 */
package app.jsplugin2;

import android.text.TextUtils;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class GlobalDataJSPlugin extends JSPlugin {
    private static final String TAG = "GlobalDataJSPlugin";

    /**
     * ConcurrentHashMap, so actions on different threads need no extra locking; it rejects null
     * keys and values, which optString never returns.
     */
    private static final Map<String, String> globalDataMap = new ConcurrentHashMap<>();

    public static void clearData() {
        if (globalDataMap != null) {
            globalDataMap.clear();
        }
    }
    @JSPluginAction
    public void clearGlobalData(final JSPluginContext context, String param) throws Exception {
        clearData();
        context.sendTypedResponse(JSPluginContext.SUCCESS);
    }

    @JSPluginAction
    public void getGlobalData(final JSPluginContext context, String param) throws Exception {
        String dataKey = new JSONObject(param).optString("dataKey");
        // A missing or empty dataKey is rejected before any lookup.
        if (TextUtils.isEmpty(dataKey)) {
            context.sendTypedResponse(JSPluginContext.INVALID_PARAM);
            return;
        }

        String data = globalDataMap.get(dataKey);
        JSONObject result = new JSONObject();
        // An unknown key, or one stored with an empty value, yields an empty JSON object {} rather
        // than an error.
        if (!TextUtils.isEmpty(data)) {
            result.put("data", data);
            result.put("dataKey", dataKey);
        }
        context.sendJSONResponse(result.toString());
    }

    @JSPluginAction
    public void setGlobalData(final JSPluginContext context, String param) throws Exception {
        // Malformed param JSON throws out of the action before anything is stored.
        JSONObject params = new JSONObject(param);
        String dataKey = params.optString("dataKey");
        // A missing data field is stored as an empty string, which getGlobalData then reports as
        // no data.
        String data = params.optString("data");
        if (TextUtils.isEmpty(dataKey)) {
            context.sendTypedResponse(JSPluginContext.INVALID_PARAM);
            return;
        }

        globalDataMap.put(dataKey, data);
        context.sendTypedResponse(JSPluginContext.SUCCESS);
    }
}

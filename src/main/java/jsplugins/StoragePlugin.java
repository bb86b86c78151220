package jsplugins;

import android.content.SharedPreferences;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.json.JSONObject;

import preferences.PreferencesProvider;

/**
 * The container's storage JS APIs: pages keep text values by key ({"key", "value"}) across runs.
 */
public class StoragePlugin extends JSPlugin {
    private static final String PREFIX = "h5_storage_";

    @JSPluginAction
    public void setStorage(JSPluginContext context, String param) throws Exception {
        JSONObject json = new JSONObject(param);
        String key = json.optString("key");
        if (key.isEmpty()) {
            context.sendTypedResponse(JSPluginContext.INVALID_PARAM);
            return;
        }
        prefs(context).edit().putString(PREFIX + key, json.optString("value")).apply();
        context.sendTypedResponse(JSPluginContext.SUCCESS);
    }

    @JSPluginAction
    public void getStorage(JSPluginContext context, String param) throws Exception {
        String key = new JSONObject(param).optString("key");
        String value = prefs(context).getString(PREFIX + key, null);
        JSONObject result = new JSONObject().put("success", true).put("key", key);
        if (value != null) {
            result.put("value", value);
        }
        context.sendJSONResponse(result.toString());
    }

    @JSPluginAction
    public void removeStorage(JSPluginContext context, String param) throws Exception {
        prefs(context).edit().remove(PREFIX + new JSONObject(param).optString("key")).apply();
        context.sendTypedResponse(JSPluginContext.SUCCESS);
    }

    private static SharedPreferences prefs(JSPluginContext context) {
        return PreferencesProvider.getPreferences(context.getAppContext());
    }
}

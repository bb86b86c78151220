package jsplugins;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.json.JSONObject;

/**
 * The container's network JS API: the kind of network the device is on (WIFI, MOBILE or NONE).
 */
public class NetworkPlugin extends JSPlugin {

    @JSPluginAction
    public void getNetworkType(JSPluginContext context, String param) throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        String type = "NONE";
        if (info != null && info.isConnected()) {
            type = info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
        }
        context.sendJSONResponse(new JSONObject().put("success", true).put("networkType", type).toString());
    }
}

// Stand-in for the missing classes of the hybrid JS bridge library (com.dalbelio.hybrid /
// com.carykey.hybrid), which no registry here serves; written from the given classes of
// com/dalbelio/hybrid and the @HybridService classes that use them.
package com.dalbelio.hybrid.control;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dalbelio.hybrid.HybridServiceManager;
import com.dalbelio.hybrid.entity.HyCallEntity;
import com.dalbelio.hybrid.host.HybridHost;

import org.json.JSONObject;

/**
 * The object the page sees as AppFunctions. A page calls
 * AppFunctions.callNative(JSON.stringify({classMap, method, params, callbackId})); the answer comes
 * back through the page's global callBack({code, data, msg, callbackId}).
 */
public class HybridControl extends HybridServiceManager {
    private volatile String webUrl;

    public HybridControl(Activity activity, HybridHost host, WebView webView) {
        super(activity, host, webView);
        if (webView != null) {
            webUrl = webView.getUrl();
        }
    }

    @JavascriptInterface
    public void callNative(String message) {
        if (message == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(message);
            HyCallEntity entity = new HyCallEntity();
            entity.setClassMap(json.optString("classMap"));
            entity.setMethod(json.optString("method"));
            Object params = json.opt("params");
            entity.setParams(params == null || params == JSONObject.NULL ? "{}" : params.toString());
            entity.setCallbackId(json.optString("callbackId"));
            handle(entity, webUrl);
        } catch (Exception e) {
            Log.e("Hybrid", "bad call: " + message, e);
        }
    }

    public void setWebUrl(String url) {
        this.webUrl = url;
    }
}

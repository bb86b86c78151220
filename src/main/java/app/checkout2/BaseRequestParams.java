package app.checkout2;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.pay.util.VersionUtil;
import checkoutmodel.CheckoutRequest;
import checkoutmodel.ProductConfig;
import config.AppConfig;

/**
 * base request params
 */
public abstract class BaseRequestParams {
    public Map<String, Object> params = new HashMap<>();
    public AppConfig config;

    public BaseRequestParams(AppConfig config) {
        this.config = config;
        params.put("appType", "app");
        params.put("osType", "ANDROID");
        // Read at construction, so VersionUtil.sdkVersion must be set before any params object is
        // created.
        params.put("sdkVersion", VersionUtil.sdkVersion);
        params.put("analyticsEnabled", config.isAnalyticsEnabled() ? "true" : "false");
        if(this.config.getLocale() != null) {
            params.put("locale", config.getLocale().toString());
        }
        // Only the exact lowercase string true adds shadow. Otherwise the key is left out.
        final boolean sandbox = TextUtils.equals("true", this.config.getParam("sandbox"));
        if (sandbox) {
            params.put("shadow", "true");
        }
    }

    /**
     * The session's request and product config; a subclass that builds the page from them keeps
     * them.
     */
    public void setRequest(CheckoutRequest request, ProductConfig productConfig) {
    }

    /**
     * The session's product config, for a subclass that reads it.
     */
    public void handleEvent(ProductConfig config) {
    }

    public void putParam(String key, String value){
        this.params.put(key, value);
    }

    /**
     * Entries overwrite the constructor defaults key by key.
     */
    public void putAllParams(Map<String, String> paramsMap){
        this.params.putAll(paramsMap);
    }
}

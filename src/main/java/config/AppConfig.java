package config;

import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import bridge3.RequestHandler;
import bridge3.ResponseCallback;
import bridge3.ResponseListener;
import bridge3.ServiceCallback;

/**
 * What a merchant configures on a checkout product before building it: the locale, the options
 * (sandbox, h5Env, requestHost, appearance, displayType ...), the event, result and beforeSubmit
 * callbacks and the logging switches. The product builder sets the product scene. The checkout
 * product configs (CheckoutConfig, EasyPayConfig ...) extend it.
 */
public class AppConfig {
    public Locale locale;
    public String productScene;
    public boolean showDebugLog;
    public boolean logEnabled = true;
    public final Map<String, Object> options = new ConcurrentHashMap<>();
    public ServiceCallback serviceCallback;
    public ResponseCallback resultCallback;
    public ResponseListener resultListener;
    public RequestHandler interceptor;

    public AppConfig() {
        this(Locale.getDefault());
    }

    public AppConfig(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getProductScene() {
        return productScene;
    }

    public void setProductScene(String productScene) {
        this.productScene = productScene;
    }

    /**
     * A null value removes the option.
     */
    public void putOption(String key, Object value) {
        if (value == null) {
            options.remove(key);
        } else {
            options.put(key, value);
        }
    }

    public void setOption(String key, Object value) {
        putOption(key, value);
    }

    /**
     * The option as text; null when it is not set.
     */
    public String getOption(String key) {
        Object value = options.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public String getParam(String key) {
        return getOption(key);
    }

    public String getValue(String key) {
        return getOption(key);
    }

    public String getString(String key) {
        return getOption(key);
    }

    /**
     * The app's own URL scheme, which pages return to; an option like the others.
     */
    public String getAppUrl() {
        return getOption("appUrl");
    }

    /**
     * The options as the JSON handed to the page and to the reports.
     */
    public JSONObject getInitOptions() {
        return new JSONObject(options);
    }

    /**
     * A copy of the options, for a page that asks for them.
     */
    public Map<String, Object> getOptions() {
        return new java.util.HashMap<>(options);
    }

    public Map<String, Object> getUserOptions() {
        return getOptions();
    }

    public JSONObject toJson() {
        return getInitOptions();
    }

    public boolean isShowDebugLog() {
        return showDebugLog;
    }

    public void setShowDebugLog(boolean showDebugLog) {
        this.showDebugLog = showDebugLog;
    }

    public boolean isDebug() {
        return showDebugLog;
    }

    public boolean isVerbose() {
        return showDebugLog;
    }

    public boolean getDebugConfig() {
        return showDebugLog;
    }

    public boolean getLogSettings() {
        return showDebugLog;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public boolean isAnalyticsEnabled() {
        return logEnabled;
    }

    /**
     * The event callback: every SDK event (SDK_PAYMENT_SUCCESSFUL, SDK_END_OF_LOADING ...) with its
     * result.
     */
    public ServiceCallback getServiceCallback() {
        return serviceCallback;
    }

    public void setServiceCallback(ServiceCallback serviceCallback) {
        this.serviceCallback = serviceCallback;
    }

    public ResponseCallback getResultCallback() {
        return resultCallback;
    }

    public void setResultCallback(ResponseCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public ResponseListener getResultListener() {
        return resultListener;
    }

    public void setResultListener(ResponseListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * The merchant's beforeSubmit interceptor; null when none is set.
     */
    public RequestHandler getInterceptor() {
        return interceptor;
    }

    public void setInterceptor(RequestHandler interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public String toString() {
        return "AppConfig{locale=" + locale + ", productScene=" + productScene + ", options=" + options + '}';
    }
}

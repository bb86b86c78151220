package config;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import app.pay.util.StorageIdProvider;
import monitoring.MonitorReporter;

/**
 * Reads a configuration's options. Option names: sandbox, h5Env (dev, sit, pre or prod),
 * requestHost, remoteConfigUrl, merchantAppointParam (JSON), timeout and loadingTimeout (ms),
 * disableAccelerate, disableCrashTrack, disableSecurityFeature, showDropInBackground,
 * callbackBlocked, and __checkoutUrl__ (a page URL that replaces the built one).
 */
public class CallbackChecker {
    /** The component is told a timeout shorter by this much than the SDK's own, in ms. */
    public static int timeoutMargin = 1000;
    public static final int DEFAULT_TIMEOUT = 30000;
    public static final int DEFAULT_REQUEST_TIMEOUT = 15000;

    /**
     * Checks a configuration as a flow starts with it: an integration without an event callback is
     * reported. The start time is kept for the page.
     */
    public static void validate(AppConfig config) {
        if (config == null) {
            MonitorReporter.reportError("CallbackChecker", "configuration is null");
            return;
        }
        config.putOption("_componentStartTime", System.currentTimeMillis());
        if (config.getServiceCallback() == null) {
            MonitorReporter.reportError("CallbackChecker", "no event callback is set");
        }
    }

    public static long getStartTime(AppConfig config) {
        return number(config, "_componentStartTime", 0L).longValue();
    }

    public static int getTimeout(AppConfig config) {
        return number(config, "timeout", DEFAULT_TIMEOUT).intValue();
    }

    public static int getLoadingTimeout(AppConfig config) {
        return number(config, "loadingTimeout", getTimeout(config)).intValue();
    }

    public static int getRequestConfig(AppConfig config) {
        return number(config, "requestTimeout", DEFAULT_REQUEST_TIMEOUT).intValue();
    }

    public static boolean isSandbox(AppConfig config) {
        return config != null && "true".equals(config.getOption("sandbox"));
    }

    public static String getEnv(AppConfig config) {
        return config == null ? null : config.getOption("h5Env");
    }

    /**
     * Logs go to the production log app unless the pages run in a test environment.
     */
    public static boolean isOnline(AppConfig config) {
        String env = getEnv(config);
        return !("dev".equals(env) || "sit".equals(env) || "pre".equals(env));
    }

    public static String getRemoteConfigOption(AppConfig config) {
        return config == null ? null : config.getOption("remoteConfigUrl");
    }

    public static String getResourceUrl(AppConfig config) {
        return config == null ? null : config.getOption("__checkoutUrl__");
    }

    public static String getProductScene(AppConfig config) {
        return config == null ? null : config.getProductScene();
    }

    public static JSONObject getMerchantAppointParam(AppConfig config) {
        String value = config == null ? null : config.getOption("merchantAppointParam");
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (Exception e) {
            MonitorReporter.reportException("CallbackChecker.merchantAppointParam", e);
            return null;
        }
    }

    public static String getDeviceId(Context context, AppConfig config) {
        return StorageIdProvider.getStorageId(context);
    }

    public static boolean isLogEnabled(AppConfig config) {
        return config != null && config.isLogEnabled();
    }

    public static boolean isAccelerateDisabled(AppConfig config) {
        return flag(config, "disableAccelerate");
    }

    public static boolean isCrashTrackDisabled(AppConfig config) {
        return flag(config, "disableCrashTrack");
    }

    public static boolean isSecurityFeatureDisabled(AppConfig config) {
        return flag(config, "disableSecurityFeature");
    }

    public static boolean isShowDropInBackground(AppConfig config) {
        return flag(config, "showDropInBackground");
    }

    /**
     * Loading events are kept from the merchant's event callback.
     */
    public static boolean isCallbackBlocked(AppConfig config) {
        return flag(config, "callbackBlocked");
    }

    private static boolean flag(AppConfig config, String key) {
        return config != null && "true".equalsIgnoreCase(config.getOption(key));
    }

    private static Number number(AppConfig config, String key, Number fallback) {
        String value = config == null ? null : config.getOption(key);
        try {
            return TextUtils.isEmpty(value) ? fallback : Long.valueOf(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

/*
 * Chooses the web app version for a request type. The value comes from a nested path in a config
 * object; if that is empty, from the last value saved in preferences; and if that is empty too,
 * from VersionUtil.DEFAULT_VERSION. A version taken from config is saved for later runs, and the
 * chosen version is recorded as the analytics param webAppVersion.
 */
package app.bridge3;

import android.content.Context;
import android.text.TextUtils;

import app.pay.util.AndroidPlatformUtil;
import app.pay.util.VersionUtil;
import app.analytics.AnalyticsService;
import app.element.model.ElementBinding;

import preferences.PreferencesProvider;

import monitoring.MonitorReporter;

import org.json.JSONObject;

public class WebAppVersionResolver {

    public static String resolveWebAppVersion(Context context, String instanceId, AnalyticsService analyticsService, ElementBinding elementBinding, String configKey, JSONObject config) {
        // The key includes the default version and the request name, so each request type keeps
        // its own last version, kept apart for each default version.
        String lastAppVersionKey = "Antom_" + VersionUtil.DEFAULT_VERSION + elementBinding.getRequest().name() + "_LastAppVersion";
        String findTargetWebAppVersionByConfig = "";
        if (config != null) {
            findTargetWebAppVersionByConfig = findTargetWebAppVersionByConfig(instanceId, elementBinding, configKey, config);
        }
        if (TextUtils.isEmpty(findTargetWebAppVersionByConfig)) {
            findTargetWebAppVersionByConfig = PreferencesProvider.getString(context, lastAppVersionKey);
            if (TextUtils.isEmpty(findTargetWebAppVersionByConfig)) {
                findTargetWebAppVersionByConfig = VersionUtil.DEFAULT_VERSION;
            }
        } else {
            // Only versions found in config are saved; the saved value and the default are never
            // written back.
            PreferencesProvider.putString(context, lastAppVersionKey, findTargetWebAppVersionByConfig);
        }
        analyticsService.putParam("webAppVersion", findTargetWebAppVersionByConfig);
        return findTargetWebAppVersionByConfig;
    }

    public static String findTargetWebAppVersionByConfig(String instanceId, ElementBinding elementBinding, String configKey, JSONObject config) {
        try {
            // Reads config.versions[configKey][requestName], with "" as the fallback.
            return AndroidPlatformUtil.getJsonString(config, "versions", configKey, elementBinding.getRequest().name(), "");
        } catch (Exception e) {
            // Any exception is reported and turned into "", so the caller falls back to the saved
            // or default version.
            MonitorReporter.reportExceptionForApp(instanceId, "findTargetWebAppVersionByConfig", e);
            return "";
        }
    }
}

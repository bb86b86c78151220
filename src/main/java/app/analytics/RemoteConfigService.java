/*
 * Wraps a ConfigLoader as a lifecycle service. init starts the loader with options taken from the
 * app config. It adds a listener that copies the common.log disable_log_to_all flag to both
 * analytics senders. It also sets a fetch callback that saves the fetched config through
 * LogUploadUtils, the same helper that doInit reads its upload blocklist from.
 */
package app.analytics;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import config.CallbackChecker;
import config.ConfigLoader;
import config.RemoteConfigOptions;
import app.element.model.ElementBinding;
import app.element.model.ElementContext;
import app.monitor.LogLiteManager;
import app.pay.util.LogUploadUtils;
import lifecycle.LifecycleService;
import config.AppConfig;

public class RemoteConfigService implements LifecycleService {
    public static String TAG = "RemoteConfig";
    public final ConfigLoader remoteConfig;

    public RemoteConfigService(ConfigLoader remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    public void update(ElementContext elementContext) {
    }

    public JSONArray  getArray(String key) {
        return remoteConfig.getArray(key);
    }

    @Override
    public void destroy(String owner) {
    }

    public void addListener(ConfigLoader.OnLoadListener listener) {
        remoteConfig.addListener(listener);
    }

    @Override
    public String tag() {
        return TAG;
    }

    /**
     * A missing config, common or log object makes the chain throw, and the error is swallowed,
     * leaving both flags unchanged. A missing key gives false, which turns the extra send back on.
     */
    private void applyLogConfig() {
        try {
            JSONObject jo = remoteConfig.getConfig()
                    .optJSONObject("common").optJSONObject("log");
            boolean antEventDisabedl = jo.optBoolean("disable_log_to_all");
            AnalyticsService.setAntEventDisabled(antEventDisabedl);
            LogLiteManager.getInstance().setAntEventDisabled(antEventDisabedl);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void init(Context context, AppConfig sdkConfig, String instanceId,
                     ElementBinding elementMetaInfo) {
        remoteConfig.init(context, instanceId, CallbackChecker.getRemoteConfigOption(sdkConfig),
                RemoteConfigOptions.of(sdkConfig));

        // Reapplies the log flag on each load the loader reports to its listeners.
        remoteConfig.addListener(this::applyLogConfig);

        ConfigLoader.FetchCallback fetchCallback = new ConfigLoader.FetchCallback() {
            @Override
            public void onFetched() {
                LogUploadUtils.saveLogUploadConfig(context,
                        remoteConfig.getConfig(), instanceId);
            }
        };
        this.remoteConfig.setFetchCallback(fetchCallback);
    }
}

package config;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.http.HttpAgent;
import http.HttpRequest;
import http.HttpResponse;
import monitoring.MonitorReporter;
import task.TaskUtils;

/**
 * The SDK's remote config: one JSON object fetched from the configuration's remoteConfigUrl (none
 * set gives an empty config). It holds the preload entries ("pl_product", "pl_channel",
 * "pl_sec"), the monitor rules ("net_monitor", "web_monitor"), the log switches ("common.log") and
 * the web app versions ("versions"). Listeners hear of every load on the main thread.
 */
public class ConfigLoader {
    private static final ConfigLoader INSTANCE = new ConfigLoader();

    public interface OnLoadListener {
        void onLoad();
    }

    public interface FetchCallback {
        void onFetched();
    }

    public JSONObject config = new JSONObject();
    public boolean loaded;
    public String configUrl;
    public final List<OnLoadListener> listeners = new ArrayList<>();
    public final List<OnLoadListener> pendingLoads = new ArrayList<>();
    public final List<FetchCallback> pendingFetches = new ArrayList<>();
    public FetchCallback fetchCallback;

    public static ConfigLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches the config once per URL; a later init with the same URL keeps what was loaded.
     */
    public void init(Context context, String owner, final String remoteConfigUrl, final RemoteConfigOptions options) {
        synchronized (this) {
            if (TextUtils.equals(remoteConfigUrl, configUrl) && (loaded || configUrl != null)) {
                return;
            }
            configUrl = remoteConfigUrl == null ? "" : remoteConfigUrl;
        }
        if (TextUtils.isEmpty(remoteConfigUrl)) {
            onLoaded(new JSONObject());
            return;
        }
        TaskUtils.runOnNewThread(new Runnable() {
            @Override
            public void run() {
                JSONObject fetched = new JSONObject();
                try {
                    HttpAgent agent = HttpAgent.getInstance("RemoteConfig");
                    agent.setSandbox(options != null && options.sandbox);
                    HttpResponse response = agent.request("RemoteConfig",
                            new HttpRequest(remoteConfigUrl, "GET", new HashMap<String, String>(), false));
                    if (response != null && response.isSuccessful()) {
                        fetched = new JSONObject(response.getBody());
                    } else {
                        MonitorReporter.reportError("ConfigLoader", "remote config not fetched: " + remoteConfigUrl);
                    }
                } catch (Exception e) {
                    MonitorReporter.reportException("ConfigLoader.fetch", e);
                }
                final JSONObject result = fetched;
                TaskUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (ConfigLoader.this) {
                            if (!TextUtils.equals(configUrl, remoteConfigUrl)) {
                                return;
                            }
                        }
                        onLoaded(result);
                    }
                });
            }
        });
    }

    private void onLoaded(JSONObject result) {
        List<OnLoadListener> notify;
        List<OnLoadListener> once;
        List<FetchCallback> fetches;
        FetchCallback callback;
        synchronized (this) {
            config = result;
            loaded = true;
            notify = new ArrayList<>(listeners);
            once = new ArrayList<>(pendingLoads);
            fetches = new ArrayList<>(pendingFetches);
            pendingLoads.clear();
            pendingFetches.clear();
            callback = fetchCallback;
        }
        if (callback != null) {
            callback.onFetched();
        }
        for (OnLoadListener listener : notify) {
            listener.onLoad();
        }
        for (OnLoadListener listener : once) {
            listener.onLoad();
        }
        for (FetchCallback fetch : fetches) {
            fetch.onFetched();
        }
    }

    /**
     * Called on every load, and at once when the config is already loaded.
     */
    public void addListener(OnLoadListener listener) {
        boolean now;
        synchronized (this) {
            listeners.add(listener);
            now = loaded;
        }
        if (now) {
            listener.onLoad();
        }
    }

    /**
     * Called once, when the config is loaded.
     */
    public void load(OnLoadListener listener) {
        boolean now;
        synchronized (this) {
            now = loaded;
            if (!now) {
                pendingLoads.add(listener);
            }
        }
        if (now) {
            listener.onLoad();
        }
    }

    public void fetch(FetchCallback callback) {
        boolean now;
        synchronized (this) {
            now = loaded;
            if (!now) {
                pendingFetches.add(callback);
            }
        }
        if (now) {
            callback.onFetched();
        }
    }

    public synchronized void setFetchCallback(FetchCallback callback) {
        this.fetchCallback = callback;
    }

    public synchronized JSONObject getConfig() {
        return config;
    }

    public synchronized JSONArray getArray(String key) {
        return config.optJSONArray(key);
    }

    public JSONArray getProductPreloadConfigs() {
        return getArray("pl_product");
    }

    public JSONArray getChannelPreloadConfigs() {
        return getArray("pl_channel");
    }

    public JSONArray getNetMonitorConfig() {
        return getArray("net_monitor");
    }

    public JSONArray getWebMonitorConfig() {
        return getArray("web_monitor");
    }
}

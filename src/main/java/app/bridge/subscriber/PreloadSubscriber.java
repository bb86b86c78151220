/*
 * Handles two bridge actions that load web content ahead of use. The constructor validates the
 * app's config and looks up a container service and an analytics service by app id. For
 * "preloadApp" it tracks a load event of type "P" and hands the URL to the container. For
 * "manifestOfflineApp" it tracks type "M", sets up a download agent and starts a manifest load.
 * Neither action sends a callback, and onMessage always returns null.
 */
package app.bridge.subscriber;

import com.alipay.plus.webview.kit.log.AlipayLog;
import com.alipay.ams.component.container2.ContainerService;

import java.util.HashMap;
import java.util.Map;

import app.analytics.AnalyticsService;
import app.analytics.ServiceRegistry;
import app.bus.BusCallContext;
import app.bus.BusMessage;
import app.bus.BusSubscriber;
import config.CallbackChecker;
import config.AppConfig;
import download.DownloadCallback;
import app.element.model.ElementContext;
import app.http.HttpAgent;
import app.monitor.MonitorUtils;
import app.webview.JSBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class PreloadSubscriber extends BusSubscriber {
    public ElementContext app;
    public final ContainerService resourceManager;
    public final String appId;
    public final AnalyticsService monitor;

    public PreloadSubscriber(ElementContext app, String appId) {
        this.app = app;
        AppConfig config = app.getConfig();
        CallbackChecker.validate(config);
        ServiceRegistry registry = ServiceRegistry.getInstance(appId);
        resourceManager = registry.getService(ContainerService.serviceName, ContainerService.class);
        monitor = ServiceRegistry.getInstance(appId).getService(AnalyticsService.TAG, AnalyticsService.class);
        this.appId = appId;
    }

    @Override
    public String[] actionNames() {
        return new String[]{"preloadApp", "manifestOfflineApp"};
    }

    @Override
    public BusMessage onMessage(BusCallContext callContext, BusMessage msg) {
        try {
            JSONObject obj = msg.getJsonData();
            if (obj != null) {
                // Both actions need "preloadUrl"; if it, or "webAppUrl" for the manifest action,
                // is absent, getString throws, the JSONException is logged and nothing is loaded.
                String preLoadUrl = obj.getString("preloadUrl");
                String action = msg.getActionName();
                // An action outside the two names matches no case and does nothing.
                switch (action) {
                    case "preloadApp":
                        Map<String, Object> param = new HashMap<>();
                        param.put("loadWebAppType", "P");
                        monitor.trackEvent("a3753.b101271.c388193.d512448", param);
                        resourceManager.loadUrl(preLoadUrl);
                        break;
                    case "manifestOfflineApp":
                        String fileFullPath = obj.getString("webAppUrl");
                        HttpAgent proxy = HttpAgent.getInstance("ManifestDownloader");
                        // The sandbox flag is read from the current config on each call and set on
                        // the agent fetched under "ManifestDownloader" before the manifest load
                        // starts.
                        boolean finalSandbox = CallbackChecker.isSandbox(app.getConfig());
                        proxy.setSandbox(finalSandbox);
                        Map<String, Object> params = new HashMap<>();
                        params.put("loadWebAppType", "M");
                        monitor.trackEvent("a3753.b101271.c388193.d512448", params);
                        // The download callback gets the app id, that agent, and whether network
                        // monitoring is on for the config's product scene.
                        JSBridge.loadManifest(fileFullPath, preLoadUrl, new DownloadCallback(appId, proxy, MonitorUtils.isNetMonitorEnabled(app.getConfig().getProductScene())));
                        break;
                }
            } else {
                AlipayLog.error("PreLoadSubscriber", "onMessage : BusMessage is null ");
            }
        } catch (JSONException e) {
            monitor.logError("event_important_error", "PreLoadSubscriber", e.getMessage());
        }
        return null;
    }
}

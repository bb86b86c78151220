/*
 * Handles two bus actions that warm web content ahead of use. "preloadApp" hands a URL to JSBridge
 * for preloading, and "manifestOfflineApp" has JSBridge fetch a web app manifest through an HTTP
 * downloader configured from AppConfig. Each action first sends a tracking event. onMessage always
 * returns null, so callers get no reply message.
 */
package bridge2;

import com.alipay.plus.webview.kit.log.AlipayLog;

import app.bus.BusCallContext;
import app.bus.BusMessage;
import app.bus.BusSubscriber;
import config.AppConfig;
import download.DownloadCallback;
import app.http.HttpAgent;
import app.monitor.MonitorUtils;
import app.webview.JSBridge;
import monitoring.MonitorReporter;
import config.CallbackChecker;

import org.json.JSONException;
import org.json.JSONObject;

public class PreLoadSubscriber extends BusSubscriber {

    /**
     * Read on each manifest call for the sandbox flag and for the product scene that decides
     * network monitoring.
     */
    public AppConfig appConfig;

    public PreLoadSubscriber(AppConfig appConfig) {
        this.appConfig = appConfig;
        CallbackChecker.validate(appConfig);
    }

    @Override
    public String[] actionNames() {
        return new String[]{"preloadApp","manifestOfflineApp"};
    }

    @Override
    public BusMessage onMessage(BusCallContext busCallContext, BusMessage busMessage) {
        BusMessage resultBusMsg = null;
        try{
            JSONObject jsonObject = busMessage.getJsonData();
            if (jsonObject != null) {
                // Both actions need "preloadUrl"; if it is absent, getString throws, the
                // JSONException is reported and neither action runs.
                String preloadUrl = jsonObject.getString("preloadUrl");
                switch (busMessage.getActionName()) {
                    case "preloadApp":
                        com.alipay.ams.component.tracker.EventTracker eventTracker = com.alipay.ams.component.tracker.EventTracker.create("a3753.b101271.c388193.d512448");
                        // Both actions send the same tracking event. They differ only in
                        // "loadWebAppType": "P" here and "M" below.
                        eventTracker.put("preLoadUrl", preloadUrl).put("loadWebAppType", "P").send();
                        JSBridge.preloadUrl(mInstanceId, preloadUrl);
                        break;
                    case "manifestOfflineApp":
                        // A missing "webAppUrl" throws here, before the tracking event, so no
                        // event is sent for that call.
                        String webAppUrl = jsonObject.getString("webAppUrl");
                        HttpAgent downloader = HttpAgent.getInstance("ManifestDownloader");
                        // The manifest downloader takes the sandbox setting of
                        // appConfig at the time of the call.
                        downloader.setSandbox(CallbackChecker.isSandbox(appConfig));
                        com.alipay.ams.component.tracker.EventTracker eventTracker2 = com.alipay.ams.component.tracker.EventTracker.create("a3753.b101271.c388193.d512448");
                        eventTracker2.put("preLoadUrl", preloadUrl).put("loadWebAppType", "M").send();
                        // The download callback gets the downloader and whether network monitoring
                        // is on for appConfig's product scene.
                        JSBridge.preloadManifest(webAppUrl,preloadUrl,new DownloadCallback("singleton" , downloader, MonitorUtils.isNetMonitorEnabled(appConfig.getProductScene())));
                        break;
                    default:
                        break;
                }
            } else {
                // Reached when the message carries no JSON data at all.
                AlipayLog.error("PreLoadSubscriber","onMessage : BusMessage is null ");
            }
        }catch (JSONException e){
            MonitorReporter.reportException("PreLoadSubscriber",e);
        }
        return resultBusMsg;
    }
}

package bridge2;

import com.alipay.plus.webview.kit.log.AlipayLog;

import app.bus.BusCallContext;
import app.bus.BusMessage;
import app.bus.BusSubscriber;
import app.config.AppConfig;
import app.download.DownloadCallback;
import app.http.HttpAgent;
import app.monitor.MonitorUtils;
import app.webview.JSBridge;
import monitoring.MonitorReporter;
import preload.CallbackChecker;

import org.json.JSONException;
import org.json.JSONObject;

public class PreLoadSubscriber extends BusSubscriber {

    public AppConfig appConfig;

    public PreLoadSubscriber(AppConfig appConfig) {
        this.appConfig = appConfig;
        // Runs on every construction, before this subscriber handles any message.
        CallbackChecker.init(appConfig);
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
                // "preloadUrl" is required for both actions, and "webAppUrl" too for
                // manifestOfflineApp. A missing key throws JSONException, which is logged, and
                // nothing else happens.
                String preloadUrl = jsonObject.getString("preloadUrl");
                switch (busMessage.getActionName()) {
                    case "preloadApp":
                        com.alipay.ams.component.z1.c_2 eventTracker = com.alipay.ams.component.z1.c_2.i("a3753.b101271.c388193.d512448");
                        // Both actions pass the same string to c_2.i. They differ only in
                        // "loadWebAppType": "P" here and "M" below.
                        eventTracker.c("preLoadUrl", preloadUrl).c("loadWebAppType", "P").j();
                        JSBridge.preload(mInstanceId, preloadUrl);
                        break;
                    case "manifestOfflineApp":
                        String webAppUrl = jsonObject.getString("webAppUrl");
                        HttpAgent downloader = HttpAgent.create("ManifestDownloader");
                        // Each manifest download gets a new HttpAgent and checker built from
                        // appConfig at the time of the call.
                        downloader.setCallbackChecker(CallbackChecker.create(appConfig));
                        com.alipay.ams.component.z1.c_2 eventTracker2 = com.alipay.ams.component.z1.c_2.i("a3753.b101271.c388193.d512448");
                        eventTracker2.c("preLoadUrl", preloadUrl).c("loadWebAppType", "M").j();
                        JSBridge.downloadManifest(webAppUrl,preloadUrl,new DownloadCallback("singleton" , downloader, MonitorUtils.createMonitor(appConfig.getMonitorParams())));
                        break;
                    default:
                        break;
                }
            } else {
                AlipayLog.c("PreLoadSubscriber","onMessage : BusMessage is null ");
            }
        }catch (JSONException e){
            MonitorReporter.logException("PreLoadSubscriber",e);
        }
        return resultBusMsg;
    }
}

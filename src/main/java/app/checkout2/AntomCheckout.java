/*
 * Builds one checkout instance: it sets VersionUtil.sdkVersion, records a pre-init event, then
 * runs initLogAndServices before registerPlugins, since the BridgeBus is created from the
 * instanceId the former assigns. initLogAndServices sets up LogLiteManager, ConfigLoader and its
 * callbacks, and starts JSBridge through initializeSdk while the static initialized flag is false.
 * initRuntime points HttpAgent and RequestManager at a session, and renderComponent pushes data
 * through checkoutBridge. destroy undoes the plugin registrations and releases the shared JSBridge
 * and LogLiteManager. The static deviceId and initialized fields are shared by all instances.
 */
package app.checkout2;

import com.alipay.ams.component.bridge.BridgeBusUtils;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.ams.component.framework.bridge.CheckoutEventJSPlugin;
import com.alipay.ams.component.framework.bridge.ConfigDataJSPlugin;
import com.alipay.ams.component.framework.foundation.service.eventbus.plugins.GetEnvInfoJSPluginImpl;
import com.alipay.ams.component.framework.bridge.HttpRequestJSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.bridge.plugin.BusMessageJSPlugin;
import com.alipay.plus.webview.kit.log.AlipayLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import logging.LogPlugin;
import app.bridge.plugin.ResourceJSPlugin;
import jsplugins.StoragePlugin;
import app.bridge.plugin.TrackJSPlugin;
import app.component.ComponentBridgeA;
import app.component.ComponentBridgeB;
import config.CallbackChecker;
import config.ConfigLoader;
import config.RemoteConfigOptions;

import app.h5.event.EventHandler;
import app.http.HttpAgent;
import app.http.RequestManager;
import app.jsplugin.PopupViewPlugin;
import app.jsplugin2.GlobalDataJSPlugin;
import app.monitor.LogLiteManager;
import app.monitor.MonitorUtils;
import jsplugins.NetworkPlugin;
import app.pay.util.CallbackUtils;
import app.pay.util.LogUploadUtils;
import app.pay.util.VersionUtil;
import session.SessionConfig;
import config.AppConfig;
import interceptor.ModuleSetupA;
import interceptor.ModuleSetupB;
import logmodule.ModuleSubscriber;
import interceptor.LogInterceptor;
import app.webview.EventBus;
import app.webview.InitCallback;
import app.webview.InitConfigBuilder;
import app.webview.JSBridge;
import monitoring.MonitorReporter;
import renvilin.WebPlugin;

/**
 * One checkout instance. It sets up logging, config fetching and the shared web engine, and sends
 * component data over checkoutBridge. The engine is started when it is not running, tracked by the
 * static initialized flag.
 */
public class AntomCheckout {
    /**
     * Also read by openPage and by initRuntime's RequestManager call, which uses this field
     * instead of its own config argument.
     */
    public AppConfig config;
    /**
     * Random UUID set in initLogAndServices; it is the BridgeBus id, the log track id and a common
     * log param.
     */
    public String instanceId;
    public com.alipay.ams.component.bridge.BridgeBus checkoutBridge;
    public CheckoutEventJSPlugin eventPlugin;
    public ConfigDataJSPlugin configPlugin;
    /**
     * Static, so it is shared: in this class it is set true only in the engine's success callback
     * and set false in destroy. Until that callback fires, a new instance calls initializeSdk
     * again.
     */
    public static boolean initialized = false;

    /**
     * Static, and each new instance overwrites it in initLogAndServices, so getDeviceId returns
     * the latest instance's id.
     */
    public static String deviceId;

    public String getSdkVariant() {
        throw null;
    }

    public AntomCheckout(Activity activity, AppConfig appConfig) {
        // Must run before any BaseRequestParams is built, because its constructor reads
        // VersionUtil.sdkVersion.
        VersionUtil.sdkVersion = getSdkVariant();

        this.config = appConfig;
        // A failure while building or sending this event is ignored, and construction continues.
        try {
            com.alipay.ams.component.tracker.EventTracker.create("a3753.b101271.c388193.d512421")
                    .setEventName("sdk_event_pre_init") //begin to pre init initSdk
                    .put("productScene",appConfig.getProductScene())
                    .put("disableAccelerate", appConfig.getParam("disableAccelerate"))
                    .send();
        } catch (Exception e) {}

        initLogAndServices(activity.getApplicationContext(), appConfig);
        registerPlugins();
    }

    //Init class-members plugins and register
    public final void registerPlugins() {
        checkoutBridge = new com.alipay.ams.component.bridge.BridgeBus(instanceId);
        eventPlugin = new CheckoutEventJSPlugin(checkoutBridge);
        configPlugin = new ConfigDataJSPlugin();
        // Both plugins go into the shared EventBus singleton; destroy unregisters them through
        // these fields.
        EventBus.getInstance().register(eventPlugin);
        EventBus.getInstance().register(configPlugin);

        // Register domain event handlers
        BridgeBusUtils.registerEventHandler(checkoutBridge, new ComponentBridgeA());
        BridgeBusUtils.registerEventHandler(checkoutBridge, new ComponentBridgeB());

        // Destroys this instance only when the event's webViewInstanceId equals the string form of
        // checkoutBridge.getWebView().hashCode(). Events for other instances are ignored but still reported
        // as handled.
        JSBridge.getInstance().on("EVENT_ON_ONDESTORY", new EventHandler() {
            @Override
            public boolean handle(String eventName, String eventData, JSONObject jsonData) {
                String webViewInstanceId = jsonData.optString("webViewInstanceId", "");
                // With no bridge or no web view, the event is ignored as well.
                if (checkoutBridge != null && checkoutBridge.getWebView() != null) {
                    if (TextUtils.equals(webViewInstanceId, String.valueOf(checkoutBridge.getWebView().hashCode()))) {
                        AntomCheckout.this.destroy("EVENT_ON_ONDESTORY");
                    }
                }
                return true;
            }
        });
    }
    
    /**
     * Assembles the JS plugin list and the web plugin list, then starts JSBridge. The outcome
     * arrives through InitCallback: only success sets initialized, while both failure paths report
     * SDK_INTERNAL_ERROR through CallbackUtils and leave the flag false.
     */
    public final void initializeSdk(final Context context, final AppConfig config) {
        AlipayLog.info("AMSCheckout_", "initialize start");
        // WebEngine
        List<JSPlugin> jsPlugins = new ArrayList();
        jsPlugins.add(new PopupViewPlugin());
        jsPlugins.add(new GetEnvInfoJSPluginImpl());
        jsPlugins.add(new HttpRequestJSPlugin(config));
        jsPlugins.add(new GlobalDataJSPlugin());
        jsPlugins.add(new ResourceJSPlugin());
        jsPlugins.add(new StoragePlugin());
        jsPlugins.add(new NetworkPlugin());
        jsPlugins.add(new TrackJSPlugin());
        jsPlugins.add(new BusMessageJSPlugin());

        // Verbose configs get VERBOSE logging and others get INFO; debug mode stays off either
        // way.
        boolean isDebug = config.isVerbose();
        // LogPlugin is added only when web monitoring is enabled for the product scene. If that
        // check throws, a warning is logged and the plugin is skipped.
        try {
            if (MonitorUtils.isWebMonitorEnabled(config.getProductScene())) {
                jsPlugins.add(new LogPlugin());
            }
        } catch (Exception e) {
            AlipayLog.warn("AMSCheckout_", "initWebEngine", e);
        }

        List<WebPlugin> webPlugins = new ArrayList();
        webPlugins.add(new ModuleSubscriber());
        webPlugins.add(new LogInterceptor());

        JSBridge.initialize(context, new InitConfigBuilder()
                .setDebugMode(false)
                .setLogLevel(isDebug ? AlipayLog.LogLevel.VERBOSE : AlipayLog.LogLevel.INFO)
                .setJsPlugins(jsPlugins)
                .setPlugins(webPlugins),
                new InitCallback() {
                    public void onInitializedSuccess() {
                        AlipayLog.info("AMSCheckout_", "initialize#onInitializedSuccess");
                        setInitialized(true);
                    }

                    public void onError(String errorCode, String errorMessage) {
                        MonitorReporter.reportError("AMSCheckout_", String.format("initialize#onError:errorCode=%s,errorMessage=%s", errorCode, errorMessage));
                        CallbackUtils.reportEventCallbackDefault(config, "SDK_INTERNAL_ERROR", errorCode + ", " + errorMessage, null);
                    }

                    public void onInitializeFailed(String errorCode, String errorMessage) {
                        MonitorReporter.reportError("AMSCheckout_", String.format("initialize#onInitializeFailed:errorCode=%s,errorMessage=%s", errorCode, errorMessage));
                        CallbackUtils.reportEventCallbackDefault(config, "SDK_INTERNAL_ERROR", errorCode + ", " + errorMessage, null);
                    }
                });
    }

    public void openPage(String name) {
        // The page name is productScene + "-" + name + ".html"; for example, scene cashier with
        // name card gives cashier-card.html.
        JSBridge.preloadUrl("singleton", "https://cdn.marmot-cloud.com/page/antom-channel-res/" + getConfig().getProductScene() + "-" + name + ".html");
    }

    /**
     * Runs in this order: the ids are created, LogLiteManager is initialized with instanceId and
     * given common params, ConfigLoader is set up with a listener and a fetch callback, and last
     * the engine starts if the static flag is false.
     */
    public final void initLogAndServices(Context context, AppConfig config) {
        this.instanceId = UUID.randomUUID().toString();
        // Writes the static field through this, so the newest instance's value replaces any
        // earlier one.
        this.deviceId = CallbackChecker.getDeviceId(context, config);

        // Init log should be the first time
        LogLiteManager.getInstance().init(context, config.isAnalyticsEnabled(), CallbackChecker.isOnline(config),
                CallbackChecker.isLogEnabled(config), this.instanceId);
        LogLiteManager.getInstance().putCommonParam("deviceId", this.deviceId);
        LogLiteManager.getInstance().putCommonParam("instanceId", this.instanceId);
        // Current epoch milliseconds as decimal text.
        LogLiteManager.getInstance().putCommonParam("firstLogTime", Long.toString((new Date()).getTime()));
        LogLiteManager.getInstance().putCommonParam("productScene", config.getProductScene());
        LogLiteManager.getInstance().putCommonParam("locale", config.getLocale().toString());
        LogLiteManager.getInstance().setTrackId(this.instanceId);
        LogLiteManager.getInstance().markStartTime();
        ConfigLoader.getInstance().init(context, "singleton", CallbackChecker.getRemoteConfigOption(config), RemoteConfigOptions.of(config));

        // Disable Ant events when the loaded config turns logging off
        ConfigLoader.getInstance().addListener(() -> {
            try {
                // If the common or log section is missing, optJSONObject returns null and the next
                // call throws. The catch ignores that, so the Ant-event setting stays as it was.
                boolean disabled = ConfigLoader.getInstance().getConfig().optJSONObject("common").optJSONObject("log").optBoolean("disable_log_to_all");
                LogLiteManager.getInstance().setAntEventDisabled(disabled);
            } catch (Exception ignore) {}
        });

        ConfigLoader.FetchCallback fetchCallback = new ConfigLoader.FetchCallback() {
            @Override
            public void onFetched() {
                // Saves the fetched log-upload settings under this instance's id.
                LogUploadUtils.saveLogUploadConfig(context, ConfigLoader.getInstance().getConfig(), instanceIdOf(AntomCheckout.this));
            }
        };
        ConfigLoader.getInstance().setFetchCallback(fetchCallback);

        //init webEngine
        if(!initialized){
            initializeSdk(context, config);
        }
    }

    /**
     * Plugin fields are nulled after unregistering, so a repeated call skips that step but still
     * releases the bridge and the log manager again.
     */
    public void destroy(String reason) {
        com.alipay.ams.component.tracker.EventTracker.create("a3753.b101271.c388189.d512349")
                .put("reason", reason).send();
        if(this.eventPlugin != null){
            EventBus.getInstance().unregister(this.eventPlugin);
            this.eventPlugin.destroy();
            this.eventPlugin = null;
        }
        if(this.configPlugin != null){
            EventBus.getInstance().unregister(this.configPlugin);
            this.configPlugin = null;
        }
        // clearData is static, so it clears global data for every instance, not just this one.
        GlobalDataJSPlugin.clearData();

        // JSBridge and LogLiteManager are singletons, so this release affects every instance.
        // Resetting the flag makes the next instance start the engine again.
        JSBridge.getInstance().release();
        setInitialized(false);
        LogLiteManager.getInstance().flushLogs("destroyInstance");
        LogLiteManager.getInstance().release();
    }

    public void initRuntime(AppConfig config, SessionConfig sessionConfig) {
        boolean authConfigEnabled = false;
        // Sandbox is on when the config says sandbox or the session's auth config is enabled; for
        // example, a non-sandbox config with auth enabled still gives sandbox true.
        if (sessionConfig.getAuthConfig() != null) {
            authConfigEnabled = sessionConfig.getAuthConfig().isAuthEnabled();
        }
        HttpAgent.getDefault().setSandbox(CallbackChecker.isSandbox(config) || authConfigEnabled);
        // Interceptors are cleared first, so repeated calls do not stack duplicates; ModuleSetupB
        // is added before ModuleSetupA.
        HttpAgent.getDefault().clearInterceptors();
        HttpAgent.getDefault().addInterceptor(new ModuleSetupB());
        HttpAgent.getDefault().addInterceptor(new ModuleSetupA());
        RequestManager.getInstance().setContext(this.config, sessionConfig.getRoom());
    }

    /**
     * Sends the rendering data of a component over the checkout bridge.
     * @param name component name
     * @param data component rendering data
     * @return whether the data was sent
     */
    public boolean renderComponent(String name, String data) {
        boolean send = false;
        // With a null bridge, nothing is sent and the method returns false.
        if(checkoutBridge != null){
            send = checkoutBridge.sendInfoEvent(name, data);
        }
        AlipayLog.debug("AMSCheckout_", "renderComponent:  send " + send);
        return send;
    }

    public static String instanceIdOf(AntomCheckout checkout) {
        return checkout.instanceId;
    }

    public static boolean setInitialized(boolean initialized) {
        AntomCheckout.initialized = initialized;
        return initialized;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public AppConfig getConfig() {
        return config;
    }

    public String getInstanceId() {
        return instanceId;
    }

}

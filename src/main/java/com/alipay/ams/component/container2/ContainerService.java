/*
 * Runs one web container per container id. init stores the config, looks up analytics, event and
 * performance services for that id, sets up the JS bridge once per process, builds a web engine
 * with JS plugins and registers bus handlers under the id. There are two display paths. Drop-in
 * embeds a card web view into a host ViewGroup. Popup pre-renders a URL on the main thread and
 * opens it later. showLoading and hideLoading drive loading UI and a timeout that reports an error
 * and resets the flow if loading is never dismissed. init must run before any method that uses the
 * engine or event center, and update decides drop-in mode.
 */
package com.alipay.ams.component.container2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alipay.ams.component.action.SdkBridgeHandler;
import com.alipay.ams.component.base.R;
import com.alipay.ams.component.event.ActionEvent;
import com.alipay.ams.component.event.EventCenter;
import com.alipay.ams.component.mode.DisplayMode;
import com.alipay.ams.component.page.PageEvent;
import com.alipay.ams.component.core.AntomSdk;
import com.alipay.ams.component.tracker.EventTracker;
import com.alipay.plus.webview.bridge.plugin.BusPublishJSPluginImpl;
import com.alipay.plus.webview.bridge.plugin.BusSubscribeJSPluginImpl;
import com.alipay.plus.webview.bridge.plugin.CanIUseJSPluginImpl;
import com.alipay.plus.webview.bridge.plugin.IsBusSubscribedJSPluginImpl;
import com.alipay.plus.webview.card.jsplugin.HideCloseButtonJSPluginImpl;
import com.alipay.plus.webview.card.jsplugin.SetMaskCloseButtonJSPluginImpl;
import com.alipay.plus.webview.card.jsplugin.SetPopupViewHeightJSPluginImpl;
import com.alipay.plus.webview.card.jsplugin.ShowCloseButtonJSPluginImpl;
import com.alipay.plus.webview.card.view.H5TransparentActivity;
import com.alipay.plus.webview.kit.log.AlipayLog;
import com.alipay.plus.webview.render.plugin.HideKeyboardJSPluginImpl;
import com.alipay.plus.webview.render.plugin.MonitorH5PerformanceJSPluginImpl;
import com.alipay.plus.webview.render.plugin.PopWindowJSPluginImpl;

import app.analytics.AnalyticsService;
import app.analytics.PerformanceReportService;
import app.analytics.ServiceRegistry;
import appcontext.AppContext;
import bridge.EventHandler;
import app.bus.BusCallContext;
import app.bus.BusMessage;
import config.CallbackChecker;
import config.AppConfig;
import ui.dialog.LoadingDialog;
import ui.dialog.ShadowLoadingDialog;
import dispatch.EventDispatcher;
import display.DisplayConfig;
import app.element.model.ElementBinding;
import app.element.model.ElementContext;
import cardview.EmbeddedRenderer;
import app.checkout.handler.CheckoutEventCallbackHandler;
import app.checkout.handler.CheckoutRedirectHandler;
import app.checkout.handler.CheckoutWindowSizeHandler;
import app.checkout.handler.DeclareEventCallbackInfoHandler;
import app.checkout.handler.DismissLoadingHandler;
import app.checkout.handler.OnLaunchHandler;
import app.checkout.handler.PopupWindowHandler;
import app.checkout.handler.SecurityBrowserHandler;
import app.checkout.handler.SendMultiAppEventHandler;
import interceptor.LogInterceptor;
import app.bridge2.JsBridgeCallback;
import lifecycle.LifecycleService;
import logmodule.ModuleSubscriber;
import app.monitor.MonitorUtils;
import app.monitor.WebMonitorEventCallback;
import browser.config.PageConfig;
import page.PageContext;
import app.pagemonitor.PageMonitor;
import renvilin.WebPlugin;
import popup.PopupWindowParams;
import app.preload2.WebPreloadService;
import app.bridge3.BusRegistry;
import monitoring.MonitorReporter;
import app.result.EventResult;
import app.result.ResultError;
import retention.RetentionManager;
import app.pay.util.DeviceInfoUtil;
import session.SessionConfig;
import app.bridge.subscriber.LoadingSubscriber;
import task.TaskUtils;
import app.pay.util.BrowserUtils;
import app.pay.util.CallbackUtils;
import app.webview.InitCallback;
import app.webview.InitConfigBuilder;
import app.webview.JSBridge;
import app.webview.WebEngine;
import prerender.WebMonitorManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ContainerService implements LifecycleService {
    /**
     * Used as the log and monitor tag and returned by tag(); it is static, so every instance
     * shares it.
     */
    public static String serviceName = "ContainerService";
    /**
     * Created lazily by startTimeout and reused after that; cancelTimeout only dequeues it and
     * keeps the instance.
     */
    public Runnable timeoutTask;
    public AnalyticsService monitor;
    /**
     * Set by the posted runnable in preRender and cleared by openPopupWebView after opening. Its
     * view is attached to and removed from the shadow loading dialog.
     */
    public WebMonitorManager.PreRenderItem preRenderItem;

    /**
     * Assigned in the constructor and nulled in destroy; the timeout task and several bus handlers
     * call resetBizFlow on it.
     */
    public AntomSdk logger;
    public ElementContext containerInfo;
    public WebView webView;
    /**
     * Together with parentViewRef and activityRef, set only on the drop-in path, so updateHeight
     * resizes nothing for popups.
     */
    public WeakReference<WebView> webViewRef;
    public WebEngine webEngine;
    public LoadingDialog loadingDialog;
    public ShadowLoadingDialog shadowLoading;
    public AppConfig engine;
    /**
     * Registered on the bus in initWebEngine. reportUiState and reportAnalytics read the
     * popup-window event info that this instance has collected.
     */
    public final DeclareEventCallbackInfoHandler pageState = new DeclareEventCallbackInfoHandler();
    public PopupWindowParams startParams;
    public EventDispatcher.Listener orientationListener;
    public static boolean initialized;
    /**
     * Drop-in background image added in openDropInWebView when enabled, and removed by
     * hideLoading.
     */
    public ImageView dropInBackground = null;
    /**
     * Set when pre-rendering starts; the timeout records a page-timeout event only when it is
     * non-empty.
     */
    public String currentUrl;
    public WeakReference<ViewGroup> parentViewRef;
    public WeakReference<Activity> activityRef;
    /**
     * When set, openPopupWebView hands it a copy of the start params before opening the page.
     */
    public ContainerCallback openCallback;
    public String containerId;
    /**
     * Session info copied from update; its display mode is what isDropIn checks.
     */
    public DisplayConfig hostParams;
    public ElementBinding containerConfig;
    public EventCenter eventCenter;
    public PerformanceReportService performanceLogger;


    public ContainerService(AntomSdk logger) {
        this.logger = logger;
    }

    /**
     * Handles EVENT_ON_NEW_INTENT. It reacts only when the activityClass parameter equals
     * H5TransparentActivity.class.toString(), which includes the "class " prefix, and the event
     * equals containerId. It then resets the flow and reports SDK_STATUS_ERROR to the service
     * callback, if one exists, and UI_STATE_ERROR to the result callback. It returns true in every
     * case.
     */
    private boolean onNewIntent(String event, String data, JSONObject params) {
        String aClass = params.optString("activityClass", "");
        // A transparent popup activity is already active for this container
        if (TextUtils.equals(H5TransparentActivity.class.toString(), aClass) && TextUtils.equals(event, containerId)) {
            logger.resetBizFlow("Another Popup is active");
            if (engine.getServiceCallback() != null) {
                engine.getServiceCallback().onServiceResult("SDK_STATUS_ERROR", EventResult.create("You just call `create/mountComponent` when another Popup is active", ""));
            }
            CallbackUtils.tryResultCallback(containerInfo.getConfig(), null, new ResultError("UI_STATE_ERROR", "You just call `create/mountComponent` when another Popup is active", ""), event);
        }
        return true;
    }

    /**
     * Sets up the JS bridge at most once per process with a module subscriber and a log
     * interceptor. isDebug only picks VERBOSE or INFO logging, and debug mode is passed as false.
     * A later call returns early even if isDebug differs.
     */
    public static void initLogging(Context context, boolean isDebug) {
        if (initialized) {
            return;
        }
        List<WebPlugin> webProviders = new ArrayList<>();
        webProviders.add(new ModuleSubscriber());
        webProviders.add(new LogInterceptor());
        JSBridge.initialize(context, new InitConfigBuilder().setDebugMode(false).setLogLevel(isDebug ? AlipayLog.LogLevel.VERBOSE : AlipayLog.LogLevel.INFO).setPlugins(webProviders));
        initialized = true;
    }

    /**
     * Resets the flow only when the destroyed view's instance id equals the current webView's
     * hashCode as a string. For example, id "123" while the current hashCode is 456 is ignored. It
     * returns true either way.
     */
    private boolean onWebViewDestroy(String event, String data, JSONObject params) {
        String webViewInstanceId = params.optString("webViewInstanceId", "");

        if (webView != null && TextUtils.equals(webViewInstanceId, String.valueOf(webView.hashCode()))) {
            // 触发重置
            logger.resetBizFlow("EVENT_ON_ONDESTORY");
        }

        return true;
    }

    /**
     * Does nothing unless the event center enables "hideLoading". It does not cancel the timeout,
     * so callers that need that call cancelTimeout themselves.
     */
    public void hideLoading(String extraMsg) {
        MonitorReporter.reportLogForApp(containerId, serviceName, "hideLoading: " + extraMsg);
        if (!eventCenter.isEnabled("hideLoading")) {
            return;
        }
        // Drop-in mode has no dialogs. It only removes the background image and notifies
        // SDK_END_OF_LOADING, then returns.
        if (isDropIn()) {
            AlipayLog.debug(serviceName, "hideLoading#Drop-In");
            // The image is removed only while it is still a direct child of the current host
            // container.
            if (dropInBackground != null && hostParams != null && dropInBackground.getParent() == hostParams.getContainer()) {
                hostParams.getContainer().removeView(dropInBackground);
                dropInBackground = null;
            }
            CallbackUtils.tryEventCallback(engine, "SDK_END_OF_LOADING", "dismiss loading");
            return;
        }
        // Detaches the pre-rendered page from the shadow dialog before dismissing it, then drops
        // the dialog so the next showLoading creates a new one.
        if (shadowLoading != null) {
            if (preRenderItem != null) {
                shadowLoading.removeShadowView(preRenderItem.view);
            } else {
                MonitorReporter.reportErrorForApp(containerId, "hideLoading", "hideLoading removeShadowView failed");
            }
            if (shadowLoading.isShowing()) {
                shadowLoading.dismiss();
            }
            shadowLoading = null;
        } else {
            MonitorReporter.reportLogForApp(containerId, serviceName, "hideLoading# ShadowLoading  null");
        }

        // The built-in LoadingDialog is dismissed and cleared only when tryEventCallback returns
        // false; otherwise it is left as is.
        if (!CallbackUtils.tryEventCallback(engine, "SDK_END_OF_LOADING", "dismiss loading")) {
            if (this.loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                AlipayLog.info(serviceName, "hideLoading " + extraMsg + " " + System.currentTimeMillis());
                loadingDialog = null;
            }
        }
    }

    /**
     * Logs the URL and reports a render-failed tracking event when the engine holds no cache entry
     * for it.
     */
    public void loadUrl(String url) {
        AlipayLog.debug(serviceName, "loadUrl: " + url);
        if (!webEngine.hasCache(url)) {
            EventTracker.create("a3753.b101271.c388217.d631945", "render url failed").report();
        }
    }

    /**
     * Needs engine and containerId already set, which init does before calling it. The
     * performance-monitor plugin is added only when web monitoring is enabled for the product
     * scene. An exception from that check is only logged, so the engine is still created with the
     * other ten plugins.
     */
    public final void initWebEngine() {
        List webPlugins = new ArrayList<>();
        webPlugins.add(new BusPublishJSPluginImpl());
        webPlugins.add(new BusSubscribeJSPluginImpl());
        webPlugins.add(new IsBusSubscribedJSPluginImpl());
        webPlugins.add(new CanIUseJSPluginImpl());
        webPlugins.add(new HideKeyboardJSPluginImpl());
        webPlugins.add(new PopWindowJSPluginImpl());
        webPlugins.add(new HideCloseButtonJSPluginImpl());
        webPlugins.add(new ShowCloseButtonJSPluginImpl());
        webPlugins.add(new SetMaskCloseButtonJSPluginImpl());
        webPlugins.add(new SetPopupViewHeightJSPluginImpl());
        try {
            if (MonitorUtils.isWebMonitorEnabled(engine.getProductScene())) {
                webPlugins.add(new MonitorH5PerformanceJSPluginImpl());
            }
        } catch (Exception e) {
            AlipayLog.warn(serviceName, "initWebEngine#MonitorUtils.isWebMonitorEnabled failed", e);
        }
        // Registered under containerId so that the popup-window info it gathers can later be read
        // through pageState.
        BusRegistry.registerEventHandler(containerId, pageState);
        // Both failure callbacks go to the monitor and are forwarded to the host as
        // SDK_INTERNAL_ERROR with the text "code, message".
        webEngine = JSBridge.createEngine(containerId, webPlugins, new InitCallback() {
            @Override
            public void onInitializedSuccess() {
                AlipayLog.info(serviceName, "initialize#onInitializedSuccess");
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                MonitorReporter.reportErrorForApp(containerId, serviceName, String.format("initialize#onError:errorCode=%s,errorMessage=%s", errorCode, errorMessage));
                CallbackUtils.reportEventCallback(engine, "SDK_INTERNAL_ERROR", errorCode + ", " + errorMessage, null, containerId);
            }

            @Override
            public void onInitializeFailed(String errorCode, String errorMessage) {
                MonitorReporter.reportErrorForApp(containerId, serviceName, String.format("initialize#onInitializeFailed:errorCode=%s,errorMessage=%s", errorCode, errorMessage));
                CallbackUtils.reportEventCallback(engine, "SDK_INTERNAL_ERROR", errorCode + ", " + errorMessage, null, containerId);
            }
        });

        // Engine lifecycle events are routed to the private handlers above; both handlers always
        // return true.
        webEngine.registerEvent("EVENT_ON_ONDESTORY", (event, data, params) -> onWebViewDestroy(event, data, params));
        webEngine.registerEvent("EVENT_ON_NEW_INTENT", (event, data, params) -> onNewIntent(event, data, params));

        try {
            // The monitor check is made again here, and a failure only skips the EVENT_WEB_MONITOR
            // registration.
            if (MonitorUtils.isWebMonitorEnabled(engine.getProductScene())) {
                webEngine.registerEvent("EVENT_WEB_MONITOR", new WebMonitorEventCallback());
            }
        } catch (Exception e) {
            AlipayLog.warn(serviceName, "initWebEngine", e);
        }
    }

    /**
     * Hides loading, cancels the timeout and closes the web view, in that order. The cancel is
     * needed because hideLoading leaves any pending timeout in place.
     */
    public void releaseResources(String reason) {
        hideLoading(reason);
        cancelTimeout();
        closeWebView();
    }

    public final void onRedirectLog() {
        logger.resetBizFlow("onRedirect");
    }

    /**
     * Acts only in drop-in mode. isDropIn is true only after update has run, so containerInfo is
     * set by then. The tracked success flag is true only when a session container existed and its
     * views were cleared.
     */
    public final void reportDisplayPayload(String reason) {
        if (isDropIn()) {
            if (containerInfo.getSessionInfo() != null) {
                boolean cleanResult = false;
                if (containerInfo.getSessionInfo().getContainer() != null) {
                    containerInfo.getSessionInfo().getContainer().removeAllViews();
                    cleanResult = true;
                }
                Map<String, Object> deAttach = new HashMap<>();
                deAttach.put("reason", reason);
                deAttach.put("success", cleanResult);
                monitor.trackEvent("a3753.b101271.c388189.d512349", deAttach);
            } else {
                monitor.logError("a3753.b101271.c388188.d512342", "null_ref", "ComponentDisplayPayload is null");
            }
        }
    }

    /**
     * Does nothing when startTimeout has never run.
     */
    public void cancelTimeout() {
        if (timeoutTask != null) {
            TaskUtils.removeCallbacks(timeoutTask);
        }
    }

    /**
     * Preload failures are reported to the monitor instead of being thrown to the caller.
     */
    public void checkPreLoadTask() {
        try {
            WebPreloadService.startPreload(containerId, engine);
        } catch (Exception e) {
            MonitorReporter.reportExceptionForApp(containerId, "checkPreLoadTask#exception", e);
        }
    }

    /**
     * Forwards the last declared popup-window event to the result config's event callback, and
     * does nothing if none was declared. containerInfo must already be set by update.
     */
    public void reportUiState() {
        DeclareEventCallbackInfoHandler.PopWindowEventInfo info = pageState.getPopWindowEventInfo();
        if (info != null) {
            CallbackUtils.reportEventCallback(containerInfo.getConfig(), info.getEventName(), "", info.getEventInfo(), containerId);
        }
    }

    /**
     * Releases loading, the timeout and the web view first, then detaches drop-in views. After
     * that it removes the orientation listener and releases the engine; logger is cleared last.
     */
    @Override
    public void destroy(String reason) {
        releaseResources(reason);
        reportDisplayPayload(reason);
        if (orientationListener != null) {
            EventDispatcher.getInstance().removeListener(orientationListener);
        }
        if (webEngine != null) {
            webEngine.release();
        }
        logger = null;
    }

    /**
     * The height is in dp and converted to pixels for the tracked activity; the width is kept. It
     * returns silently when the activity is gone, destroyed or finishing, or when either weak
     * reference is unset or cleared.
     */
    public void updateHeight(int height) {
        if (!isActivityAlive() || parentViewRef == null || webViewRef == null) {
            return;
        }
        Activity activity = activityRef.get();
        ViewGroup parentView = parentViewRef.get();
        WebView webView = webViewRef.get();
        if (parentView == null || webView == null) {
            return;
        }
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        params.height = DeviceInfoUtil.dpToPx(activity, height);
        parentView.updateViewLayout(webView, params);
    }

    /**
     * Registers every bus handler under containerId. The context is cast to Activity, so any other
     * Context type throws ClassCastException. The orientation listener is only built here and is
     * removed again in destroy.
     */
    public final void registerEventListeners(Context context) {
        BusRegistry.registerEventHandler(containerId, new CheckoutEventCallbackHandler() {
            @Override
            public boolean handleEventCallback(String event, String data) {
                // A page event means the page is alive, so the loading timeout is cancelled before
                // the event is forwarded to the host.
                cancelTimeout();
                CallbackUtils.reportEventCallback(engine, event, "", data, containerId);
                return false;
            }
        });

        BusRegistry.registerEventHandler(containerId, new OnLaunchHandler(containerId));

        // onDestroy
        BusRegistry.registerEventHandler(containerId, new EventHandler() {
            @Override
            public String getName() {
                return "onDestroy";
            }

            @Override
            public boolean canHandle(ActionEvent event) {
                logger.resetBizFlow("js:onDestroy");
                return true;
            }
        });
        // reset
        BusRegistry.registerEventHandler(containerId, new EventHandler() {
            @Override
            public String getName() {
                return "reset";
            }

            @Override
            public boolean canHandle(ActionEvent event) {
                logger.resetBizFlow("js:reset");
                return true;
            }
        });
        // onRedirect
        BusRegistry.registerEventHandler(containerId, new CheckoutRedirectHandler(context, containerId, engine) {
            @Override
            public boolean canHandle(ActionEvent event) {
                AlipayLog.info(serviceName, "Event: onRedirect " + System.currentTimeMillis());
                cancelTimeout();
                // needReset defaults to true. A missing data object or a missing key resets the
                // flow; only {"needReset":false} skips the reset.
                if (event.getData() == null || event.getData().optBoolean("needReset", true)) {
                    onRedirectLog();
                }
                // The parent handler performs the redirect itself after the timeout and reset
                // handling above.
                return super.canHandle(event);
            }
        });
        Activity activity = (Activity) context;

        BusRegistry.registerEventHandler(containerId, new SdkBridgeHandler(logger, activity, containerId));
        BusRegistry.registerEventHandler(containerId, new DismissLoadingHandler(containerId));
        BusRegistry.registerEventHandler(containerId, new SecurityBrowserHandler(activity, engine, containerId));
        BusRegistry.registerEventHandler(containerId, new PopupWindowHandler(activity, engine, containerId, containerConfig));
        // setAllowRetention
        BusRegistry.registerEventHandler(containerId, new EventHandler() {
            @Override
            public boolean canHandle(ActionEvent event) {
                AlipayLog.info(serviceName, "Event: setAllowRetention ");
                if (event.getData() != null) {
                    // Stores the whole data object as its JSON string and reports the event as
                    // handled. Missing data is logged as an error and returns false.
                    RetentionManager.getInstance().setAllowRetention(event.getData().toString());
                    return true;
                }
                monitor.logError("a3753.b101271.c388188.d512342", "setAllowRetention", "data is null");
                return false;
            }

            @Override
            public String getName() {
                return "setAllowRetention";
            }
        });

        // EventCallback
        BusRegistry.registerEventHandler(containerId, new DeclareEventCallbackInfoHandler());

        BusRegistry.registerEventHandler(containerId, new SendMultiAppEventHandler());

        // hideLoading / showLoading
        BusRegistry.addBusHandler(containerId, new LoadingSubscriber() {
            @Override
            public BusMessage onMessage(BusCallContext busCallContext, BusMessage message) {
                String name = message.getActionName();
                // Only showLoading and dismissLoading act; any other action name falls through,
                // and null is always returned.
                switch (name) {
                    case "showLoading":
                        ContainerService.this.showLoading(busCallContext.getContext());
                        break;
                    case "dismissLoading":
                        String extraMsg = message.getData();
                        // The timeout is cancelled first because hideLoading does not cancel it.
                        ContainerService.this.cancelTimeout();
                        ContainerService.this.hideLoading(extraMsg);
                        break;
                }
                return null;
            }
        });

        orientationListener = new EventDispatcher.Listener() {
            @Override
            public void onEvent(String event, JSONObject data) {
                // Forwards only orientation and keyboard-visibility changes to the event center,
                // with the data as a JSON string.
                if (event.equals("onOrientationChanged")) {
                    eventCenter.dispatch("onOrientationChanged", data.toString());
                } else if (event.equals("onKeyboardVisibleChanged")) {
                    EventCenter eventCenter1 = eventCenter;
                    eventCenter1.dispatch("onKeyboardVisibleChanged", data.toString());
                }
            }
        };
    }

    /**
     * Whatever the argument, the field ends up equal to it; assigning the same instance again
     * changes nothing.
     */
    public void setWebView(WebView webView) {
        if (webView == null || this.webView != webView) {
            this.webView = webView;
        }
    }

    /**
     * Reports only when pageState holds info with logging enabled. The tracked event is named by
     * that info and carries its scene, user path, alias and the bridge event id.
     */
    public void reportAnalytics(SdkBridgeHandler.BridgeEvent ev) {
        DeclareEventCallbackInfoHandler.PopWindowEventInfo info = pageState.getPopWindowEventInfo();
        if (info == null || !info.isLoggingEnabled()) {
            return;
        }

        EventTracker.create(containerId, info.getLoggingEventName()).addParam("sceneName", info.getSceneName()).addParam("userPath", info.getUserPath()).addParam("eventAlias", info.getEventAlias()).addParam("eventId", ev.eventId).report();
    }


    /**
     * Fields and services are set before the engine and handlers are built because both read
     * engine and containerId. Services come from the registry instance for this id.
     */
    @Override
    public void init(Context safeContext, AppConfig config, String id, ElementBinding containerConfig) {
        this.containerConfig = containerConfig;
        this.engine = config;
        this.containerId = id;
        this.monitor = ServiceRegistry.getInstance(id).getService(AnalyticsService.TAG, AnalyticsService.class);
        this.eventCenter = ServiceRegistry.getInstance(id).getService("EventCenter", EventCenter.class);
        this.performanceLogger = ServiceRegistry.getInstance(id).getService(PerformanceReportService.TAG, PerformanceReportService.class);

        initLogging(safeContext, config.isDebug());
        // init WebEngine
        initWebEngine();
        // register Events
        registerEventListeners(safeContext);
    }

    /**
     * When monitoring is enabled and the engine exists, it caches a page context that uses the
     * start URL for both URL arguments. It then records PAGE_CREATED with the current time.
     * Failures are only logged.
     */
    public final void startWebMonitor(String startUrl) {
        try {
            if (MonitorUtils.isWebMonitorEnabled(engine.getProductScene()) && webEngine != null) {
                PageContext webContext = new PageContext(containerId, startUrl, startUrl);
                webEngine.cacheResponse(webContext);
                PageMonitor.record(PageEvent.PAGE_CREATED, System.currentTimeMillis(), startUrl, null);
            }
        } catch (Exception e) {
            AlipayLog.warn(serviceName, "handleWebMonitorStart ", e);
        }
    }

    /**
     * Requires a host container, otherwise it reports and returns. Existing children are cleared
     * after the card view is opened, so a card already in this container is detached and re-added.
     */
    public void openDropInWebView(DisplayConfig startParams, EmbeddedRenderer req) {
        activityRef = new WeakReference<>(req.activity);
        MonitorReporter.reportLogForApp(containerId, serviceName, "openDropInWebView");
        ViewGroup parentView = startParams.getContainer();
        if (parentView == null) {
            MonitorReporter.reportErrorForApp(containerId, "null_ref", "openDropInWebView parentView is null");
            return;
        }
        this.parentViewRef = new WeakReference<>(parentView);

        WebView webView = webEngine.openCardView(req, null);
        webViewRef = new WeakReference<>(webView);
        setWebView(webView);

        if (parentView.getChildCount() > 0) {
            parentView.removeAllViews();
        }

        if (webView.getParent() == null) {
            // Full width but only 1 pixel high. The page later reports its real height through
            // CheckoutWindowSizeHandler, which calls updateHeight.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            parentView.addView(webView, params);
        }
        if (CallbackChecker.isShowDropInBackground(engine)) {
            ImageView imageView = new ImageView(req.activity);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(R.drawable.alipay_bg_dropin);
            // Added after the web view and kept in dropInBackground so that hideLoading can remove
            // it.
            parentView.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dropInBackground = imageView;
        }
        // update height
        BusRegistry.registerEventHandler(containerId, new CheckoutWindowSizeHandler() {
            @Override
            public boolean applyHeight(int height) {
                ContainerService.this.updateHeight(height);
                return false;
            }
        });
    }

    /**
     * The load is posted to the main thread, so preRenderItem stays null until the runnable runs.
     * showLoading or openPopupWebView called before then finds no pre-rendered page.
     */
    public void preRender(final PopupWindowParams startParams) {
        this.activityRef = new WeakReference<>(startParams.activity);
        this.startParams = startParams;

        TaskUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                MonitorReporter.reportLogWithParams(containerId, serviceName, "preRender", "url" + ContainerService.this.startParams.url);
                performanceLogger.addTimestamp("sdk_popup_start");
                performanceLogger.addTimestamp("sdk_load_url_start");
                startWebMonitor(ContainerService.this.startParams.url);
                // From here the pre-rendered page is the current webView used by executeJs.
                preRenderItem = webEngine.loadUrl(ContainerService.this.startParams.url);
                // The pre-rendered page is the one the SDK talks to from now on.
                setWebView(preRenderItem.view);
                currentUrl = ContainerService.this.startParams.url;
                AlipayLog.info(serviceName, "preRenderItem hashCode: " + preRenderItem.hashCode());
            }
        });
    }

    /**
     * Returns whatever openSafeBrowser returns; the resume handler is registered regardless. On
     * the next EVENT_ON_ONRESUME the handler first unregisters itself, so it runs once. It then
     * tracks the event, opens the scheme URL with params, closes the web view and flushes the
     * monitor.
     */
    public boolean openPaymentMethod(Activity activity, String url, final String params) {
        boolean openPaymentMethod = BrowserUtils.openSafeBrowser(activity, url);
        webEngine.registerEvent("EVENT_ON_ONRESUME", new app.h5.event.EventHandler() {
            @Override
            public boolean handle(String event, String data, JSONObject eventParams) {
                webEngine.unregisterEvent("EVENT_ON_ONRESUME");
                Map<String, Object> spmInfo = new HashMap<>();
                spmInfo.put("errorName", serviceName);
                spmInfo.put("errorMessage", "openPaymentMethod");
                spmInfo.put("params", params);
                monitor.trackEvent("a3753.b101271.c388193.d512449", spmInfo);
                BrowserUtils.openSchemeUrl(activity, "", params, false, containerId);
                closeWebView();
                monitor.flushAndReport("EVENT_ON_ONRESUME");
                return true;
            }
        });
        return openPaymentMethod;
    }

    /**
     * Returns false, after reporting, when preRender never ran, when the pre-rendered page is
     * missing or already consumed, or when its view is already attached. Clearing preRenderItem at
     * the end makes a second call return false.
     */
    public boolean openPopupWebView(ContainerCallback.PresentationMode presentationMode) {
        EventTracker.create(containerId, "a3753.b101271.c388217.d512463").report();

        if (startParams == null) {
            MonitorReporter.reportErrorForApp(containerId, ContainerService.serviceName, "openPopupWebView WebViewStartParams is null");
            return false;
        }
        if (preRenderItem == null) {
            MonitorReporter.reportErrorForApp(containerId, ContainerService.serviceName, "openPopupWebView WebPreRenderItem is null");
            return false;
        }
        if (preRenderItem.isAttached()) {
            MonitorReporter.reportErrorForApp(containerId, ContainerService.serviceName, "openPopupWebView WebView has Attached");
            return false;
        }
        PopupWindowParams params = startParams;
        if (openCallback != null) {
            // The callback gets a copy with the same activity, URL and extras. Its changes reach
            // the page that is opened but not startParams.
            params = new PopupWindowParams(startParams.activity, startParams.url);
            params.extras = startParams.extras;
            openCallback.handle(params, presentationMode);
        }
        webEngine.openWebViewDefault(params);
        preRenderItem = null;
        return true;
    }

    /**
     * Returns false when there is no current web view; otherwise returns the engine's dispatch
     * result.
     */
    public boolean executeJs(String scene, String params, JsBridgeCallback callback) {
        if (webView == null) {
            return false;
        }
        return webEngine.dispatchJsApi(webView, scene, params, callback);
    }

    /**
     * 设置容器信息
     *
     */
    @Override
    public void update(ElementContext info) {
        // Besides storing the info, copying its session info into hostParams is what switches
        // isDropIn on.
        this.containerInfo = info;
        this.hostParams = info.getSessionInfo();
    }

    /**
     * 开启超时计时器
     *
     * @param timeout 超时时间
     */
    public void startTimeout(int timeout) {
        // One runnable is built and reused. Cancelling before posting keeps at most one timeout
        // pending, so each call restarts the countdown. When it fires, it reports
        // SDK_INTERNAL_ERROR and INITIALIZE_WEB_TIMEOUT, records a page timeout if a URL is known,
        // and resets the flow.
        if (timeoutTask == null) {
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    EventTracker.create(containerId, "a3753.b101271.c388189.d512356").report();
                    CallbackUtils.reportEventCallback(engine, "SDK_INTERNAL_ERROR", "Web App Timeout", null, containerId);
                    CallbackUtils.tryResultCallback(containerInfo.getConfig(), null, new ResultError("INITIALIZE_WEB_TIMEOUT", "Web app timeout", ""), containerId);
                    if (!TextUtils.isEmpty(currentUrl)) {
                        PageMonitor.record(PageEvent.PAGE_TIMEOUT, System.currentTimeMillis(), currentUrl, null);
                    }
                    logger.resetBizFlow("timeout");
                }
            };
        }
        cancelTimeout();
        TaskUtils.postDelayed(timeoutTask, timeout);
    }

    /**
     * Does nothing unless "showLoading" is enabled. Drop-in mode only notifies the host and starts
     * the timeout.
     */
    public void showLoading(Context context) {
        MonitorReporter.reportLogForApp(containerId, serviceName, "showLoading");
        if (!eventCenter.isEnabled("showLoading")) {
            return;
        }
        if (isDropIn()) {
            AlipayLog.debug(serviceName, "showLoading#Drop-In");
            CallbackUtils.tryEventCallback(engine, "SDK_START_OF_LOADING", "show loading");
            startTimeout(CallbackChecker.getLoadingTimeout(engine));
            return;
        }

        // The shadow dialog is created once and carries the pre-rendered page; a second call keeps
        // the existing dialog.
        if (shadowLoading == null) {
            shadowLoading = new ShadowLoadingDialog(context, containerId);
            shadowLoading.show();
            if (preRenderItem != null) {
                shadowLoading.addShadowView(preRenderItem.view);
            } else {
                MonitorReporter.reportErrorForApp(containerId, "showLoading", "showLoading addShadowView failed");
            }

        } else {
            MonitorReporter.reportLogForApp(containerId, serviceName, "showLoading# ShadowLoading not null");
        }

        if (!CallbackUtils.tryEventCallback(engine, "SDK_START_OF_LOADING", "show loading")) {
            AlipayLog.info(serviceName, "showLoading ");
            // If the built-in dialog is already showing, the method returns before startTimeout,
            // so the earlier countdown keeps running.
            if (this.loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    return;
                }
                loadingDialog = null;
            }
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.show();
            loadingDialog = dialog;
        }
        // The timeout length comes from the config through CallbackChecker.
        startTimeout(CallbackChecker.getLoadingTimeout(engine));
    }

    public WebView getWebView() {
        return webView;
    }

    public void dispatchJs(String js) {
        JSBridge.dispatchJs(this.containerId, js);
    }

    /**
     * False when the reference is unset or cleared, or when the activity is destroyed or
     * finishing.
     */
    public final boolean isActivityAlive() {
        return activityRef != null && activityRef.get() != null && !activityRef.get().isDestroyed() && !activityRef.get().isFinishing();
    }

    /**
     * False until update has supplied session info.
     */
    public boolean isDropIn() {
        return hostParams != null && DisplayMode.DROP_IN == hostParams.getMode();
    }


    public void setOpenCallback(ContainerCallback callback) {
        this.openCallback = callback;
    }

    public void addPreloadListener(SessionConfig sessionConfig) {
        WebPreloadService.startPreloadKyc(containerId, sessionConfig, engine);
    }

    public void addEventListener(String scene, app.h5.event.EventHandler handler) {
        webEngine.registerEvent(scene, handler);
    }

    /**
     * Opens the page with the application context, not with the tracked activity.
     */
    public void dispatchMessage(PageConfig pageConfig) {
        webEngine.openWebView(AppContext.getContext(), pageConfig);
    }

    @Override
    public String tag() {
        return serviceName;
    }

    /**
     * Needs webEngine, so it fails if init has not run.
     */
    public void closeWebView() {
        webEngine.closeView();
    }
}

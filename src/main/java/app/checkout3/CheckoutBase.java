/*
 * Drives one checkout session at a time. createComponent validates the SessionConfig, resets
 * per-session state and registers bus subscribers, JS plugins and bridge handlers. It then hands
 * payment to createPayment, submits it through startPayment or diverts to FastSdkProcessor, and
 * opens the web view with loading under a timeout. The page answers through bridge events: after
 * onLaunch enables the static sessionState, submit or query results render at once; before that
 * they are cached. loadingGuard keys, reset per session, gate showLoading, hideLoading, showPopup
 * and onLaunch, and the destroyed flag guards destroy.
 */
package app.checkout3;







import com.alipay.ams.component.payment.PaymentResultHandler;
import com.alipay.ams.component.mode.DisplayMode;
import com.alipay.ams.component.screen.ScreenOrientation;
import com.alipay.ams.component.container2.ContainerService;
import com.alipay.ams.component.bridge.BridgeBusUtils;
import com.alipay.ams.component.bridge.BridgeBus;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alipay.ams.component.framework.bridge.ConfigDataJSPlugin;
import com.alipay.ams.component.framework.bridge.HttpRequestJSPlugin;
import com.alipay.ams.component.framework.security.SecurityServiceConfig;
import com.alipay.ams.component.framework.foundation.service.security.SecurityServiceInternal;
import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.card.view.H5TransparentBaseActivity;
import com.alipay.plus.webview.kit.log.AlipayLog;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.bus.BusCallContext;
import app.bus.BusManager;
import app.bus.BusMessage;
import app.callback.ResultCallback;
import app.checkout2.AmsMessageWrapper;
import app.checkout2.AntomCheckout;
import app.checkout2.ComponentResource;
import config.AppConfig;
import appcontext.AppContext;
import dispatch.EventDispatcher;
import app.extend.ExtraDataHandler;
import alipay.fastsdk.FastSdkProcessor;
import app.h5.event.EventHandler;
import app.handler.ActivityEventHandler;
import app.handler.CheckoutEventHandler;
import app.handler.DefaultEventHandler;
import app.handler.EventCallbackHandler;
import app.handler.PendingEventHandler;
import app.handler.RedirectHandler;
import app.handler.SizeChangeHandler;
import app.http.RequestManager;
import app.jsplugin2.GlobalDataJSPlugin;
import app.jsplugin2.ValidateFieldsResultJSPlugin;
import checkoutmodel.CheckoutRequest;
import model.SecurityInitParam;
import app.monitor.LogLiteManager;
import app.monitor.MonitorUtils;
import app.monitor.WebMonitorEventCallback;
import config.CallbackChecker;
import config.SessionRegistry;
import app.check.OrientationChecker;
import page.PageContext;
import app.pagemonitor.PageMonitor;
import app.pay.model.PayResult;
import app.pay.util.BrowserUtils;
import app.pay.util.CallbackUtils;
import app.pay.util.DeviceInfoUtil;
import app.preload.ProductPreloader;
import app.preload2.WebPreloadService;
import prerender.WebMonitorManager;
import cardview.EmbeddedRenderer;
import retention.RetentionManager;
import app.analytics.PerformanceReportService;
import app.bridge3.BusRegistry;
import session.SessionConfig;
import task.TaskUtils;
import app.webview.JSBridge;
import bridge2.BaseSubscriber;
import bridge2.GetOptionSubscriber;
import bridge2.PreLoadSubscriber;
import bridge2.ReportAnalyticsSubscriber;
import bridge2.ResourceCacheSubscriber;
import bridge2.ShowCommonDialogSubscriber;
import bridge2.ShowPermissionDialogSubscriber;
import bridge2.SubscriberResolver;
import bridge3.JsonCallback;
import browser.config.PageConfig;
import display.DisplayConfig;
import monitoring.MonitorReporter;
import popup.PopupWindowParams;
import token.TokenStore;
import ui.dialog.ConfirmDialog;
import ui.dialog.LoadingDialog;
import ui.dialog.ShadowLoadingDialog;

/**
 * Base of the checkout component. createComponent registers bridge handlers, opens a pre-rendered
 * popup or an embedded web view, shows loading and arms a timeout. destroy tears this down once.
 * Subclasses supply window config, payment creation and the launch step.
 */
public abstract class CheckoutBase extends AntomCheckout {
    /**
     * Log tag shared with the helper classes of this package through static imports.
     */
    public static final String LOG_TAG = "AMSCheckout_";

    /**
     * Delay before a pending validateFields task is answered with isValid false: 15000 ms, so 15
     * seconds after startValidateTimeout posts it.
     */
    public static final Long VALIDATE_TIMEOUT_MS = 15000L;

    /**
     * Rebuilt in every createComponent from config; it holds the checkout request and the render
     * params put by setRenderInfo, and supplies the checkout URL.
     */
    public ComponentResource checkoutHelper;

    /**
     * Static, so one state object is shared by all instances and by OnLaunchRunnable and
     * QueryResultRunnable. createComponent replaces it, and it carries the enabled and submitReady
     * flags plus any cached submit or query result until the page can take them.
     */
    public static AmsMessageWrapper sessionState;

    /**
     * Session of the current createComponent call; read by the payment, render and popup paths.
     */
    public SessionConfig sessionData;

    /**
     * Set by createComponent; while it is null, isDropIn is false and the popup paths run.
     */
    public DisplayConfig displayConfig = null;

    /**
     * Replaced by initPerformanceTracking on each createComponent, so timestamps from an earlier
     * session are not carried over.
     */
    public PerformanceReportService performanceTracker = new PerformanceReportService();

    /**
     * Created fresh in createComponent; its canHandle decides both whether startPayment runs and
     * whether a submit result is handled natively or sent to the page.
     */
    public PaymentResultHandler paymentHandler;

    /**
     * One-shot keys for loading, popup, launch and close-button handling; createComponent resets
     * it so a new session can use each key again.
     */
    public TokenStore loadingGuard = new TokenStore();

    /**
     * Set by destroy and cleared again by createComponent. renderComponent and destroy return
     * early while it is true.
     */
    public boolean destroyed = false;

    /**
     * Popup-mode loading dialog that overlays the pre-rendered web view; created in showLoading,
     * dismissed and nulled in hideLoading.
     */
    public ShadowLoadingDialog shadowLoading;

    /**
     * Fallback loading dialog, shown only when the host does not take the SDK_START_OF_LOADING
     * callback.
     */
    public LoadingDialog loadingDialog;

    /**
     * Start of the current createComponent; OnLaunchHandler tracks the time from here to onLaunch.
     */
    public long createTimeMillis = 0L;

    /**
     * Created lazily by scheduleTimeout and then reused, so cancelTimeout can remove the same
     * runnable that was posted.
     */
    public Runnable timeoutTask;

    /**
     * Registered as a bridge handler in registerEvents; reportPendingEvent polls one held event
     * from it when the popup is closed.
     */
    public PendingEventHandler pendingEventHolder = new PendingEventHandler();

    /**
     * Set by renderComponent; while it is false, validateFields answers isValid false straight
     * away.
     */
    public boolean rendered = false;

    /**
     * Validation callbacks keyed by taskId; the same map is handed to ValidateFieldsResultJSPlugin
     * in registerPlugins.
     */
    public final Map<String, JsonCallback> validateCallbacks = new ArrayMap<>();

    /**
     * Timeout runnables keyed by the same taskId, so answering a task can cancel its pending
     * timeout.
     */
    public final Map<String, Runnable> validateTimeouts = new ArrayMap<>();

    /**
     * Only these two event names reach the page; data must be non-null. renderComponent adds this
     * listener and destroy removes it.
     */
    public EventDispatcher.Listener orientationListener = new EventDispatcher.Listener() {
        @Override
        public void onEvent(String event, JSONObject data) {
            if (event.equals("onOrientationChanged")) {
                renderComponent("onOrientationChanged", data.toString());
            } else if (event.equals("onKeyboardVisibleChanged")) {
                renderComponent("onKeyboardVisibleChanged", data.toString());
            }
        }
    };
    /**
     * Pre-rendered popup page from openPopupWebView with show false; nulled when the popup is
     * shown and again by destroy.
     */
    public WebMonitorManager.PreRenderItem webPreRenderItem;
    /**
     * URL of the pre-rendered page, read only to record a page timeout.
     */
    public String currentUrl;
    /**
     * Optional placeholder image in the drop-in container, removed again by hideLoading.
     */
    public ImageView dropInBackground = null;

    /**
     * Starts each instance with an empty bus and a SubscriberResolver interceptor, and preloads
     * the product scene unless preload has already recorded it.
     */
    public CheckoutBase(Activity activity, AppConfig config) {
        super(activity, config);
        // Drops subscribers left by any previous instance before this one registers its own in
        // createComponent.
        BusManager.getDefault().clearAll();
        LogLiteManager.getInstance().putCommonParam("sdkVersion", "1.48.0");
        LogLiteManager.getInstance().putCommonParam("sdkVersionName", "1.48.0.20251202");
        loadingGuard = new TokenStore();

        // preload records its scene, so a host that called preload first skips this second round
        // of preloading.
        if (!ProductPreloader.hasScene(config.getProductScene())) {
            ProductPreloader.preloadCheckout(activity, config, "singleton");
            ProductPreloader.preload(activity, config, "singleton");
            ProductPreloader.preloadSingleton(activity, config.getProductScene(), null, config);
        }
        SubscriberResolver subscriberResolver = new SubscriberResolver();
        BusManager.getDefault().addInterceptor(subscriberResolver);
    }

    /**
     * Lets the subclass adjust popup window params after openPopupWebView has set its defaults and
     * before the popup is shown.
     */
    public abstract void applyWindowConfig(SessionConfig sessionData, PageConfig pageConfig);

    /**
     * Called by createComponent when paymentHandler cannot take the session or it is in query
     * mode, after the FastSdkProcessor checks let it through.
     */
    public abstract void createPayment(Activity activity, SessionConfig sessionData, String sessionDataString);

    /**
     * Called on the main thread once the page has launched, with sessionState already enabled;
     * submitReady tells whether a submit or query result arrived first and is cached.
     */
    public abstract void onSessionReady(Activity activity, AmsMessageWrapper amsStatus, SessionConfig sessionData);

    /**
     * Runs the same preload steps as the constructor before any instance exists, using a throwaway
     * AppConfig built from preloadData; any exception is logged and swallowed.
     */
    public static void preload(Context context, String productScene, JSONObject preloadData) {
        try {
            // A null preloadData is read as empty, so the opt calls below give false for the flags
            // and an empty string for the URL and region.
            if (preloadData == null) {
                preloadData = new JSONObject();
            }
            AppConfig config = new AppConfig();
            config.setProductScene(productScene);
            config.putOption("disableOkHttp", preloadData.optBoolean("disableOkHttp"));
            config.setShowDebugLog(preloadData.optBoolean("showDebugLog"));
            config.putOption("remoteConfigUrl", preloadData.optString("remoteConfigUrl"));
            ContainerService.initLogging(context, config.isShowDebugLog());

            String securityRegion = preloadData.optString("securityRegion");

            ProductPreloader.preloadCheckout(context, config, "singleton");
            ProductPreloader.preload(context, config, "singleton");
            ProductPreloader.preloadSingleton(context, productScene, securityRegion, config);
            // Marks the scene so a later constructor does not preload it again.
            ProductPreloader.recordScene(productScene);
        } catch (Exception e) {
            AlipayLog.info(LOG_TAG, "preload error: " + e.getMessage());
        }
    }

    /**
     * Sets the common log params for one session. requestSeq is the session data string in Base64
     * without padding or line breaks, so session data "ab" gives "YWI"; it also becomes the track
     * id.
     */
    public final void recordSessionInfo(SessionConfig sessionConfig) {
        LogLiteManager.getInstance().markStartTime();
        try {
            String requestSeq = Base64.encodeToString(sessionConfig.getSessionData().getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
            LogLiteManager.getInstance().putCommonParam("requestSeq", requestSeq);
            LogLiteManager.getInstance().setTrackId(requestSeq);
        } catch (Exception error) {
            MonitorReporter.reportException(LOG_TAG, error);
        }
        // The log switch and product params are set only when payment info exists; without an SDK
        // config logging is turned on.
        if (sessionConfig.getPaymentInfo() != null) {
            if (sessionConfig.getSdkConfig() != null) {
                LogLiteManager.getInstance().setEnable(sessionConfig.getSdkConfig().isLogEnabled());
            } else {
                LogLiteManager.getInstance().setEnable(Boolean.TRUE);
            }
            if (sessionConfig.getCheckoutRequest() != null) {
                CheckoutRequest request = sessionConfig.getCheckoutRequest();
                LogLiteManager.getInstance().putCommonParam("productScene", request.getProductScene());
                LogLiteManager.getInstance().putCommonParam("paymentMethodCategoryType", request.getPaymentMethodCategoryType());
                LogLiteManager.getInstance().putCommonParam("productSceneVersion", request.getProductSceneVersion());
            }

            if (sessionConfig.getPaymentInfo().getPaymentMethod() != null) {
                String paymentType = sessionConfig.getPaymentInfo().getPaymentMethod().getType();
                LogLiteManager.getInstance().putCommonParam("paymentMethodType", paymentType);
            }
            String merchantId = sessionConfig.getPaymentInfo().getMerchantId();
            if (!TextUtils.isEmpty(merchantId)) {
                LogLiteManager.getInstance().putCommonParam("merchantId", merchantId);
            }
        }
    }

    /**
     * Entry point for one session; the steps below run in order because later ones read what
     * earlier ones set.
     */
    public void createComponent(final Activity activity, final DisplayConfig displayConfig, final SessionConfig sessionConfig) {
        // Invalid input reports a parameter error and returns before any field of the previous
        // session is touched.
        if (sessionConfig == null || !sessionConfig.isValid()) {
            CallbackUtils.reportEventCallbackDefault(config, "SDK_CREATEPAYMENT_PARAMETER_ERROR", "sessionData is invalid", null);
            return;
        }
        LogLiteManager.getInstance().putCommonParam("renderDisplayType", displayConfig.getModeName());
        this.sessionData = sessionConfig;

        CallbackChecker.validate(config);

        SessionRegistry.register(this.sessionData);

        initRuntime(config, sessionData);

        // Clears the per-session flags so renderComponent and destroy work again after a previous
        // destroy.
        destroyed = false;
        rendered = false;
        createTimeMillis = System.currentTimeMillis();
        checkoutHelper = new ComponentResource(config);
        checkoutHelper.setRequest(sessionData.getCheckoutRequest(), sessionData.getSdkConfig());
        // Frees the one-shot keys used by the previous session.
        loadingGuard.reset();
        this.displayConfig = displayConfig;

        // Record session info.
        recordSessionInfo(sessionData);

        // Create performance tracker.
        initPerformanceTracking();

        // JS plugin registration.
        registerPlugins(activity);

        // Checkout-related event callback.
        registerEvents(activity);

        // Render information.
        setRenderInfo(activity, displayConfig);

        // Update the config data plugin.
        syncConfigData();

        // Read after setRenderInfo has put its params into checkoutHelper.
        final String checkoutUrl = checkoutHelper.getUrl();

        // A new static state per session; its appearance listener, visible height and screen
        // density come from this session and activity.
        sessionState = new AmsMessageWrapper();
        final String sessionDataString = sessionData.getSessionData();
        sessionState.paymentSessionData = sessionDataString;
        sessionState.sessionResult = sessionData;
        sessionState.appearance = displayConfig.getListener();

        sessionState.updateHeightOfVisible(activity);
        sessionState.updateScreenDensity(activity);

        performanceTracker.addSessionConfig(sessionData.getCheckoutRequest());

        ExtraDataHandler.handle(activity, sessionData.getExtraData());
        com.alipay.ams.component.tracker.EventTracker tracker = com.alipay.ams.component.tracker.EventTracker.create("a3753.b101271.c388189.d512360")
                .setEventName("sdk_event_createComponent")
                .put("checkoutUrl", checkoutUrl)
                .put("sessionData", sessionData.getSessionData())
                .put("fromFastSdk", sessionConfig.isFromFastSdk());
        if (config != null) {
            tracker.put("initOptions", config.getInitOptions());
        }
        tracker.send();
        MonitorReporter.reportLog("createComponentInfo#Configuration", config + "");
        MonitorReporter.reportLog("createComponentInfo#sessionConfig", sessionConfig.getSessionConfig() + "");

        // Sessions paymentHandler cannot take, and query-mode sessions, go to FastSdkProcessor or
        // createPayment; all others are submitted directly by startPayment.
        paymentHandler = new PaymentResultHandler();
        if (!paymentHandler.canHandle(sessionData) || sessionData.isQueryMode()) {
            // The FastSdkProcessor paths return here, so no event listeners are registered, no web
            // view is opened and no loading is shown.
            if (FastSdkProcessor.isNativeMode(sessionConfig)) {
                if (FastSdkProcessor.isAuthenticated(sessionConfig)) {
                    FastSdkProcessor.process(activity, sessionConfig);
                } else {
                    CallbackUtils.reportEventCallbackDefault(config, "SDK_CREATEPAYMENT_PARAMETER_ERROR", "Abnormal response data, interface failure, or unsupported payment method.", null);
                }
                return;
            } else if (FastSdkProcessor.shouldRedirect(sessionConfig)) {
                FastSdkProcessor.process(activity, sessionConfig);
                return;
            }

            try {
                if (sessionData.getPaymentSessionData() != null) {
                    // In simple mode paymentMethodCategoryType is removed from
                    // paymentSessionConfig before createPayment; a JSON error is only logged and
                    // payment creation still runs.
                    if (sessionData.getPaymentSessionData().getJSONObject("paymentSessionConfig") != null && sessionData.isSimpleMode()) {
                        sessionData.getPaymentSessionData().getJSONObject("paymentSessionConfig").remove("paymentMethodCategoryType");
                    }
                }
            } catch (JSONException e) {
                AlipayLog.error(LOG_TAG, e.getMessage());
            }
            createPayment(activity, sessionData, sessionDataString);
        } else {
            startPayment(activity, sessionData);
        }

        // Register event listeners.
        registerEventListeners(activity, sessionData, checkoutUrl);
        com.alipay.ams.component.tracker.EventTracker.create("a3753.b101271.c388217.d512463").send();

        // Popup mode only pre-renders here with show false, and the popup opens when the page
        // sends showPopup; drop-in mode adds the web view to the host container at once.
        if (!isDropIn()) {
            openPopupWebView(activity, checkoutUrl, false, "normal");
        } else {
            openDropInWebView(activity, checkoutUrl, displayConfig);
        }

        // Runs after the view exists, so the popup shadow loading can attach the pre-rendered web
        // view; it also arms the loading timeout.
        showLoading(activity);

        WebPreloadService.startPreloadKyc("singleton", sessionData, config);
    }

    /**
     * Returns early when config disables the security feature, which is tracked first, or when the
     * session has no checkout request.
     */
    public void initSecurity(Activity activity, SessionConfig sessionConfig) {
        if (CallbackChecker.isSecurityFeatureDisabled(config)) {
            com.alipay.ams.component.tracker.EventTracker.create("a3753.b101271.c388217.d512595")
                    .setEventName("sdk_event_security_unneeded_scenarios").send();
        }
        if (sessionConfig == null || sessionConfig.getCheckoutRequest() == null || CallbackChecker.isSecurityFeatureDisabled(config)) {
            return;
        }

        String scene = sessionConfig.getCheckoutRequest().getProductScene();
        String productScene = SecurityServiceConfig.getSceneByProductInfo(scene, sessionConfig.getCheckoutRequest().getPaymentMethodCategoryType());
        SecurityInitParam securityInitParam = SecurityServiceConfig.getInitParamByProductScene(activity, scene);
        // A security init param carried by the session wins over the stored one and is saved for
        // its scene; otherwise the stored param for the scene is used.
        if (sessionConfig.getSecurityInitParam() != null && sessionConfig.getSecurityInitParam().getParams() != null) {
            SecurityServiceConfig.saveInitParamByProductScene(activity, scene, sessionConfig.getSecurityInitParam());
            securityInitParam = sessionConfig.getSecurityInitParam();
        }
        // The init result is not acted on; the callback body is empty.
        SecurityServiceInternal.getInstance(productScene).initWithCallback(false, activity.getApplicationContext(), securityInitParam, config, "singleton", new ResultCallback<Boolean>() {
            @Override
            public void callback(Boolean value) {
            }
        });
    }

    /**
     * Adds the handler to checkoutBridge through BridgeBusUtils.
     */
    public void registerEventHandler(BridgeBus.BridgeEventHandler eventHandler, Boolean allowPropagation) {
        BridgeBusUtils.registerEventHandler(checkoutBridge, eventHandler);
    }

    /**
     * Registers bus subscribers, JS plugins and bridge handlers for one session. The constructor
     * and destroy clear the bus, so this runs again on each createComponent.
     */
    public void registerPlugins(Activity activity) {
        // Subscribe to analytics reporting.
        BusManager.getDefault().subscribe(new ReportAnalyticsSubscriber());
        // Subscribe to option retrieval.
        BusManager.getDefault().subscribe(new GetOptionSubscriber(config));
        // For JS, register the network request capability plugin.
        registerJsPlugin(new HttpRequestJSPlugin(getConfig()));
        // For JS, register the Global Data management capability plugin.
        registerJsPlugin(new GlobalDataJSPlugin());
        // For JS, register the validation process plugin.
        registerJsPlugin(new ValidateFieldsResultJSPlugin(validateCallbacks, validateTimeouts));

        // Activity events come first, before the redirect, default, destroy and event-callback
        // handlers registered below.
        registerEventHandler(new ActivityEventHandler(activity, config), true);
        // Handle redirects.
        registerEventHandler(new RedirectHandler(activity, config) {
            @Override
            public boolean handleEvent(BridgeBus.BridgeEvent event) {
                AlipayLog.info(LOG_TAG, "Event: onRedirect " + System.currentTimeMillis());
                boolean ret = super.handleEvent(event);
                // A missing isDestroy counts as true, so by default a redirect ends the checkout
                // through handleRedirect; with false the page stays and only the loading timeout
                // is cancelled.
                if (event.getContextData().optBoolean("isDestroy", true)) {
                    CheckoutBase.this.handleRedirect();
                } else {
                    CheckoutBase.this.cancelTimeout();
                }
                return ret;
            }
        }, true);

        registerEventHandler(new DefaultEventHandler(), true);

        // Register SDK lifecycle destruction handling.
        registerEventHandler(new BridgeBus.BridgeEventHandler() {
            @Override
            public String getEventName() {
                return "onDestroy";
            }

            @Override
            public boolean handleEvent(BridgeBus.BridgeEvent event) {
                // Lets the page end the checkout itself; destroy returns at once if the instance
                // is already destroyed.
                CheckoutBase.this.destroy("js:onDestroy");
                return true;
            }
        }, true);

        registerEventHandler(new EventCallbackHandler() {
            @Override
            public boolean onEventCallback(String eventCode, String eventMessage) {
                // An event callback from the page stops the loading timeout before the event is
                // passed to the host.
                CheckoutBase.this.cancelTimeout();

                // Process event callback.
                CallbackUtils.reportEventCallbackDefault(CheckoutBase.this.config, eventCode, "", eventMessage);

                return false;
            }
        }, true);

        // Display loading.
        BusManager.getDefault().subscribe(new BaseSubscriber() {
            @Override
            public String[] actionNames() {
                return new String[]{"showLoading"};
            }

            @Override
            public BusMessage onMessage(BusCallContext callContext, BusMessage message) {
                final String actionName = message.getActionName();
                // Lets page-side code show loading again; showLoading still consults loadingGuard
                // first.
                if ("showLoading".equals(actionName)) {
                    CheckoutBase.this.showLoading(callContext.getContext());
                }
                return null;
            }
        });

        // Display a custom dialog box.
        BusManager.getDefault().subscribe(new ShowCommonDialogSubscriber());

        // JS registered: string resource cache.
        BusManager.getDefault().subscribe(new ResourceCacheSubscriber(activity, null, null));

        // JS registered: preload resources.
        BusManager.getDefault().subscribe(new PreLoadSubscriber(config));

        // JS registered: permission dialog box.
        BusManager.getDefault().subscribe(new ShowPermissionDialogSubscriber());

        // JS registered: get the initialization configuration data.
        registerJsPlugin(new ConfigDataJSPlugin());
    }

    /**
     * Called from OnLaunchHandler once the page has launched; passes each group of bridge action
     * names to notifySubscribed, one call per group.
     */
    public final void unregisterJsActions() {
        BusManager.getDefault().notifySubscribed(new String[]{"reportAnalytics"});

        BusManager.getDefault().notifySubscribed(new String[]{"getRemoteText"});
        BusManager.getDefault().notifySubscribed(new String[]{"getOption"});

        BusManager.getDefault().notifySubscribed(new String[]{"httpRequest"});
        BusManager.getDefault().notifySubscribed(new String[]{"setGlobalData", "getGlobalData", "clearGlobalData"});
        BusManager.getDefault().notifySubscribed(new String[]{"popupWindow"});

        BusManager.getDefault().notifySubscribed(new String[]{"onRedirect"});

        BusManager.getDefault().notifySubscribed(new String[]{"sendMuitiAppEventToSdk"});
        BusManager.getDefault().notifySubscribed(new String[]{"onDestroy"});
        BusManager.getDefault().notifySubscribed(new String[]{"onEventCallback"});

        BusManager.getDefault().notifySubscribed(new String[]{"showLoading", "dismissLoading"});

        BusManager.getDefault().notifySubscribed(new String[]{"showCommonDialog"});

        BusManager.getDefault().notifySubscribed(new String[]{"saveStringResourceCache", "getStringResourceCache", "removeStringResourceCache"});

        BusManager.getDefault().notifySubscribed(new String[]{"preloadApp", "manifestOfflineApp"});
        BusManager.getDefault().notifySubscribed(new String[]{"showPermissionDialog"});
        BusManager.getDefault().notifySubscribed(new String[]{"getRemoteConfig", "getPaymentSessionData", "getMerchantConfiguration"});
    }

    /**
     * Submits the payment natively and routes the result: paymentHandler takes it when its
     * canHandle accepts, otherwise onSubmitResult hands it to the page.
     */
    public final void startPayment(final Activity activity, final SessionConfig sessionData) {
        JSONObject extendInfo = new JSONObject();
        try {
            // Query mode sends an empty extendInfo; otherwise signAgreement is copied from the
            // payment info, and an exception there is reported while the submit still goes ahead.
            if (sessionData.isQueryMode()) ;
            else {
                extendInfo.put("signAgreement", sessionData.getPaymentInfo().getAgreement().getSignAgreement());
            }
        } catch (Exception e) {
            MonitorReporter.reportException(LOG_TAG, e);
        }
        // Submit the request and receive the callback after processing.
        RequestManager.getInstance().submitPayment(activity, sessionData, CallbackChecker.getRequestConfig(config), extendInfo, new JSONObject(), new ResultCallback<PayResult>() {
            @Override
            public void callback(PayResult result) {
                // Let the payment handler process the result when it accepts it.
                if (paymentHandler != null && paymentHandler.canHandle(result)) {
                    com.alipay.ams.component.tracker.EventTracker.create("a3753.b101271.c388193.d512438").send();
                    // Loading and the timeout end here, since this result is handled natively
                    // rather than by the page.
                    CheckoutBase.this.hideLoading("SubmitPay");
                    CheckoutBase.this.cancelTimeout();
                    paymentHandler.handle(activity, result, new PaymentResultHandler.ResultCallback() {
                        @Override
                        public void onError(String resultCode, String resultMessage) {
                            // log message
                            MonitorReporter.reportError(LOG_TAG + "#handlePayment#CN ", resultMessage);

                            com.alipay.ams.component.tracker.EventTracker.create("a3753.b101271.c388193.d513172").put("resultMessage", resultMessage).send();
                            CallbackUtils.reportEventCallbackDefault(config, resultCode, resultMessage, null);
                        }

                        @Override
                        public void onRedirect(String resultCode, String resultMessage) {
                            com.alipay.ams.component.tracker.EventTracker.create("a3753.b101271.c388193.d512436").put("resultCode", resultCode).send();
                            CallbackUtils.reportEventCallbackDefault(config, resultCode, resultMessage, null);
                            // A redirect result is reported to the host and then ends the checkout
                            // through handleRedirect.
                            handleRedirect();
                        }
                    });
                    return;
                }
                // Results that paymentHandler does not accept go to the page through sessionState.
                onSubmitResult(activity, result);
            }
        });
    }

    /**
     * Caches the submit result in sessionState; it is rendered now only if onLaunch has enabled
     * the state, else onSessionReady receives it with submitReady set.
     */
    public final void onSubmitResult(Activity activity, PayResult result) {
        sessionState.submitReady = true;
        sessionState.submitResult = result != null ? result.getData() : null;
        if (sessionState.enabled) {
            renderComponent(activity, sessionData, "submitPay");
        } else {
            AlipayLog.debug(LOG_TAG, "cache data wait launch to send");
        }
    }

    /**
     * Registers the declareCheckoutInfo, setAllowRetention and pending-event handlers on
     * checkoutBridge.
     */
    public final void registerEvents(Activity activity) {
        // Register checkout info and retain capability callback.
        registerCheckoutInfoHandler(activity);

        registerRetentionHandler();
        BridgeBusUtils.registerEventHandler(checkoutBridge, pendingEventHolder);
    }

    /**
     * Ends the checkout after a redirect. destroy clears the bus and marks the instance
     * destroyed.
     */
    public final void handleRedirect() {
        hideLoading("redirect");
        // Close the checkout page.
        destroy("onRedirect");
        // Cancel the timeout.
        cancelTimeout();
        // If pay embedded, clear views.
        if (isDropIn()) {
            // isDropIn still reads displayConfig after destroy, so the host container is emptied
            // as well.
            clearDropInView("redirect");
        }
    }

    /**
     * Wires the page-driven events for one session: onLaunch, showPopup, dismissLoading,
     * openSecurityBrowser and CheckoutEventHandler, plus log flushing on pause and resume and the
     * optional web monitor.
     */
    public final void registerEventListeners(final Activity activity, final SessionConfig sessionData, final String checkoutUrl) {
        // Handle the onLaunch event.
        BridgeBusUtils.registerEventHandler(checkoutBridge, new OnLaunchHandler(this, activity, sessionData, checkoutUrl));

        // Handle the showPopup event.
        BridgeBusUtils.registerEventHandler(checkoutBridge, new BridgeBus.BridgeEventHandler() {
            @Override
            public String getEventName() {
                return "showPopup";
            }

            @Override
            public boolean handleEvent(BridgeBus.BridgeEvent event) {
                MonitorReporter.reportLog(LOG_TAG, "showPopup");

                // showPopup is honoured once per session; a repeat is logged and rejected.
                if (!loadingGuard.registerKey("showPopup")) {
                    AlipayLog.error(LOG_TAG, "Event: showPopup already consumed");
                    return false;
                }
                // A drop-in page is already in the host container, so there is no popup to open.
                if (isDropIn()) {
                    // No Popup mode
                    return false;
                }

                // The page is ready to show, so the loading timeout stops and the shadow loading
                // over the pre-rendered view is removed before the popup opens.
                cancelTimeout();
                hideLoading("showPopup");

                JSONObject data = event.getContextData();
                String mode;
                try {
                    // A missing mode falls back to "normal"; only "fullscreen_transparent" changes
                    // the window in openPopupWebView.
                    mode = data.getString("mode");
                } catch (JSONException e) {
                    MonitorReporter.reportException(LOG_TAG, e);
                    mode = "normal";
                }
                // show true moves the pre-rendered page into a real popup window.
                openPopupWebView(activity, checkoutUrl, true, mode);

                // Handle the window Close event.
                JSBridge.getInstance().subscribe("EVENT_POPUP_CLOSE_BUTTON_CLICK", new EventHandler() {
                    @Override
                    public boolean handle(String eventName, String eventMsg, JSONObject eventData) {

                        com.alipay.ams.component.tracker.EventTracker.create("a3753.b101271.c388193.d512445").send();
                        Activity currentActivity = null;
                        // The retention dialog needs an activity, which is looked up from the web
                        // view's context.
                        if (checkoutBridge.getWebView().getContext() != null) {
                            currentActivity = AppContext.getActivity(checkoutBridge.getWebView().getContext());
                        }

                        // The retention dialog is offered only when close-dialog data exists,
                        // retention is allowed, no dialog has been shown and an activity was
                        // found; otherwise the held pending event is reported and false is
                        // returned.
                        if (null != RetentionManager.getInstance().getCloseDialogData() && RetentionManager.getInstance().isAllowRetention() && !RetentionManager.getInstance().isDialogShown() && currentActivity != null) {
                            try {
                                // The key blocks a second dialog from a repeated click; both
                                // buttons remove it, so a later close can show the dialog again.
                                if (!loadingGuard.registerKey("EVENT_POPUP_CLOSE_BUTTON_CLICK")) {
                                    MonitorReporter.reportError("EVENT_POPUP_CLOSE_BUTTON_CLICK", "already consumed");
                                    return true;
                                }
                                Activity finalCurrentActivity = currentActivity;
                                RetentionManager.getInstance().showRetentionDialog(finalCurrentActivity, new ConfirmDialog.ButtonListener() {
                                    @Override
                                    public void onCancel() {
                                        com.alipay.ams.component.tracker.EventTracker.create("a3753.b101271.c388193.d512432").send();
                                        loadingGuard.removeKey("EVENT_POPUP_CLOSE_BUTTON_CLICK");
                                    }

                                    @Override
                                    public void onConfirm() {
                                        // Confirming the close reports any held event, closes the
                                        // popup and destroys the checkout.
                                        CheckoutBase.this.reportPendingEvent();
                                        com.alipay.ams.component.tracker.EventTracker.create("a3753.b101271.c388217.d512460").send();
                                        loadingGuard.removeKey("EVENT_POPUP_CLOSE_BUTTON_CLICK");
                                        JSBridge.getInstance().closePopup();
                                        CheckoutBase.this.destroy(" close-but-click");
                                    }
                                });
                                return true;
                            } catch (Exception e) {
                                AlipayLog.debug(LOG_TAG, "AMSCheckoutBase.getRenderComponentData error: " + e.getMessage());
                                MonitorReporter.reportException("getRenderComponentData", e);
                            }
                            // An exception while showing the dialog is logged and the click
                            // returns false.
                            return false;
                        } else {
                            CheckoutBase.this.reportPendingEvent();
                            return false;
                        }
                    }
                });
                return true;
            }
        });

        // Handle the dismissLoading event.
        BridgeBusUtils.registerEventHandler(checkoutBridge, new BridgeBus.BridgeEventHandler() {
            @Override
            public String getEventName() {
                return "dismissLoading";
            }

            @Override
            public boolean handleEvent(BridgeBus.BridgeEvent event) {
                AlipayLog.info(LOG_TAG, "Event: dismissLoading");
                // Hides loading for the page; hideLoading still consults loadingGuard first.
                hideLoading("dismiss-event");
                return true;
            }
        });

        // Handle the openSecurityBrowser event.
        BridgeBusUtils.registerEventHandler(checkoutBridge, new BridgeBus.BridgeEventHandler() {
            @Override
            public String getEventName() {
                return "openSecurityBrowser";
            }

            @Override
            public boolean handleEvent(BridgeBus.BridgeEvent event) {
                if (event.getContextData() != null) {
                    JSONObject data = event.getContextData();
                    MonitorReporter.reportLogWithParams(LOG_TAG, "openSecurityBrowser", data.toString());
                    String redirectUrl = data.optString("redirectUrl");
                    final String pageRedirectUrl = data.optString("pageRedirectUrl");
                    // If the secure browser opens, the next resume is taken as the return from it.
                    if (BrowserUtils.openSafeBrowser(activity, redirectUrl)) {
                        // One-shot: the handler unsubscribes itself, opens pageRedirectUrl, closes
                        // the popup and flushes logs.
                        JSBridge.getInstance().subscribe("EVENT_ON_ONRESUME", new EventHandler() {
                            @Override
                            public boolean handle(String previousEventName, String nextEventName, JSONObject currentMessage) {
                                // remove subscriber
                                JSBridge.getInstance().unsubscribe("EVENT_ON_ONRESUME");
                                MonitorReporter.reportLogWithParams(LOG_TAG, "openPaymentMethod", pageRedirectUrl);
                                BrowserUtils.openSchemeUrlDefault(activity, "", pageRedirectUrl, false);
                                // close pop-up
                                JSBridge.getInstance().closePopup();
                                // end of log recording
                                LogLiteManager.getInstance().flushLogs("EVENT_ON_ONRESUME");
                                return true;
                            }
                        });
                    } else {
                        // Report the missing browser dependency.
                        CallbackUtils.reportEventCallbackDefault(config, "SDK_INTEGRATION_ERROR", "miss safe browser dependent packages: androidx.browser:browser", null);
                    }
                }

                // The event is reported as not handled whether or not the browser opened.
                return false;
            }
        });

        // CheckoutEventHandler receives this instance so it can act on the checkout.
        BridgeBusUtils.registerEventHandler(checkoutBridge, new CheckoutEventHandler(this));

        EventHandler flushLogsHandler = new EventHandler() {
            @Override
            public boolean handle(String previousEventName, String nextEventName, JSONObject currentMessage) {
                LogLiteManager.getInstance().flushLogs(nextEventName);
                return true;
            }
        };
        // Logs are flushed with the lifecycle event name whenever the host activity pauses or
        // resumes.
        JSBridge.getInstance().subscribe("EVENT_ON_ONPAUSE", flushLogsHandler);

        JSBridge.getInstance().subscribe("EVENT_ON_ONRESUME", flushLogsHandler);

        try {
            if (MonitorUtils.isWebMonitorEnabled(config.getProductScene())) {
                // Any earlier web-monitor subscriber is removed first, so each session subscribes
                // a fresh WebMonitorEventCallback.
                JSBridge.getInstance().unsubscribe("EVENT_WEB_MONITOR");
                JSBridge.getInstance().subscribe("EVENT_WEB_MONITOR", new WebMonitorEventCallback());
            }
        } catch (Exception e) {
            AlipayLog.warn(LOG_TAG, "initWebEngine", e);
        }
    }

    /**
     * Runs queryAction on a new thread and posts its result to the main thread; the start and end
     * timestamps bracket the request.
     */
    public final void queryData(final Activity activity, final SessionConfig session, final String checkoutUrl, final ResultCallback<String> callback) {
        // Query on a background thread, deliver on the main thread.
        performanceTracker.addTimestamp("sdk_action_query_start");
        TaskUtils.runOnNewThread(new Runnable() {
            @Override
            public void run() {
                String result = RequestManager.getInstance().queryAction(activity, session, checkoutUrl, CallbackChecker.getRequestConfig(config));
                performanceTracker.addTimestamp("sdk_action_query_end");
                TaskUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback skips delivery; the query itself still runs.
                        if (callback != null) {
                            callback.callback(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * The query result reaches the page through QueryResultCallback and QueryResultRunnable.
     */
    public void queryAndRender(final Activity activity, final SessionConfig sessionData, final String checkoutUrl) {
        queryData(activity, sessionData, checkoutUrl, new QueryResultCallback(this, activity, sessionData));
    }

    /**
     * Answers taskId with isValid false and removes both its callback and its timeout, so a second
     * call for the same taskId finds no callback and does nothing.
     */
    public final void sendDefaultValidateResult(String taskId) {
        JSONObject data = new JSONObject();
        try {
            AlipayLog.debug(LOG_TAG, "sendDefaultValidateFieldsResult start, taskId is " + taskId);

            data.put("isValid", false);
            if (null != validateCallbacks && null != validateCallbacks.get(taskId)) {
                validateCallbacks.get(taskId).onJson(data);
                validateCallbacks.remove(taskId);
            }
            Runnable timeout = validateTimeouts.remove(taskId);
            if (timeout != null) {
                TaskUtils.removeCallbacks(timeout);
            }
        } catch (JSONException e) {
            MonitorReporter.reportLog(LOG_TAG, "sendDefaultValidateFieldsResult:" + e);
        }
    }

    /**
     * A new tracker per session; sdk_init and sdk_create_component are stamped at the same moment.
     */
    public final void initPerformanceTracking() {
        performanceTracker = new PerformanceReportService();
        performanceTracker.reset();
        performanceTracker.addInfo("sdk_version", "1.48.0");
        performanceTracker.addTimestamp("sdk_init");
        performanceTracker.addTimestamp("sdk_create_component");
    }

    /**
     * Each call gets its own UUID taskId. Before the first render the page cannot be asked, so the
     * task is answered at once with isValid false; otherwise it is sent to the page with a 15
     * second timeout that answers isValid false if no result comes first.
     */
    public void validateFields(JsonCallback callback) {
        String taskId = UUID.randomUUID().toString();
        validateCallbacks.put(taskId, callback);
        AlipayLog.debug(LOG_TAG, "startValidateFields start, taskId is " + taskId + ", hasSendRenderComponent is " + rendered);
        if (!rendered) {
            sendDefaultValidateResult(taskId);
            return;
        }
        startValidateTimeout(taskId);
        // Bridge sends a validateFields message.
        checkoutBridge.sendEventWithContextId("validateFields", null, taskId);
    }

    /**
     * The runnable is stored before posting, so sendDefaultValidateResult can cancel it by taskId.
     */
    public final void startValidateTimeout(final String taskId) {
        try {
            AlipayLog.debug(LOG_TAG, "startValidateFieldsTimeout start, taskId is " + taskId);
            // The validateFields API has a timeout limit.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    sendDefaultValidateResult(taskId);
                }
            };
            validateTimeouts.put(taskId, runnable);
            TaskUtils.postDelayed(runnable, VALIDATE_TIMEOUT_MS);
        } catch (Exception e) {
            MonitorReporter.reportLog(LOG_TAG, "startValidFieldsTimeout:" + e);
        }
    }

    /**
     * Removes a posted timeout but keeps the runnable for reuse by scheduleTimeout; a null task
     * means no timeout was ever scheduled.
     */
    public void cancelTimeout() {
        Runnable task = this.timeoutTask;
        if (task != null) {
            TaskUtils.removeCallbacks(task);
        }
    }

    /**
     * Copies the current payment session data and merchant init options into configPlugin; a null
     * sessionData or config leaves null there.
     */
    public final void syncConfigData() {
        configPlugin.paymentSessionData = sessionData == null ? null : sessionData.getPaymentSessionData();
        configPlugin.merchantConfiguration = config != null ? config.getInitOptions() : null;
    }

    /**
     * Embeds the checkout page in the host container: existing children are removed, and the web
     * view starts 1 px high and takes the height the page reports.
     */
    public final void openDropInWebView(final Activity activity, final String checkoutUrl, final DisplayConfig displayConfig) {
        MonitorReporter.reportLog(LOG_TAG, "openDropInWebView");
        ViewGroup parentView = displayConfig.getContainer();
        // Without a container the drop-in view is not created; only an error is reported.
        if (parentView == null) {
            MonitorReporter.reportError("null_ref", "openDropInWebView parentView is null");
            return;
        }

        final WebView dropInView = JSBridge.getInstance().createView(new EmbeddedRenderer(activity, checkoutUrl), null);
        if (parentView.getChildCount() > 0) {
            parentView.removeAllViews();
        }

        if (dropInView.getParent() == null) {
            // The initial height of 1 px is replaced by the first onSizeChange from the page.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            parentView.addView(dropInView, lp);
        }
        // The placeholder image is added after the web view and removed again by hideLoading.
        if (CallbackChecker.isShowDropInBackground(config)) {
            ImageView imageView = new ImageView(activity);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(com.alipay.ams.component.R.drawable.alipay_bg_dropin);

            parentView.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            dropInBackground = imageView;
        }
        // Binds the bridge to this view so page events reach the handlers registered on
        // checkoutBridge.
        checkoutBridge.setWebView(dropInView);
        BridgeBusUtils.registerEventHandler(checkoutBridge, new SizeChangeHandler() {
            @Override
            public boolean onSizeChange(int height) {
                MonitorReporter.reportLog(LOG_TAG, "onSizeChange");
                ViewGroup.LayoutParams lp = dropInView.getLayoutParams();
                // The page reports its height in dp, converted to pixels by DeviceInfoUtil.dpToPx
                // before the layout is updated.
                lp.height = DeviceInfoUtil.dpToPx(activity, height);
                parentView.updateViewLayout(dropInView, lp);
                return false;
            }
        });
    }

    /**
     * Works in two phases. show false pre-renders checkoutUrl, starts the web monitor and binds
     * the bridge to the hidden view; show true, from the showPopup event, puts that view into a
     * popup and then clears webPreRenderItem.
     */
    public final void openPopupWebView(Activity activity, String checkoutUrl, boolean show, String popupMode) {
        MonitorReporter.reportLogWithParams(LOG_TAG, "openPopupWebView", "showWebApp: " + show);
        if (!show) {
            performanceTracker.addTimestamp("sdk_popup_start");
            performanceTracker.addTimestamp("sdk_load_url_start");
            this.startWebMonitor(checkoutUrl);
            webPreRenderItem = JSBridge.getInstance().preRender(checkoutUrl);
            currentUrl = checkoutUrl;
            // The checkout's bridge answers the pre-rendered page, as it does the drop-in view.
            checkoutBridge.setWebView(webPreRenderItem.view);

            AlipayLog.info(LOG_TAG, "openPopupWebView mWebPreRenderItem " + webPreRenderItem.hashCode());
        } else {
            // Showing needs a pre-rendered item that is not attached yet; otherwise an error is
            // reported and nothing opens.
            if (webPreRenderItem == null) {
                MonitorReporter.reportError(LOG_TAG, "openPopupWebView WebPreRenderItem is null");
                return;
            }
            if (webPreRenderItem.isAttached()) {
                MonitorReporter.reportError(LOG_TAG, "openPopupWebView WebView has Attached");
                return;
            }

            PopupWindowParams params = new PopupWindowParams(activity, checkoutUrl);

            // Bottom sheet: gravity 1 when the windowGravity option is LANDSCAPE_CENTER, else 2,
            // and half landscape or portrait by the current orientation; the gravity stays unset
            // when config is null.
            if (sessionData.isBottomSheet()) {
                if (config != null) {
                    if ("LANDSCAPE_CENTER".equals(config.getOption("windowGravity"))) {
                        params.windowGravity = 1;
                    } else {
                        params.windowGravity = 2;
                    }
                }
                params.screenOrientation = DeviceInfoUtil.isLandscape(activity) ? ScreenOrientation.LANDSCAPE_HALF
                        : ScreenOrientation.PORTRAIT;
            } else {
                // Not a bottom sheet: simple mode only removes the dim; otherwise the window
                // auto-fits when OrientationChecker allows it, else a landscape device gets
                // PORTRAIT_FULL and a portrait one PORTRAIT.
                if (sessionData.isSimpleMode()) {
                    params.dimAmount = 0.0F;
                } else if (OrientationChecker.shouldAutoFit(activity, sessionData)) {
                    params.screenOrientation = ScreenOrientation.AUTO_FIT_SYSTEM;
                } else {
                    params.screenOrientation = DeviceInfoUtil.isLandscape(activity) ? ScreenOrientation.PORTRAIT_FULL
                            : ScreenOrientation.PORTRAIT;
                }
            }
            // Transparent full screen: see-through background, no rounded corners, window
            // animation or close button, and -1 written to the static
            // H5TransparentBaseActivity.popupHeight. Every other mode gets a white background.
            if (popupMode.equals("fullscreen_transparent")) {
                params.tag = "#00000000";
                H5TransparentBaseActivity.popupHeight = -1.0F;
                params.disableRound = true;
                params.disableWindowAnim = true;
                params.closeButtonHidden = true;
            } else {
                params.tag = "#FFFFFF";
            }

            // Subclass settings come last, so they override the defaults set above.
            applyWindowConfig(sessionData, params);

            JSBridge.getInstance().showPopup(params);

            // Cleared so a second show cannot attach the same view again.
            webPreRenderItem = null;
        }
    }

    /**
     * Starts page monitoring and records PAGE_CREATED only when web monitoring is enabled for the
     * product scene; failures are logged and ignored.
     */
    public final void startWebMonitor(String checkoutUrl) {
        try {
            if (MonitorUtils.isWebMonitorEnabled(config.getProductScene())) {
                PageContext pageContext = new PageContext("singleton", checkoutUrl, checkoutUrl);
                JSBridge.getInstance().startPageMonitor(pageContext);
                PageMonitor.record(com.alipay.ams.component.page.PageEvent.PAGE_CREATED, System.currentTimeMillis(), checkoutUrl, null);
            }
        } catch (Exception e) {
            AlipayLog.warn(LOG_TAG, "handleWebMonitorStart", e);
        }
    }

    /**
     * Puts the render params checkoutHelper uses for this session; merchantId is added only when
     * non-empty.
     */
    public final void setRenderInfo(Activity activity, DisplayConfig displayConfig) {
        checkoutHelper.putParam("displayType", displayConfig.getModeName());
        checkoutHelper.putParam("instanceId", getInstanceId());
        checkoutHelper.putParam("refUrl", activity.getPackageName());
        checkoutHelper.putParam("storageId", AntomCheckout.getDeviceId());

        String merchantId = sessionData.getPaymentInfo() != null ? sessionData.getPaymentInfo().getMerchantId() : null;
        if (!TextUtils.isEmpty(merchantId)) {
            checkoutHelper.putParam("merchantId", merchantId);
        }
    }

    public void renderComponent(Activity activity, SessionConfig sessionData, final String errorName) {
        // No-op after destroy until the next createComponent.
        if (isDestroyed()) {
            return;
        }
        performanceTracker.addTimestamp("sdk_render_component");
        // sessionState combines the session with any cached submit or query result into the render
        // payload.
        final String renderData = sessionState.getRenderComponentData(activity, sessionData, config);
        AlipayLog.info(LOG_TAG, errorName + " => renderData=" + renderData);
        renderComponent("renderComponent", renderData);
        renderComponent("android-sdk-performance", performanceTracker.toJson());
        com.alipay.ams.component.tracker.EventTracker.create("a3753.b101271.c388189.d512354").setEventName("sdk_event_renderComponent")
                .put("errorName", errorName).send();
        // From the first render on, orientation and keyboard changes are forwarded to the page;
        // destroy removes the listener.
        EventDispatcher.getInstance().addListener(orientationListener);
        // Lets validateFields send tasks to the page from now on.
        rendered = true;
    }

    /**
     * The handler receives this instance and the context; it sets retention close-dialog data and
     * the merchant return URL listener.
     */
    public final void registerCheckoutInfoHandler(Context context) {
        BridgeBusUtils.registerEventHandler(checkoutBridge, new DeclareCheckoutInfoHandler(this, context));
    }

    /**
     * Drop-in mode only reports SDK_START_OF_LOADING and arms the timeout; popup mode also
     * overlays the pre-rendered view and shows a fallback dialog when the host does not take the
     * callback.
     */
    public final void showLoading(Context context) {
        MonitorReporter.reportLog(LOG_TAG, "showLoading");

        // Returns here when loadingGuard refuses the showLoading key, so a repeat call in the same
        // session does nothing.
        if (isLoadingAllowed("showLoading")) {
            return;
        }
        if (isDropIn()) {
            AlipayLog.debug(LOG_TAG, "showLoading#Drop-In");
            // Report the start of loading.
            CallbackUtils.tryEventCallback(config, "SDK_START_OF_LOADING", "show loading");
            scheduleTimeout(CallbackChecker.getLoadingTimeout(config));
            return;
        }

        // The shadow dialog is created once and holds the pre-rendered web view; with no
        // pre-rendered item the error is reported but the dialog stays.
        if (shadowLoading == null) {
            shadowLoading = new ShadowLoadingDialog(context);
            shadowLoading.show();
            if (webPreRenderItem != null) {
                shadowLoading.addShadowView(webPreRenderItem.view);
            } else {
                MonitorReporter.reportError("showLoading", "showLoading addShadowView failed");
            }
        } else {
            MonitorReporter.reportLog(LOG_TAG, "showLoading# ShadowLoading not null");
        }

        // Report the start of loading.
        if (!CallbackUtils.tryEventCallback(config, "SDK_START_OF_LOADING", "show loading")) {
            AlipayLog.info(LOG_TAG, "showLoading ");
            // A fallback dialog still showing is kept and the method returns before
            // scheduleTimeout; one no longer showing is dropped and replaced.
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    return;
                } else {
                    loadingDialog = null;
                }
            }
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.show();
            loadingDialog = dialog;
        }
        // Posting again restarts the countdown, so the timeout counts from this call.
        scheduleTimeout(CallbackChecker.getLoadingTimeout(config));
    }

    /**
     * hide Loading view
     */
    public final void hideLoading(String reason) {
        // Mirrors showLoading under its own hideLoading key: drop-in removes the placeholder and
        // reports SDK_END_OF_LOADING, popup mode takes down the shadow and fallback dialogs.
        MonitorReporter.reportLog(LOG_TAG, "hideLoading: " + reason);

        if (isLoadingAllowed("hideLoading")) {
            return;
        }

        if (isDropIn()) {
            AlipayLog.debug(LOG_TAG, "hideLoading#Drop-In");
            // The placeholder is removed only while it is still a child of the host container.
            if (dropInBackground != null
                    && displayConfig != null
                    && dropInBackground.getParent() == displayConfig.getContainer()) {
                displayConfig.getContainer().removeView(dropInBackground);
                dropInBackground = null;
            }
            CallbackUtils.tryEventCallback(
                    config,
                    "SDK_END_OF_LOADING",
                    "dismiss loading"
            );
            return;
        }

        if (shadowLoading != null) {
            // The pre-rendered view is detached before the shadow dialog is dismissed; with no
            // item left the detach is skipped and an error is reported.
            if (webPreRenderItem != null) {
                shadowLoading.removeShadowView(webPreRenderItem.view);
            } else {
                MonitorReporter.reportError("hideLoading", "hideLoading removeShadowView failed");
            }
            if (shadowLoading.isShowing()) {
                shadowLoading.dismiss();
            }
            shadowLoading = null;
        } else {
            MonitorReporter.reportLog(LOG_TAG, "hideLoading# ShadowLoading  null");
        }

        // Report the end of loading.
        if (!CallbackUtils.tryEventCallback(config, "SDK_END_OF_LOADING", "dismiss loading")) {
            // The fallback dialog is dismissed only if the host did not take SDK_END_OF_LOADING.
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                AlipayLog.info(LOG_TAG, "hideLoading " + reason + " " + System.currentTimeMillis());
                loadingDialog = null;
            }
        }
    }

    /**
     * Creates the runnable on first use, then cancels any pending post and posts it again, so
     * repeated calls restart the countdown instead of stacking it.
     */
    public final void scheduleTimeout(int timeout) {
        if (timeoutTask == null) {
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    // When it fires, the host gets SDK_INTERNAL_ERROR, a page timeout is recorded
                    // if a page was pre-rendered, and popup mode destroys the checkout while
                    // drop-in keeps its view.
                    com.alipay.ams.component.tracker.EventTracker.create("a3753.b101271.c388189.d512356").send();
                    CallbackUtils.reportEventCallbackDefault(CheckoutBase.this.config, "SDK_INTERNAL_ERROR", "Web App Timeout", null);
                    if (!TextUtils.isEmpty(currentUrl)) {
                        PageMonitor.record(com.alipay.ams.component.page.PageEvent.PAGE_TIMEOUT, System.currentTimeMillis(), currentUrl, null);
                    }
                    if (!isDropIn()) {
                        CheckoutBase.this.destroy("timeout");
                    }
                }
            };
        }
        cancelTimeout();
        TaskUtils.postDelayed(timeoutTask, timeout);
    }

    /**
     * Runs its teardown once: destroyed is set first, so a later call returns at once until
     * createComponent clears it. The bus is cleared, loading hidden, the timeout cancelled, a
     * drop-in web view and bridge destroyed, the pre-rendered item dropped and the orientation
     * listener removed before the superclass teardown.
     */
    @Override
    public void destroy(String reason) {
        if (isDestroyed()) {
            return;
        }
        destroyed = true;
        BusManager.getDefault().clearAll();
        hideLoading("destroyInstance: " + reason);

        cancelTimeout();
        // Only the drop-in web view is destroyed here; in popup mode the reference is just dropped
        // below.
        if (isDropIn() && checkoutBridge != null) {
            if (checkoutBridge.getWebView() != null) {
                checkoutBridge.getWebView().destroy();
            }
            checkoutBridge.destroy();
        }
        webPreRenderItem = null;
        if (orientationListener != null) {
            EventDispatcher.getInstance().removeListener(orientationListener);
        }

        super.destroy(reason);
    }

    /**
     * Empties the drop-in container without destroying the instance.
     */
    public void handleApiClose() {
        clearDropInView("api");
    }

    /**
     * Sends the event held by pendingEventHolder, if any, to the host; an empty holder sends
     * nothing.
     */
    public final void reportPendingEvent() {
        PendingEventHandler.PendingEvent event = pendingEventHolder.pollPendingEvent();
        if (event != null) {
            CallbackUtils.reportEventCallbackDefault(config, event.getCode(), "", event.getMessage());
        }
    }

    /**
     * Destroy requested by the host, tracked before it runs.
     */
    public void onDestroyEvent() {
        com.alipay.ams.component.tracker.EventTracker.create("a3753.b101271.c388193.d512442").setEventName("sdk_event_apiOnDestroy").send();
        destroy("onDestroy");
    }

    /**
     * Removes the checkout layout.
     */
    public final void clearDropInView(String reason) {
        // success stays false in popup mode or without a container, and the attempt is tracked
        // either way; a null displayConfig is reported instead.
        boolean success = false;
        if (displayConfig != null) {
            if (isDropIn() && displayConfig.getContainer() != null) {
                displayConfig.getContainer().removeAllViews();
                success = true;
            }
            com.alipay.ams.component.tracker.EventTracker.create("a3753.b101271.c388189.d512349").put("reason", reason).put("success", success).send();
        } else {
            MonitorReporter.reportError("null_ref", "ComponentDisplayPayload is null");
        }
    }

    public final boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Returns true when loadingGuard refuses actionName, the case showLoading and hideLoading
     * treat as already handled; with a null guard it returns false.
     */
    public final boolean isLoadingAllowed(String actionName) {
        return loadingGuard != null && !loadingGuard.registerKey(actionName);
    }

    /**
     * Drop-in only when displayConfig is set and its mode is DROP_IN; a null displayConfig means
     * popup.
     */
    public final boolean isDropIn() {
        return displayConfig != null && DisplayMode.DROP_IN == displayConfig.getMode();
    }

    /**
     * Holds the activity and config a subclass factory needs to build a concrete checkout in
     * create.
     */
    public abstract static class CheckoutFactory<T extends AppConfig, R extends CheckoutBase> {
        public T config;

        public Activity activity;

        public CheckoutFactory(Activity activity, T config) {
            this.config = config;
            this.activity = activity;
        }

        public abstract R create();
    }

    /**
     * The page sets whether closing may show the retention dialog; the JSON payload is passed on
     * as a string, and a null payload is reported and left unhandled.
     */
    public final void registerRetentionHandler() {
        BridgeBusUtils.registerEventHandler(checkoutBridge, new BridgeBus.BridgeEventHandler() {
            @Override
            public String getEventName() {
                return "setAllowRetention";
            }

            @Override
            public boolean handleEvent(BridgeBus.BridgeEvent event) {
                AlipayLog.info(LOG_TAG, "Event: setAllowRetention ");

                if (event.getContextData() != null) {
                    RetentionManager.getInstance().setAllowRetention(event.getContextData().toString());
                    return true;
                }
                MonitorReporter.reportError("setAllowRetention", "data is null");
                return false;
            }
        });
    }

    /**
     * JS plugins are registered under the "singleton" key, the same key the preload and security
     * calls use.
     */
    public final void registerJsPlugin(JSPlugin jsPlugin) {
        BusRegistry.registerPlugin("singleton", jsPlugin);
    }

    /**
     * Reports the same SDK version string the constructor puts into the common log params.
     */
    @Override
    public String getSdkVariant() {
        return "1.48.0";
    }
}

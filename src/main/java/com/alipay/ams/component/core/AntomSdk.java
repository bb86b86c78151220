/*
 * Drives one payment SDK instance through a lifecycle kept in state. init creates a random session
 * id, builds the element context and binding, registers and initialises the per-session services
 * in a ServiceRegistry, then initialises the processor for the request's product scene.
 * startBizFlow moves to IN_BIZ_FLOW, validates the session data and picks a processor by scene and
 * payment method. It then routes the processor's flow actions to redirect or render handling.
 * resetBizFlow frees container and plugin resources and goes back to READY, destroy tears down the
 * session's services, and every state move after construction goes through changeState, which
 * reports illegal moves to callbacks instead of throwing.
 */
package com.alipay.ams.component.core;

import config.CallbackChecker;
import config.ConfigLoader;
import config.SessionRegistry;

import app.element.model.ElementBinding;
import app.element.model.ElementContext;
import app.element.model.ElementParams;
import app.element.model.ElementSession;

import app.analytics.AnalyticsService;
import app.analytics.PerformanceReportService;
import app.analytics.RemoteConfigService;
import app.analytics.ServiceRegistry;

import app.bridge3.WebAppVersionResolver;

import app.pay.util.BrightnessUtil;
import app.pay.util.BrowserUtils;
import app.pay.util.CallbackUtils;
import app.pay.util.VersionUtil;

import app.result.AnalyticsTracker;
import app.result.EventResult;
import app.result.ResultError;

import bus.EventBusListener;

import com.alipay.ams.component.framework.foundation.service.security.SecurityService;
import com.alipay.ams.component.enums.DisplayType;
import com.alipay.ams.component.enums.ProductSceneType;
import com.alipay.ams.component.flow.FlowAction;
import com.alipay.ams.component.event.EventCenter;
import com.alipay.ams.component.container2.ContainerService;
import com.alipay.ams.component.tracker.EventTracker;
import com.alipay.plus.webview.kit.log.AlipayLog;

import pay.processor.PaymentProcessor;

import popup.PopupWindowParams;

import request.RequestService;

import monitoring.MonitorReporter;

import cardview.EmbeddedRenderer;

import dispatch.EventDispatcher;

import config.AppConfig;

import webview.plugin.ApiBusManager;

import client.ClientConfig;

import session.SessionConfig;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class AntomSdk {
    public final ClientConfig clientConfig;
    /**
     * Starts at UNINIT; after the constructor it changes only through changeState.
     */
    public SdkState state;
    /**
     * Random UUID assigned in init; it keys the ServiceRegistry, the event trackers and the
     * monitor reports, and it is null before init.
     */
    public String sessionId;
    /**
     * Keys come from buildProcessorKey; registering the same key twice replaces the earlier
     * processor.
     */
    public final Map<String,PaymentProcessor> processors = new HashMap<>();

    public ElementSession flowCallback;
    public AnalyticsTracker sessionData;
    public AppConfig paymentRequest;
    public ElementBinding requestContext;
    public SecurityService securityService;
    public AnalyticsService tracker;
    public ElementContext paymentContext;
    public Context appContext;

    public AntomSdk(ClientConfig clientConfig){
        this.state = SdkState.UNINIT;
        this.clientConfig = clientConfig;
    }

    // Processors are keyed by product scene, optionally followed by "|" and the payment method
    public final String buildProcessorKey(String productScene, String paymentMethod) {
        // For example, scene "A" with method "B" gives "A|B", while a null or empty method gives
        // just "A".
        return (!TextUtils.isEmpty(paymentMethod)) ? productScene + "|" + paymentMethod : productScene;
    }

    public PaymentProcessor findProcessor(String productScene, String payMethod){
        // Tries the exact scene|method key first, then falls back to the scene-only key, so a
        // processor registered without a method acts as the default for its scene; returns null
        // when neither key is present.
        String target = buildProcessorKey(productScene, payMethod);
        if(processors.containsKey(target))
            return processors.get(target);
        else
            return processors.get(productScene);
    }

    public AnalyticsTracker getSessionData() {
        // Created lazily on the first call after sessionId is set; before init this returns null
        // and caches nothing.
        if (sessionData == null && !TextUtils.isEmpty(sessionId)) {
            sessionData = new AnalyticsTracker(sessionId);
        }
        return sessionData;
    }

    public void startBizFlow(final Activity activity, final ElementSession flowCallback){
        // Requires READY; from any other state changeState reports the error and the flow stops
        // before flowCallback is stored.
        if(!changeState(SdkState.IN_BIZ_FLOW))
            return;
        this.flowCallback = flowCallback;
        ElementContext paymentContext = getCurrentContext();
        // Each failure branch below calls resetBizFlow first, so the state is back at READY before
        // the error is reported.
        if (paymentContext == null) {
            resetBizFlow("startBizFlowError");
            CallbackUtils.reportEventCallback(paymentRequest, "SDK_INTERNAL_ERROR", "Failed to create payment component", null, sessionId);
            tracker.logError("a3753.b101271.c388188.d512342","AntomSDKCore_","paymentContext is null!");
            return;
        } else if (paymentContext.getConfig() == null) {
            resetBizFlow("startBizFlowError");
            MonitorReporter.reportErrorForApp(sessionId, "AntomSDKCore_", "startBizFlow configuration is null!");
            return;
        }
        // Both the SDK's own session id and the caller's session id go to SessionConfig.parse; a
        // null or invalid result sends an event callback and also a PARAM_INVALID result callback.
        SessionConfig sessionConfig = SessionConfig.parse(this.sessionId, flowCallback.getSessionId());
        if (sessionConfig == null || !sessionConfig.isValid()) {
            resetBizFlow("startBizFlowError");
            CallbackUtils.reportEventCallback(paymentContext.getConfig(), "SDK_CREATEPAYMENT_PARAMETER_ERROR", "sessionData is invalid", null, sessionId);
            CallbackUtils.tryResultCallback(paymentContext.getConfig(), null, new ResultError("PARAM_INVALID", "SessionData is invalid", ""), sessionId);
            return;
        }
        // The scene and payment method read a few lines below come from
        // paymentContext.getSessionConfig(), which is read only after this fill.
        ElementContext.fill(paymentContext, sessionConfig, flowCallback);
        CallbackChecker.validate(getCurrentContext().getConfig());
        SessionRegistry.register(sessionConfig);
        MonitorReporter.reportLogForApp(sessionId,"createComponentInfo#Configuration", String.valueOf(paymentContext.getConfig()));
        MonitorReporter.reportLogForApp(sessionId,"createComponentInfo#sessionConfig", sessionConfig.getRawData());
        String productScene = paymentContext.getSessionConfig().getProduct().getScene();
        String payMethod = paymentContext.getSessionConfig().getPaymentMethod().getType();
        PaymentProcessor paymentProcessor = findProcessor(productScene, payMethod);
        ElementBinding requestContext=this.requestContext;
        if (paymentProcessor != null) {
            String targetUrl = sessionConfig.getPaymentMethod().getUrl();
            JSONObject targetUrlTemplate = sessionConfig.getPaymentMethod().getUrlConfig().getTemplate();
            // The resolved web-app version is passed to the binding as an event before the
            // services are updated with the context and the processor runs.
            requestContext.handleEvent(WebAppVersionResolver.resolveWebAppVersion(appContext,sessionId,tracker,requestContext,targetUrl,targetUrlTemplate));
            ServiceRegistry.getInstance(sessionId).updateAll(paymentContext);
            // The listener sends REDIRECT actions to handleRedirect and RENDER actions to
            // renderComponent; other action types are ignored.
            paymentProcessor.process(activity, paymentContext, requestContext, new EventBusListener() {
                @Override
                public void onEvent(FlowAction action) {
                    if( action.type == FlowAction.ActionType.REDIRECT){ //redirect
                        handleRedirect(action);
                    }else if( action.type == FlowAction.ActionType.RENDER){ //render
                        renderComponent(activity, action);
                    }
                }

                @Override
                public void onRegister(ElementParams callbackParams) {
                    String result = callbackParams.code;
                    String message =  callbackParams.message;
                    // A fatal callback resets the flow to READY before its code and message are
                    // reported, while a non-fatal one is only reported.
                    if(callbackParams.fatal)
                        resetBizFlow("BizFlowOnFailure");
                    CallbackUtils.reportEventCallback(AntomSdk.this.paymentContext.getConfig(), result, message, null, sessionId);
                }
            });

        } else {
            // No processor under either key: reset, log the scene and method, and report through
            // the request's service callback.
            resetBizFlow("startBizFlowError");
            MonitorReporter.reportErrorForApp(sessionId, "AntomSDKCore_", String.format("Processor with productScene=%s and paymentMethod=%s is not found!", productScene, payMethod));
            paymentRequest.getServiceCallback().onServiceResult("SDK_CREATEPAYMENT_PARAMETER_ERROR", new EventResult("processor cannot found", null));
        }
    }

    public final void initProcessor(Context context, AppConfig paymentRequest){
        // Looks up only the scene-only key, so a processor registered solely under scene|method is
        // not initialised here.
        PaymentProcessor processor = processors.get(paymentRequest.getProductScene());
        if(processor!=null) {
            processor.init(context, paymentRequest, sessionId, requestContext);
        }
        else{
            MonitorReporter.reportErrorForApp(sessionId, "AntomSDKCore_", "ProductProcessor is null!");
            paymentRequest.getServiceCallback().onServiceResult("SDK_CREATEPAYMENT_PARAMETER_ERROR", new EventResult("processor cannot found", null));
        }
    }

    public final void renderComponent(final Activity activity, FlowAction flowAction){
        // The payload is cast to RenderPayload. A popup displayType pre-renders popup content, any
        // other value opens the drop-in web view, and loading is shown in both cases.
        FlowAction.RenderPayload payload = (FlowAction.RenderPayload) flowAction.payload;
        ContainerService containerService = ServiceRegistry.getInstance(sessionId).getService(ContainerService.serviceName, ContainerService.class);
        // displayType is compared case-insensitively with the POPUP enum name.
        if (DisplayType.POPUP.toString().equalsIgnoreCase(getCurrentContext().getConfig().getParam("displayType"))) {
            containerService.preRender(((PopupWindowParams)payload.content));
        } else {
            containerService.openDropInWebView(flowCallback.getSessionInfo(), (EmbeddedRenderer)payload.content);
        }
        containerService.showLoading(activity);
    }


    public final void handleRedirect(FlowAction action){
        FlowAction.RedirectPayload redirectData = (FlowAction.RedirectPayload) action.payload;
        // With finishFlow set, the flow returns to READY before the browser is opened.
        if (redirectData.finishFlow) {
            resetBizFlow("Redirect");
        }

        ElementContext paymentContext = getCurrentContext();
        // Falls back to false when there is no context or no session.
        boolean fromFastSdk = paymentContext != null && paymentContext.getSession() != null ? paymentContext.getSession().isFromFastSdk() : false;
        BrowserUtils.RedirectInfo redirectInfo = new BrowserUtils.RedirectInfo(redirectData.normalUrl, redirectData.schemeUrl, redirectData.applinkUrl, redirectData.appIdentifier, redirectData.isNewTask);
        redirectInfo.fromFastSdk = fromFastSdk;
        BrowserUtils.openRedirect(appContext, redirectInfo, sessionId);
    }

    public PaymentProcessor getCurrentProcessor(){
        // Derives the processor again from the current session config on each call, so it depends
        // on startBizFlow having filled that config.
        return findProcessor(getCurrentContext().getSessionConfig().getProduct().getScene(), getCurrentContext().getSessionConfig().getPaymentMethod().getType());
    }

    public boolean handleUri(Uri uri){
        // Only asks whether the current processor can handle the URI; dispatchUri is the call that
        // hands the URI over.
        return getCurrentProcessor().canHandleUri(uri);
    }

    public void dispatchUri(Uri uri){
        getCurrentProcessor().handleUri(uri);
    }

    public void destroy(String dialogOrigin){
        // The early return means repeated calls send the destroy trackers and tear down the
        // services once.
        if(state==SdkState.DESTROYED)
            return;
        changeState(SdkState.DESTROYED);
        EventTracker.create(sessionId, "a3753.b101271.c388193.d512442")
                .setEventName("sdk_event_apiOnDestroy")
                .send();
        EventTracker.create(sessionId, "a3753.b101271.c388189.d512349")
                .addParam("reason", dialogOrigin)
                .send();
        ServiceRegistry registry = ServiceRegistry.getInstance(sessionId);
        if (registry != null) {
            // Services are destroyed with the same origin string, and then this session's registry
            // entry is removed.
            registry.destroyAll(dialogOrigin);
            ServiceRegistry.unregister(sessionId);
        }
        appContext=null;
    }

    public void registerProcessor(String productScene, String payMethod, PaymentProcessor processor) {
        // Uses the same key format as findProcessor; a null or empty payMethod registers the
        // default for the scene.
        String target = buildProcessorKey(productScene, payMethod);
        processors.put(target, processor);
    }

    public void init(final AppConfig paymentRequest, final Context context){
        // Runs only from UNINIT, so a second call is rejected and one instance gets one session
        // id.
        if(!changeState(SdkState.INITING))
            return;

        this.sessionId = UUID.randomUUID().toString();
        this.paymentContext = new ElementContext(paymentRequest, sessionId);
        this.appContext=context;
        this.paymentRequest=paymentRequest;
        // ProductSceneType.valueOf throws IllegalArgumentException when the request's product
        // scene is not an enum constant name.
        this.requestContext = new ElementBinding(ProductSceneType.valueOf(paymentRequest.getProductScene()),clientConfig.getSdkVersion(),getRegion(),getDeviceId(context));
        VersionUtil.sdkVersion= clientConfig.getSdkVersion();

        // Services are registered in this order and then initAll runs them with the same context,
        // request, session id and binding; SecurityService gets the RemoteConfigService instance
        // registered just before it.
        ServiceRegistry registry = ServiceRegistry.getInstance(sessionId);
        registry.register(new ApiBusManager(this));
        registry.register(new EventCenter());
        registry.register(new RequestService());
        AnalyticsService analyticsService = new AnalyticsService();
        registry.register(tracker = analyticsService);
        RemoteConfigService remoteConfigService = new RemoteConfigService(ConfigLoader.getInstance());
        registry.register(remoteConfigService);
        registry.register(this.securityService = new SecurityService(remoteConfigService));
        registry.register(new PerformanceReportService());
        registry.register(new ContainerService(this));
        registry.initAll(context, paymentRequest, sessionId, requestContext);
        initProcessor(context,paymentRequest);
        // READY is set even when initProcessor found no processor, because that case is only
        // reported.
        changeState(SdkState.READY);

        // Only the pre-init tracker call is guarded, so its failure is reported as an exception
        // instead of escaping init.
        try {
            EventTracker.create(sessionId, "a3753.b101271.c388193.d512421")
                .setEventName("sdk_event_pre_init")
                .send();
        } catch (Exception e) {
            MonitorReporter.reportExceptionForApp(sessionId, "sdk init error", e);
        }
    }

    public final String getRegion(){
        return VersionUtil.sdkVersion;
    }

    public final int getDeviceId(Context ctx) { return BrightnessUtil.getScreenBrightnessPercent(ctx); }

    /**
     * UNINIT is never a target, INITING is allowed only from UNINIT, READY is refused from
     * DESTROYED or UNINIT, IN_BIZ_FLOW is allowed only from READY, and DESTROYED is allowed from
     * anything. The check and the write happen under the instance lock. A refused move returns
     * false and is reported as SDK_STATUS_ERROR and UI_STATE_ERROR, or only logged when
     * paymentRequest is still null.
     */
    public final boolean changeState(SdkState state){
        try{
            synchronized (this) {
                if (state == SdkState.UNINIT)
                    throw new IllegalStateException("The SDK instance cannot change to UNINT status");
                else if (state == SdkState.INITING && this.state != SdkState.UNINIT)
                    throw new IllegalStateException("The SDK instance cannot change to INITING status");
                else if (state == SdkState.READY && this.state == SdkState.DESTROYED)
                    throw new IllegalStateException("The SDK instance has destroyed");
                else if (state == SdkState.READY && this.state == SdkState.UNINIT)
                    throw new IllegalStateException("The SDK instance hasn't inited");
                else if (state == SdkState.IN_BIZ_FLOW && this.state != SdkState.READY )
                    throw new IllegalStateException("You just call `create/mountComponent` when it is still in previous payment flow");
                this.state = state;
            }
            AlipayLog.debug("AntomSDKCore_", "instance:" + sessionId + " | " + "changeState: " + this.state);
            return true;
        }catch (IllegalStateException ex){
            if(paymentRequest!=null && paymentRequest.getServiceCallback()!=null)
                paymentRequest.getServiceCallback().onServiceResult("SDK_STATUS_ERROR", EventResult.create(ex.getMessage(),""));
            if(paymentRequest!=null)
                CallbackUtils.tryResultCallback(paymentRequest, null, new ResultError("UI_STATE_ERROR", ex.getMessage(), ""), sessionId);
            else
                AlipayLog.debug("AntomSDKCore_", "instance:" + sessionId + " | " + "SDK_STATUS_ERROR: " + ex.getMessage());
            return false;
        }
    }

    public ElementContext getCurrentContext() {
        return paymentContext;
    }

    public void resetBizFlow(String dialogOrigin) {
        // Releases the container's resources and orientation listener and unregisters the API
        // plugins when those services exist, then asks for READY, which changeState refuses after
        // destroy.
        ContainerService containerService = ServiceRegistry.getInstance(sessionId).getService(ContainerService.serviceName,ContainerService.class);
        if (containerService != null) {
            containerService.releaseResources(dialogOrigin);
            EventDispatcher.getInstance().removeListener(containerService.orientationListener);
        }
        ApiBusManager apiBusManager = ServiceRegistry.getInstance(sessionId).getService(ApiBusManager.TAG, ApiBusManager.class);
        if (apiBusManager != null) {
            apiBusManager.unregisterPlugins();
        }
        EventTracker.create(sessionId, "a3753.b101271.c388193.d538543").addParam("reason", dialogOrigin).send();
        changeState(SdkState.READY);
    }

    public enum SdkState{
        UNINIT,
        INITING,
        READY,
        IN_BIZ_FLOW,
        DESTROYED
    }
}

/*
 * Runs one cashier payment for the plugin host. initOnce looks up shared services for the trade
 * id. load then takes one of two paths: it sends a redirect action or a signed-agreement view
 * straight to the result callback, or it starts parallel work and emits a render popup. On the
 * parallel path, a MultiCallbackMerger collects the submit result, an optional session query and
 * the page's onLaunch event, and renderComponent turns them into popup parameters posted on the
 * event center. A submit response that the PaymentResultHandler recognises goes to that handler
 * instead, and its error and redirect callbacks reset the SDK flow.
 */
package app.cashier;

import java.util.Map;
import android.app.Activity;
import android.content.Context;

import app.analytics.AnalyticsService;
import app.analytics.PerformanceReportService;
import app.analytics.RemoteConfigService;
import app.analytics.ServiceRegistry;
import app.bridge3.AnalyticsParams;
import app.bridge3.MultiCallbackMerger;
import app.cashier.CashierProcessor.QueryResult;
import app.cashier.CashierProcessor.SubmitResult;
import app.element.model.ElementBinding;
import app.element.model.ElementContext;
import app.plugin.AbstractPlugin;
import app.preload.ProductPreloader;
import app.pay.util.CallbackUtils;
import app.pay.util.DeviceInfoUtil;
import bridge.BridgeCallback;
import bus.EventBusListener;
import callback.Callback2;
import com.alipay.ams.component.core.AntomSdk;
import com.alipay.ams.component.flow.FlowAction;
import com.alipay.ams.component.event.EventCenter;
import com.alipay.ams.component.container2.ContainerService;
import com.alipay.ams.component.payment.PaymentResultHandler;
import com.alipay.ams.component.screen.ScreenOrientation;
import com.alipay.ams.component.tracker.EventTracker;
import session.SessionConfig;
import http.HttpResponse;
import monitoring.MonitorReporter;
import app.pay.model.PayResult;
import popup.PopupWindowParams;
import request.RequestService;
import dispatch.EventDispatcher;
import config.AppConfig;
import webview.plugin.ApiBusManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AlipayCnPaymentProcessor extends AbstractPlugin {
    public static final String LOG_TAG = "EasyPayAlipayCnProcessor";
    /**
     * Set by load and read by createRenderComponent, submitPayment and the render path, so none of
     * them may run before load.
     */
    public ElementContext payRequest;

    /**
     * SDK given at construction; the payment handler's error and redirect callbacks call
     * resetBizFlow on it.
     */
    public AntomSdk listener;
    public Context context;
    /**
     * Receives every FlowAction this processor emits, including the fallback render sent when a
     * submit returns no response.
     */
    public EventBusListener resultCallback;

    /**
     * Created fresh in each load, so a second load replaces the previous handler.
     */
    public PaymentResultHandler paymentGateway;
    public ContainerService payManager;
    public RequestService requestService;
    public PerformanceReportService performanceMonitor;
    public EventCenter eventCenter;
    /**
     * Holds initOnce's notifyUrl argument; it keys the registry lookup, tracking events and error
     * reports.
     */
    public String tradeId;
    public ElementBinding componentListener;
    public AnalyticsService serviceLocator;

    public AlipayCnPaymentProcessor(AntomSdk listener) {
        this.listener = listener;
    }

    @Override
    public void initOnce(
            Context context,
            AppConfig appConfig,
            String notifyUrl,
            ElementBinding componentListener
    ) {
        this.tradeId = notifyUrl;
        this.context = context;
        // The registry is fetched by the same id that is stored in tradeId, so every service below
        // belongs to that id.
        ServiceRegistry mybatisManager = ServiceRegistry.getInstance(notifyUrl);
        this.componentListener = componentListener;
        ApiBusManager apiBusManager = mybatisManager.getService(ApiBusManager.TAG, ApiBusManager.class);
        this.serviceLocator = mybatisManager.getService(AnalyticsService.TAG, AnalyticsService.class);
        this.eventCenter = mybatisManager.getService("EventCenter", EventCenter.class);
        this.payManager = mybatisManager.getService(ContainerService.serviceName, ContainerService.class);
        this.requestService = mybatisManager.getService("RequestService", RequestService.class);
        RemoteConfigService remoteConfigService = mybatisManager.getService(RemoteConfigService.TAG, RemoteConfigService.class);
        this.performanceMonitor = mybatisManager.getService(PerformanceReportService.TAG, PerformanceReportService.class);
        // With an EASY_PAY scene already preloaded, the preload check and session start are
        // skipped, but the service fields above are already set, which load and rendering rely on.
        if (ProductPreloader.hasScene("EASY_PAY")) {
            return;
        }
        payManager.checkPreLoadTask();
        this.requestService.startSession();

    }

    @Override
    public void load(Context context, ElementContext componentContext, EventBusListener resultCallback) {
        // Both fields must be set before startPaymentTasks, because its anonymous callbacks read
        // them through the static accessors.
        this.payRequest = componentContext;
        this.resultCallback = resultCallback;
        this.paymentGateway = new PaymentResultHandler();

        SessionConfig sessionConfig = payRequest.getSession();
        // Fast checkout overrides redirect mode: when it is set, the task-and-popup path runs even
        // if the session asks for a redirect.
        final boolean fastCheckout = sessionConfig.isFastCheckout();

        CashierProcessor.reportCreateEvent(componentContext, "");
        // Redirect path: a signed agreement renders the payment URL and shows the popup after a
        // delay, while an unsigned one gets a REDIRECT action with auth info. Neither branch
        // starts a submit or query task.
        if (sessionConfig.isRedirectMode() && !fastCheckout) {
            if (CashierProcessor.isSignAgreementValid(componentContext)) {
                // 已签约 flow
                String payParam = CashierProcessor.buildPaymentUrl(context, componentContext);
                FlowAction component = CashierProcessor.createRenderView(context, componentContext, payParam, true);
                resultCallback.onEvent(component);
                CashierProcessor.showPopupDelayed(payManager, component);
            } else {
                // 未签约 flow
                FlowAction.RedirectPayload redirectPayload = CashierProcessor.buildAuthInfo(sessionConfig);
                resultCallback.onEvent(new FlowAction(FlowAction.ActionType.REDIRECT, redirectPayload));
            }
            return;
        }

        // Tasks start before the render action is emitted, so the onLaunch listener is already
        // registered when the popup goes out.
        startPaymentTasks();
        FlowAction component = createRenderComponent(FlowAction.ActionType.RENDER);
        resultCallback.onEvent(component);
    }

    public final FlowAction createRenderComponent(FlowAction.ActionType event) {
        FlowAction.RenderPayload popupCmdModel = new FlowAction.RenderPayload();
        // this.context is cast to Activity, so initOnce must have received an Activity or this
        // throws ClassCastException.
        popupCmdModel.content = new PopupWindowParams((Activity) this.context, getCashierUrl());
        // A LANDSCAPE_CENTER windowGravity selects 1, and any other or missing value selects 2.
        // With no config at all, the field keeps its default.
        if (payRequest.getConfig() != null) {
            if ("LANDSCAPE_CENTER".equals(payRequest.getConfig().getValue("windowGravity"))) {
                ((PopupWindowParams) popupCmdModel.content).windowGravity = 1;
            } else {
                ((PopupWindowParams) popupCmdModel.content).windowGravity = 2;
            }
        }
        // Orientation follows the device, not the config: landscape gives LANDSCAPE_HALF, and
        // anything else gives PORTRAIT.
        popupCmdModel.content.screenOrientation = DeviceInfoUtil.isLandscape(context)
                ? ScreenOrientation.LANDSCAPE_HALF : ScreenOrientation.PORTRAIT;

        return new FlowAction(event, popupCmdModel);
    }

    // 将查询与提交结果组装为弹窗参数并通知页面渲染
    public final void renderComponent(QueryResult paySessionQueryResponse, SubmitResult requestSubmitPayResult) {
        // The query result is null when no security check ran, and the submit result may wrap null
        // JSON after an empty response. Any exception is reported here rather than rethrown, so
        // the merger callback never sees it.
        try {
            Map<String, String> sdkInfo = serviceLocator.copyParams();
            JSONObject popupParams = CashierProcessor.buildPopupParams(context, payRequest, requestSubmitPayResult, paySessionQueryResponse, sdkInfo);
            performanceMonitor.addTimestamp("sdk_render_component");
            eventCenter.post("renderComponent", popupParams.toString());
            eventCenter.post("android-sdk-performance", performanceMonitor.toJson());
            EventTracker.create(tradeId, "a3753.b101271.c388189.d512354").addParam("processor", "EasyPayAlipayCnProcessor").send();
            EventDispatcher.getInstance().dispatch(payManager.orientationListener);
        } catch (Exception e) {
            MonitorReporter.reportExceptionForApp(tradeId, LOG_TAG, e);
        }
    }

    /**
     * Reports to the merger under submitPayTaskId on every path except the one where the
     * PaymentResultHandler takes over.
     */
    public final void submitPayment(MultiCallbackMerger multiTaskExecutor, final PayOptions payOptions) {
        // Fast checkout always shows loading. Otherwise loading shows unless the session hides it:
        // not fast with loading hidden gives showLoading false.
        if (!payRequest.getSession().isFastCheckout()) {
            payOptions.showLoading = !payRequest.getSession().isLoadingHidden();
        } else {
            payOptions.showLoading = true;
        }
        CashierProcessor.submitPayment(this.context, payRequest, tradeId, payOptions, new Callback2<SubmitResult>() {
            @Override
            public void onError(Exception exception) {
                super.onError(exception);
                // The error is recorded under the same id the merger was built with, so the merger
                // can end the task set on it.
                multiTaskExecutor.putError("submitPayTaskId", exception);
            }

            @Override
            public void callback(SubmitResult submitResponse) {
                // No response: a plain render action is emitted and a SubmitResult with null JSON
                // and the current showLoading is reported, so the submit task still completes.
                if (submitResponse == null) {
                    FlowAction renderComponent = createComponentFor(AlipayCnPaymentProcessor.this, FlowAction.ActionType.RENDER);
                    getResultCallback(AlipayCnPaymentProcessor.this).onEvent(renderComponent);
                    multiTaskExecutor.putResult("submitPayTaskId", new SubmitResult(null, payOptions.showLoading));
                    return;
                }
                // The submit JSON is wrapped in a synthetic 200 response with empty headers, so
                // the PaymentResultHandler can inspect it as a PayResult.
                PayResult result = new PayResult(new HttpResponse(
                        200,
                        new HashMap<>(),
                        submitResponse.submitResult.toString()));
                // If there is no handler, or it does not recognise the response, the response goes
                // to the merger unchanged and the normal popup render follows.
                if (getPaymentGateway(AlipayCnPaymentProcessor.this) == null
                        || !getPaymentGateway(AlipayCnPaymentProcessor.this).canHandle(result)) {
                    multiTaskExecutor.putResult("submitPayTaskId", submitResponse);
                    return;
                }
                // Handler path: loading for SubmitPay is hidden and the container timeout is
                // cancelled before hand-off. Nothing is put under submitPayTaskId here, because
                // the outcome travels through the handler callbacks.
                EventTracker.create(getTradeId(AlipayCnPaymentProcessor.this), "a3753.b101271.c388193.d512438").send();
                getPayManager(AlipayCnPaymentProcessor.this).hideLoading("SubmitPay");
                getPayManager(AlipayCnPaymentProcessor.this).cancelTimeout();
                getPaymentGateway(AlipayCnPaymentProcessor.this).handle(getContext(AlipayCnPaymentProcessor.this), result, new PaymentResultHandler.ResultCallback() {
                    @Override
                    public void onError(String resultCode, String resultMessage) {
                        MonitorReporter.reportErrorForApp(getTradeId(AlipayCnPaymentProcessor.this),
                                "EasyPayAlipayCnProcessor#handlePayment#CN ", resultMessage);
                        EventTracker.create(getTradeId(AlipayCnPaymentProcessor.this),
                                "a3753.b101271.c388193.d513172").addParam(
                                "resultMessage", resultMessage).send();
                        // The handler's own result code is passed to resetBizFlow, whereas the
                        // redirect callback always passes "redirect".
                        getListener(AlipayCnPaymentProcessor.this).resetBizFlow(resultCode);
                        CallbackUtils.reportEventCallback(getPayRequest(AlipayCnPaymentProcessor.this).getConfig(), resultCode, resultMessage, null, getTradeId(AlipayCnPaymentProcessor.this));
                    }

                    @Override
                    public void onRedirect(String resultCode, String resultMessage) {
                        EventTracker.create(getTradeId(AlipayCnPaymentProcessor.this),
                                "a3753.b101271.c388193.d512436").addParam("resultCode",
                                resultCode).send();
                        getListener(AlipayCnPaymentProcessor.this).resetBizFlow("redirect");
                        CallbackUtils.reportEventCallback(getPayRequest(AlipayCnPaymentProcessor.this).getConfig(), resultCode, resultMessage,
                                null,
                                getTradeId(AlipayCnPaymentProcessor.this));
                    }
                });
            }
        });
    }

    public final void startPaymentTasks() {
        // waitWebLaunchTask and submitPayTaskId are always listed, and actionQueryTaskId only when
        // a security check is needed. These ids must match those used with putResult, putError and
        // the map lookups below.
        ArrayList<String> taskIds = new ArrayList<>();
        final PayOptions payOptions = new PayOptions();
        // The risk flag goes into the shared options before either task starts, since the query
        // and submit both receive this object.
        CashierProcessor.resolveRiskFlag(payOptions, payRequest.getSession());

        taskIds.add("waitWebLaunchTask");
        taskIds.add("submitPayTaskId");
        boolean isNeedSecurityCheck = CashierProcessor.isSecurityCheckNeeded(payRequest);

        if(isNeedSecurityCheck){
            taskIds.add("actionQueryTaskId");
        }

        final MultiCallbackMerger multiTaskExecutor = new MultiCallbackMerger(this.tradeId, taskIds, new MultiCallbackMerger.MergerCallback() {
            @Override
            public void onAllComplete(HashMap<String, Object> taskResults) {
                // A null result map renders nothing. Without a security check, the query result
                // stays null and only the submit result is passed on.
                if (taskResults != null) {
                    QueryResult sessionResult = null;
                    if (isNeedSecurityCheck){
                        sessionResult = (QueryResult)taskResults.get("actionQueryTaskId");
                    }
                    SubmitResult submitResult = (SubmitResult)taskResults.get("submitPayTaskId");
                    dispatchRenderResult(AlipayCnPaymentProcessor.this, sessionResult, submitResult);
                }
            }

            @Override
            public void onTasksHasError(Throwable error) {
                // On any task error the popup still renders, from an empty query and an empty
                // submit result. The true flag sits in the position that submitPayment fills with
                // showLoading.
                dispatchRenderResult(AlipayCnPaymentProcessor.this, new QueryResult(new JSONObject()), new SubmitResult(new JSONObject(), true));
            }
        });
        if(isNeedSecurityCheck){
            CashierProcessor.queryPaymentSessionAsync(this.context, payRequest, "actionQueryTaskId", multiTaskExecutor, payOptions);
        }

        // submitPayment sets showLoading on these same options before submitting, so the query
        // task may have started with the default value.
        submitPayment(multiTaskExecutor, payOptions);

        this.eventCenter.register("onLaunch", new BridgeCallback() {
            @Override
            public void invoke(String data) {
                // The page's onLaunch event completes the third task with the value true.
                multiTaskExecutor.putResult("waitWebLaunchTask", true);
            }
        });
    }

    /**
     * Static accessors used by the anonymous callbacks. Each returns the field as it is, null if
     * initOnce or load has not set it yet.
     */
    public static FlowAction createComponentFor(AlipayCnPaymentProcessor processor, FlowAction.ActionType event) {
        return processor.createRenderComponent(event);
    }

    public static EventBusListener getResultCallback(AlipayCnPaymentProcessor processor) {
        return processor.resultCallback;
    }

    public static PaymentResultHandler getPaymentGateway(AlipayCnPaymentProcessor processor) {
        return processor.paymentGateway;
    }

    public static String getTradeId(AlipayCnPaymentProcessor processor) {
        return processor.tradeId;
    }

    public static ContainerService getPayManager(AlipayCnPaymentProcessor processor) {
        return processor.payManager;
    }

    public static Context getContext(AlipayCnPaymentProcessor processor) {
        return processor.context;
    }

    public static AntomSdk getListener(AlipayCnPaymentProcessor processor) {
        return processor.listener;
    }

    public static ElementContext getPayRequest(AlipayCnPaymentProcessor processor) {
        return processor.payRequest;
    }

    /**
     * Routes merged task results into renderComponent.
     */
    public static void dispatchRenderResult(AlipayCnPaymentProcessor processor, QueryResult sessionResult, SubmitResult submitResult) {
        processor.renderComponent(sessionResult, submitResult);
    }

    public final String getCashierUrl() {
        // Built from the current context, request and binding, so payRequest must already be set
        // by load.
        return AnalyticsParams.buildAnalyticsParams(context, payRequest, componentListener);
    }
}

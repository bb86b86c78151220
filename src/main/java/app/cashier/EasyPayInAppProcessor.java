/*
 * Plugin processor for the in-app easy pay cashier. initOnce resolves services for the id. load
 * either emits a redirect or signed-agreement view, or builds the render popup, starts parallel
 * tasks and then emits the popup. launchPaymentTasks fills the options with forceRender set,
 * starts an optional session query and an async submit, and ties in the page's onLaunch event
 * through a MultiCallbackMerger. The merger's callbacks pass the results to handleRenderResult,
 * which posts popup parameters and a performance snapshot on the event center.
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
import app.pay.util.DeviceInfoUtil;
import app.plugin.AbstractPlugin;
import app.preload.ProductPreloader;
import bridge.BridgeCallback;
import bus.EventBusListener;
import com.alipay.ams.component.framework.foundation.service.security.SecurityService;
import com.alipay.ams.component.flow.FlowAction;
import com.alipay.ams.component.event.EventCenter;
import com.alipay.ams.component.container2.ContainerService;
import com.alipay.ams.component.screen.ScreenOrientation;
import com.alipay.ams.component.tracker.EventTracker;
import session.SessionConfig;
import monitoring.MonitorReporter;
import popup.PopupWindowParams;
import request.RequestService;
import dispatch.EventDispatcher;
import config.AppConfig;
import webview.plugin.ApiBusManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EasyPayInAppProcessor extends AbstractPlugin {
    public static final String LOG_TAG = "EasyPayProcessor";

    /**
     * Set by load and read by every later step. The result callback is not kept, so every action
     * this class emits goes out inside load.
     */
    public ElementContext payRequest;

    public Context context;
    public ContainerService payManager;
    /**
     * Holds initOnce's bizId; it keys the registry, the merger, tracking events and error reports.
     */
    public String tradeId;
    public RequestService requestService;
    public EventCenter eventCenter;
    public PerformanceReportService tracer;
    public AnalyticsService serviceLocator;
    public ElementBinding componentListener;

    @Override
    public void initOnce(
            Context context,
            AppConfig appConfig,
            String bizId,
            ElementBinding componentListener
    ) {
        this.tradeId = bizId;
        this.context = context;
        // Looked up by the same id that is stored in tradeId, so the services below belong to that
        // id.
        ServiceRegistry mybatisManager = ServiceRegistry.getInstance(bizId);
        this.componentListener = componentListener;
        ApiBusManager apiBusManager = mybatisManager.getService(ApiBusManager.TAG, ApiBusManager.class);
        this.payManager = mybatisManager.getService(ContainerService.serviceName, ContainerService.class);
        this.serviceLocator = mybatisManager.getService(AnalyticsService.TAG, AnalyticsService.class);
        RemoteConfigService remoteConfigService = mybatisManager.getService(RemoteConfigService.TAG, RemoteConfigService.class);
        this.eventCenter = mybatisManager.getService("EventCenter", EventCenter.class);
        SecurityService securityService = mybatisManager.getService(SecurityService.TAG, SecurityService.class);

        this.payManager = mybatisManager.getService(ContainerService.serviceName, ContainerService.class);
        this.requestService = mybatisManager.getService("RequestService", RequestService.class);
        RemoteConfigService remoteConfigService1 = mybatisManager.getService(RemoteConfigService.TAG, RemoteConfigService.class);
        this.tracer = mybatisManager.getService(PerformanceReportService.TAG, PerformanceReportService.class);

        // A preloaded EASY_PAY scene skips the preload check and session start; the fields above
        // are still set.
        if (ProductPreloader.hasScene("EASY_PAY")) {
            return;
        }
        payManager.checkPreLoadTask();
        this.requestService.startSession();
    }

    @Override
    public void load(Context context, ElementContext componentContext, EventBusListener resultCallback) {
        this.payRequest = componentContext;
        SessionConfig sessionConfig = payRequest.getSession();
        final boolean fastCheckout = sessionConfig.isFastCheckout();

        CashierProcessor.reportCreateEvent(componentContext, "");
        // Fast checkout sends even a redirect-mode session down the popup path. In redirect mode,
        // a signed agreement renders the payment URL, while an unsigned one emits a REDIRECT
        // action. No task starts on either branch.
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
        } else {
            // Only the popup path registers a preload listener for the session.
            payManager.addPreloadListener(sessionConfig);
            // The action is built first, tasks start next and the action is emitted last, so the
            // onLaunch listener exists before the page goes out.
            FlowAction component = createRenderComponent(getCashierUrl(context));
            launchPaymentTasks();
            resultCallback.onEvent(component);
        }
    }

    public final FlowAction createRenderComponent(String cashierUrl) {
        FlowAction.RenderPayload popupCmdModel = new FlowAction.RenderPayload();
        // Requires the context from initOnce to be an Activity, or the cast throws.
        popupCmdModel.content = new PopupWindowParams((Activity)this.context, cashierUrl);
        // A LANDSCAPE_CENTER windowGravity selects 1, and any other value selects 2. With no
        // config, the field keeps its default.
        if (payRequest.getConfig() != null) {
            if ("LANDSCAPE_CENTER".equals(payRequest.getConfig().getValue("windowGravity"))) {
                ((PopupWindowParams) popupCmdModel.content).windowGravity = 1;
            } else {
                ((PopupWindowParams) popupCmdModel.content).windowGravity = 2;
            }
        }
        popupCmdModel.content.screenOrientation = DeviceInfoUtil.isLandscape(context)
                ? ScreenOrientation.LANDSCAPE_HALF : ScreenOrientation.PORTRAIT;
        return new FlowAction(FlowAction.ActionType.RENDER, popupCmdModel);
    }

    public final void launchPaymentTasks() {
        ArrayList<String> taskIds = new ArrayList<>();
        boolean isNeedSecurityCheck = CashierProcessor.isSecurityCheckNeeded(payRequest);
        // The query id comes first when it is needed. Every id here must match the keys passed to
        // queryPaymentSessionAsync, submitPaymentAsync, putResult and the lookups below.
        if (isNeedSecurityCheck) {
            taskIds.add("actionQueryTask");
        }
        taskIds.add("submitPayTask");
        taskIds.add("waitWebLaunchTask");

        final MultiCallbackMerger multiTaskExecutor = new MultiCallbackMerger(this.tradeId, taskIds, new MultiCallbackMerger.MergerCallback() {
            @Override
            public void onAllComplete(HashMap<String, Object> taskResults) {
                // A null map renders nothing. Without a security check, the query result stays
                // null.
                if (null != taskResults) {
                    QueryResult sessionResult = null;
                    if (isNeedSecurityCheck) {
                        sessionResult = (QueryResult) taskResults.get("actionQueryTask");
                    }
                    SubmitResult submitResult = (SubmitResult) taskResults.get("submitPayTask");
                    handleRenderResult(sessionResult, submitResult);
                }
            }

            @Override
            public void onTasksHasError(Throwable error) {
                // On any task error the popup still renders, from empty JSON, with the submit
                // result's flag set true.
                SubmitResult submitResult = new SubmitResult(new JSONObject(), true);
                QueryResult sessionResult = new QueryResult(new JSONObject());
                handleRenderResult(sessionResult, submitResult);
            }
        });

        final PayOptions payOptions = new PayOptions();
        // Fast checkout always shows loading. Otherwise, a session with loading hidden gives
        // showLoading false.
        if (!payRequest.getSession().isFastCheckout()) {
            payOptions.showLoading = !payRequest.getSession().isLoadingHidden();
        } else {
            payOptions.showLoading = true;
        }
        // Only this processor sets forceRender; the other processors leave it at the default
        // false.
        payOptions.forceRender = true;
        // The options are complete before either task receives them, because both async calls get
        // this same object.
        CashierProcessor.resolveRiskFlag(payOptions, payRequest.getSession());
        if (isNeedSecurityCheck) {
            CashierProcessor.queryPaymentSessionAsync(this.context, payRequest, "actionQueryTask", multiTaskExecutor, payOptions);
        }
        // The submit reports straight to the merger under submitPayTask, without the
        // PaymentResultHandler check the Alipay CN processor applies.
        CashierProcessor.submitPaymentAsync(this.context, payRequest, tradeId, payOptions, "submitPayTask", multiTaskExecutor);
        this.eventCenter.register("onLaunch", new BridgeCallback() {
            @Override
            public void invoke(String data) {
                // The page's onLaunch event completes waitWebLaunchTask with true.
                multiTaskExecutor.putResult("waitWebLaunchTask", true);
            }
        });
    }

    // 将查询与提交结果组装为弹窗参数并通知页面渲染
    public final void handleRenderResult(QueryResult paySessionQueryResponse, SubmitResult requestSubmitPayResult) {
        // The query result is null when no check ran. Any exception while building or posting is
        // reported, not rethrown.
        try {
            Map<String, String> sdkInfo = serviceLocator.copyParams();
            JSONObject jsonObject = CashierProcessor.buildPopupParams(context, payRequest, requestSubmitPayResult, paySessionQueryResponse, sdkInfo);
            tracer.addTimestamp("sdk_render_component");
            eventCenter.post("renderComponent", jsonObject.toString());
            eventCenter.post("android-sdk-performance", tracer.toJson());
            EventTracker.create(tradeId, "a3753.b101271.c388189.d512354").addParam("processor", "EasyPayProcessor").send();
            EventDispatcher.getInstance().dispatch(payManager.orientationListener);
        } catch (Exception e) {
            MonitorReporter.reportExceptionForApp(tradeId, LOG_TAG, e);
        }
    }

    /**
     * Static entry that forwards merged results to handleRenderResult.
     */
    public static void dispatchRenderResult(EasyPayInAppProcessor processor, QueryResult sessionResult, SubmitResult submitResult) {
        processor.handleRenderResult(sessionResult, submitResult);
    }

    public final String getCashierUrl(Context context) {
        // Uses the binding kept from initOnce together with payRequest, so load must run first.
        return AnalyticsParams.buildAnalyticsParams(context, payRequest, componentListener);
    }
}

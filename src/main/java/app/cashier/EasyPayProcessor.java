/*
 * Payment processor for the easy pay cashier, with the same render flow as the plugin variants
 * plus handling of PayPay return URLs. init resolves services by biz id. process sends a redirect
 * or signed-agreement view, or stores options in payOptions, starts the query and submit tasks
 * through a MultiCallbackMerger and emits a render view. handleRenderResult then posts the merged
 * results. canHandleUri accepts a returning uri only for a PAYPAY session that carries
 * paypayRedirectUrl. handleUri reloads that URL in the container with the token added, but only
 * when its scheme and host match the current page.
 */
package app.cashier;

import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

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
import app.preload.ProductPreloader;
import bridge.BridgeCallback;
import bus.EventBusListener;
import com.alipay.ams.component.framework.foundation.service.security.SecurityService;
import com.alipay.ams.component.flow.FlowAction;
import com.alipay.ams.component.event.EventCenter;
import com.alipay.ams.component.container2.ContainerService;
import com.alipay.ams.component.tracker.EventTracker;
import com.alipay.plus.webview.kit.log.AlipayLog;
import pay.processor.PaymentProcessor;
import session.SessionConfig;
import monitoring.MonitorReporter;
import request.RequestService;
import dispatch.EventDispatcher;
import config.AppConfig;
import webview.plugin.ApiBusManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EasyPayProcessor implements PaymentProcessor {
    public static final String LOG_TAG = "EasyPayProcessor";

    public ContainerService payManager;
    public Context context;
    public ElementContext payRequest;
    /**
     * Filled by process before launchPaymentTasks, which hands it to both tasks; calling
     * launchPaymentTasks first would pass null.
     */
    public PayOptions payOptions;
    public RequestService requestService;
    public EventCenter eventCenter;
    public AnalyticsService serviceLocator;
    public String tradeId;
    /**
     * getCashierUrl uses this binding from init, not the componentListener argument given to
     * process.
     */
    public ElementBinding componentListener;
    public PerformanceReportService tracer;

    @Override
    public void init(Context context, AppConfig appConfig, String bizId, ElementBinding modelRegistry) {
        this.context = context;
        // The biz id keys the registry below, the merger, tracking events and error reports.
        this.tradeId = bizId;
        ServiceRegistry serviceRegistry = ServiceRegistry.getInstance(bizId);
        this.componentListener = modelRegistry;
        ApiBusManager apiBusManager = serviceRegistry.getService(ApiBusManager.TAG, ApiBusManager.class);
        this.payManager = serviceRegistry.getService(ContainerService.serviceName, ContainerService.class);
        this.serviceLocator = serviceRegistry.getService(AnalyticsService.TAG, AnalyticsService.class);
        RemoteConfigService remoteConfigService = serviceRegistry.getService(RemoteConfigService.TAG, RemoteConfigService.class);
        this.eventCenter = serviceRegistry.getService("EventCenter", EventCenter.class);
        SecurityService securityService = serviceRegistry.getService(SecurityService.TAG, SecurityService.class);
        this.payManager = serviceRegistry.getService(ContainerService.serviceName, ContainerService.class);
        this.requestService = serviceRegistry.getService("RequestService", RequestService.class);
        RemoteConfigService remoteConfigService1 = serviceRegistry.getService(RemoteConfigService.TAG, RemoteConfigService.class);
        this.tracer = serviceRegistry.getService(PerformanceReportService.TAG, PerformanceReportService.class);
        // A preloaded EASY_PAY scene skips the preload check and session start; the service fields
        // are set by then.
        if (ProductPreloader.hasScene("EASY_PAY")) {
            return;
        }
        payManager.checkPreLoadTask();
        this.requestService.startSession();
    }

    @Override
    public void process(Context context, ElementContext renderContext, ElementBinding componentListener, EventBusListener resultCallback) {
        this.payRequest = renderContext;
        SessionConfig sessionConfig = payRequest.getSession();
        final boolean fastCheckout = sessionConfig.isFastCheckout();
        CashierProcessor.reportCreateEvent(renderContext, "");
        // Fast checkout forces the popup path even in redirect mode. The payment URL is built
        // before the agreement check, so it is computed in the unsigned branch too.
        if (sessionConfig.isRedirectMode() && !fastCheckout) {
            String tinyAppPayUrl = CashierProcessor.buildPaymentUrl(context, renderContext);
            if (CashierProcessor.isSignAgreementValid(renderContext)) {
                FlowAction component = CashierProcessor.createRenderView(context, renderContext, tinyAppPayUrl, true);
                resultCallback.onEvent(component);
                CashierProcessor.showPopupDelayed(payManager, component);
            } else {
                FlowAction.RedirectPayload redirectPayload = CashierProcessor.buildAuthInfo(sessionConfig);
                resultCallback.onEvent(new FlowAction(FlowAction.ActionType.REDIRECT, redirectPayload));
            }
        } else {
            // Order matters: options are built, then the view, then the tasks start, and the view
            // is emitted last, after the onLaunch listener is registered.
            payManager.addPreloadListener(sessionConfig);
            this.payOptions = buildPayOptions(payRequest.getSession());
            // The popup comes from createRenderView with false as its last argument, whereas the
            // signed-agreement path passes true.
            FlowAction component = CashierProcessor.createRenderView(context, renderContext, getCashierUrl(context), false);
            launchPaymentTasks();
            resultCallback.onEvent(component);
        }
    }

    /**
     * showLoading reads payRequest's session while the risk flag uses the argument; process passes
     * that same session, so both agree.
     */
    public final PayOptions buildPayOptions(SessionConfig paymentSessionResponse) {
        PayOptions payOptions = new PayOptions();
        // Fast checkout always shows loading. Otherwise, a session that hides loading gives
        // showLoading false.
        if (!payRequest.getSession().isFastCheckout()) {
            payOptions.showLoading = !payRequest.getSession().isLoadingHidden();
        } else {
            payOptions.showLoading = true;
        }
        CashierProcessor.resolveRiskFlag(payOptions, paymentSessionResponse);
        return payOptions;
    }

    public final void launchPaymentTasks() {
        ArrayList<String> taskIds = new ArrayList<>();
        boolean isNeedSecurityCheck = CashierProcessor.isSecurityCheckNeeded(payRequest);
        // The query task is listed only when needed. These ids must match the keys given to the
        // async calls, putResult and the lookups below.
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
                // On any task error the popup still renders, from empty query and submit JSON,
                // with the submit flag true.
                handleRenderResult(new QueryResult(new JSONObject()), new SubmitResult(new JSONObject(), true));
            }
        });
        if (isNeedSecurityCheck) {
            CashierProcessor.queryPaymentSessionAsync(this.context, payRequest, "actionQueryTask", multiTaskExecutor, payOptions);
        }
        CashierProcessor.submitPaymentAsync(this.context, payRequest, tradeId,payOptions, "submitPayTask", multiTaskExecutor);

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
        // Any exception while building or posting is reported under LOG_TAG and not rethrown.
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

    @Override
    public void handleUri(Uri uri) {
        AlipayLog.debug(LOG_TAG, "processOrderWithPaymentResult uri: " + uri);
        // Only a PAYPAY payment method acts on the uri; any other type returns without loading
        // anything.
        String propertyId = payRequest.getSession().getPaymentInfo().getPaymentMethod().getType();
        if (propertyId.equals("PAYPAY")) {
            // 如果支付方式为 Paypay 在此处进行拦截
            BaseBundle bundle = new Bundle();
            // getQueryParameter returns the first decoded value, so a repeated key keeps only its
            // first occurrence.
            for (String key : uri.getQueryParameterNames()) {
                bundle.putString(key, uri.getQueryParameter(key));
            }
            Map<String, String> replaceLinkParams = new HashMap<>();
            String paypayRedirectUrl = bundle.getString("paypayRedirectUrl");
            try {
                // The value is decoded again on top of getQueryParameter's own decoding, so a URL
                // that was encoded twice in the uri becomes plain here.
                paypayRedirectUrl = URLDecoder.decode(paypayRedirectUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                AlipayLog.error(LOG_TAG, "invalid payment result url: ", e);
                return;
            }
            // Only a page of the scheme and host of the cashier page in the container is loaded back into it.
            Uri redirectUri = Uri.parse(paypayRedirectUrl);
            // With no current URL in the container, nothing is loaded.
            if (payManager.currentUrl == null || !TextUtils.equals(redirectUri.getScheme(), Uri.parse(payManager.currentUrl).getScheme())
                    || !TextUtils.equals(redirectUri.getHost(), Uri.parse(payManager.currentUrl).getHost())) {
                return;
            }
            // A uri carrying one_time_token abc leads to the redirect page loading with
            // one_time_token=abc and ppSmartPayment=1, both written into it by replaceQueryParams.
            replaceLinkParams.put("one_time_token", bundle.getString("one_time_token"));
            replaceLinkParams.put("ppSmartPayment", "1");
            String realLoadUrl = CashierProcessor.replaceQueryParams(paypayRedirectUrl, replaceLinkParams);
            payManager.loadUrl(realLoadUrl);
        }
    }

    @Override
    public boolean canHandleUri(Uri uri) {
        AlipayLog.debug(LOG_TAG, "canProcessOrderWithPaymentResult uri: " + uri);
        String propertyId = payRequest.getSession().getPaymentInfo().getPaymentMethod().getType();
        // Returns true only for a PAYPAY method with a non-empty paypayRedirectUrl. An empty or
        // absent value, or an exception while reading it, yields false.
        if (propertyId.equals("PAYPAY")) {
            // 如果支付方式为 Paypay 在此处进行拦截
            BaseBundle bundle = new Bundle();
            for (String key : uri.getQueryParameterNames()) {
                bundle.putString(key, uri.getQueryParameter(key));
            }
            try {
                String redirectUrl = bundle.getString("paypayRedirectUrl");
                if (redirectUrl != null && !redirectUrl.isEmpty()) {
                    return true;
                }
            } catch (Exception e) {
                AlipayLog.error(LOG_TAG, "handleIntent: ", e);
            }
        }
        return false;
    }

    /**
     * Static entry that forwards merged results to handleRenderResult.
     */
    public static void dispatchRenderResult(EasyPayProcessor processor, QueryResult sessionResult, SubmitResult submitResult) {
        processor.handleRenderResult(sessionResult, submitResult);
    }

    public final String getCashierUrl(Context context) {
        // Uses the binding from init and the request set by process, so process must run first.
        return AnalyticsParams.buildAnalyticsParams(context, payRequest, componentListener);
    }
}

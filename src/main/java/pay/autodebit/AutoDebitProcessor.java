/*
 * Drives an auto-debit checkout inside a web container shown as a popup. init must run first: it
 * fetches the container service used later, and preloads the AUTO_DEBIT scene if none exists.
 * process builds a merger that waits for onLaunch, from the event center, and onActionQuery, from
 * a payment query or the SMS branch. It posts the query result once both arrive. It then branches
 * on payment method and type, registers the launch listener and emits a RENDER action for a popup.
 * Container events send an OAuth login page to an external browser and resume the flow on return.
 */
package pay.autodebit;



import com.alipay.ams.component.screen.ScreenOrientation;
import com.alipay.ams.component.container2.ContainerService;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.bridge2.JsBridgeResponse;
import app.bridge3.AnalyticsParams;
import app.bridge3.MultiCallbackMerger;
import app.cashier.PayOptions;
import app.checkout3.AutoDebit;
import app.element.model.ElementBinding;
import app.element.model.ElementContext;
import app.h5.event.EventHandler;
import app.pay.util.BrowserUtils;
import app.pay.util.CashierRenderer;
import app.pay.util.CreateComponentReporter;
import app.pay.util.DeviceInfoUtil;
import app.pay.util.DeviceUtils;
import app.pay.util.PaymentQueryHelper;
import app.preload.ProductPreloader;
import app.webview.EventBus;
import bridge.BridgeCallback;
import bus.EventBusListener;
import com.alipay.plus.webview.kit.log.AlipayLog;
import pay.base.BaseProcessor;
import session.SessionConfig;
import callback.Callback2;
import popup.PopupWindowParams;
import config.AppConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AutoDebitProcessor extends BaseProcessor {
    /**
     * Collects the onLaunch and onActionQuery results; each process call replaces it with a new
     * merger.
     */
    public MultiCallbackMerger taskRunner;
    public ContainerService webView;
    /**
     * Set when a login URL is handed to the external browser and cleared by the next resume event,
     * so the account-choice step is sent at most once per browser trip.
     */
    public boolean pendingAccountChoice = false;
    /**
     * Marks the config for POPUP display, wraps str in popup window parameters and returns a
     * RENDER action. Context must be an Activity or the cast throws ClassCastException.
     * Orientation is PORTRAIT_FULL on tablets and PORTRAIT otherwise.
     */
    public static com.alipay.ams.component.flow.FlowAction buildRenderAction(Context context, String str, ElementContext elementContext) {
        elementContext.getConfig().putOption("displayType", com.alipay.ams.component.enums.DisplayType.POPUP.toString());

        com.alipay.ams.component.flow.FlowAction.RenderPayload renderPayload = new com.alipay.ams.component.flow.FlowAction.RenderPayload();
        PopupWindowParams windowParams = new PopupWindowParams(
                (Activity) context,
                str);
        renderPayload.content = windowParams;

        windowParams.screenOrientation =
                DeviceUtils.isTablet(context) ?
                        ScreenOrientation.PORTRAIT_FULL : ScreenOrientation.PORTRAIT;

        return new com.alipay.ams.component.flow.FlowAction(com.alipay.ams.component.flow.FlowAction.ActionType.RENDER, renderPayload);
    }

    @Override
    public void process(Context context, ElementContext elementContext, ElementBinding elementBinding, EventBusListener eventBusListener) {
        super.process(context, elementContext, elementBinding, eventBusListener);
        CreateComponentReporter.reportCreateComponent(elementContext);
        // 等待onLaunch与onActionQuery两个结果都到达后再回传
        List<String> taskNames = new ArrayList<>();
        taskNames.add("onLaunch");
        taskNames.add("onActionQuery");
        // These names must match exactly the keys used by putResult in the launch listener, the
        // query callback and the SMS branch.
        taskRunner = new MultiCallbackMerger(
                instanceId,
                taskNames,
                new MultiCallbackMerger.MergerCallback() {
                    @Override
                    public void onAllComplete(HashMap<String/*actionName*/, Object/*action result*/> hashMap) {
                        // Only the onActionQuery result is posted, and the onLaunch value just
                        // gates completion; in the SMS branch this value is null, so null is cast
                        // and posted.
                        Object o = hashMap.get("onActionQuery");
                        postResult("AutoDebitProcessor", (CashierRenderer.QueryResult)o);
                    }

                    @Override
                    public void onTasksHasError(Throwable throwable) {
                        // When a task fails, a query result built from an empty JSON object is
                        // posted instead, so the caller still receives a result.
                        postResult("AutoDebitProcessor", new CashierRenderer.QueryResult(new JSONObject()));
                    }
                }
        );
        SessionConfig sessionConfig = elementContext.getSession();
        // This runs after taskRunner is created because the SMS branch puts its result
        // synchronously.
        handleAutoDebitType(context, elementContext, eventBusListener);
        final com.alipay.ams.component.event.EventCenter onLaunchEventCenter = serviceLocator.getService("EventCenter", com.alipay.ams.component.event.EventCenter.class);
        onLaunchEventCenter.register("onLaunch", new BridgeCallback() {
            @Override
            public void invoke(String data) {
                // The launch event's data is ignored; only its arrival is recorded, with the value
                // true.
                AutoDebitProcessor.this.taskRunner.putResult("onLaunch", true);
            }//end invoke()
        });
        webView.addPreloadListener(sessionConfig);
        com.alipay.ams.component.flow.FlowAction flowAction = AutoDebitProcessor.buildRenderAction(context, AnalyticsParams.buildAnalyticsParams(context, elementContext, binding), elementContext);
        eventBusListener.onEvent(flowAction);
    }

    /**
     * Queries the payment result as a redirect payment and feeds the answer to the merger as
     * onActionQuery; the result arrives through the callback, not as a return value.
     */
    public final void queryAutoDebitStatus(Context context, ElementContext elementContext, SessionConfig sessionConfig, String sessionData) {
        PayOptions payParam = new PayOptions();
        payParam.isRedirect = true;
        PaymentQueryHelper.queryPaymentResult(
                context,
                elementContext,
                payParam,
                new Callback2<CashierRenderer.QueryResult>() {
                    @Override
                    public void callback(CashierRenderer.QueryResult queryResult) {
                        AutoDebitProcessor.this.taskRunner.putResult("onActionQuery", queryResult);
                    }
                }
        );
    }//end queryAutoDebitStatus()

    public final void handleAutoDebitType(Context context, ElementContext elementContext, EventBusListener eventBusListener) {
        SessionConfig sessionConfig = elementContext.getSession();
        String sessionData = elementContext.getSessionData();
        //不同的auth type 处理不同
        if (sessionConfig == null || !sessionConfig.isValid()) {
            return;
        }
        String type = sessionConfig.getPayType();
        AlipayLog.info("AutoDebitProcessor", "autoDebit- type: " + type);
        // The ACH_DIRECT_DEBIT payment method is checked before the pay type and takes precedence
        // over it; only this branch registers the web container's login and resume handlers.
        if ("ACH_DIRECT_DEBIT".equals(sessionConfig.getCashierInfo().getPaymentMethod().getCode())) {
            registerWebViewEvents(context, webView);

            queryAutoDebitStatus(context, elementContext, sessionConfig, sessionData);
        } else if (!TextUtils.isEmpty(type)) {
            switch (type) {
                // For REDIRECT, the redirect action is sent only when the session still needs it,
                // but the status query always runs.
                case ("REDIRECT"): {
                    if (sessionConfig.needsRedirect()) {
                        com.alipay.ams.component.flow.FlowAction.RedirectPayload redirectPayload = buildRedirectPayload();
                        eventBusListener.onEvent(new com.alipay.ams.component.flow.FlowAction(com.alipay.ams.component.flow.FlowAction.ActionType.REDIRECT, redirectPayload));
                    }
                    //处理查询结果
                    queryAutoDebitStatus(context, elementContext, sessionConfig, sessionData);
                    break;
                }//end case REDIRECT:{
                case ("SMS"): {
                    // SMS needs no query, so a null onActionQuery result is put at once; any other
                    // type supplies no query result here.
                    this.taskRunner.putResult("onActionQuery", null);
                    break;
                }//end case SMS:{
            }//endswitch(type)
        }//end else if(!TextUtils.isEmpty(type)){
    }//end handleAutoDebitType()

    /**
     * Pairs two container events: a login page is moved out of the web view into an external
     * browser, and the next resume tells the web page to continue to account choice.
     */
    public final void registerWebViewEvents(final Context context, final ContainerService webView) {
        webView.addEventListener("EVENT_SHOULD_OVERRIDE_URL", new EventHandler() {
            @Override
            public boolean handle(String eventName, String type, JSONObject data) {
                if (data != null) {
                    String url = data.optString("url");
                    // Any URL containing /step/oauth/login is consumed by returning true even when
                    // context is not an Activity, and in that case it is not opened anywhere here.
                    if (!TextUtils.isEmpty(url) && url.contains("/step/oauth/login")) {
                        if (context instanceof Activity) {
                            pendingAccountChoice = true;
                            BrowserUtils.openSafeBrowser((Activity) context, url);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        webView.addEventListener("EVENT_ON_ONRESUME", new EventHandler() {
            @Override
            public boolean handle(String eventName, String type, JSONObject data) {
                // The flag limits the dispatch to resumes that follow a browser trip, while the
                // event is reported as handled either way.
                if (pendingAccountChoice) {
                    pendingAccountChoice = false;
                    JsBridgeResponse response = new JsBridgeResponse();
                    response.func = "trustlyProceedToChooseAccount";
                    EventBus.forId(instanceId).dispatch(response, webView.getWebView());
                }
                return true;
            }
        });
    }

    @Override
    public void init(Context context, AppConfig appConfig, String str, ElementBinding elementBinding) {
        super.init(context, appConfig, str, elementBinding);
        webView = serviceLocator.getService(ContainerService.serviceName, ContainerService.class);
        if (!ProductPreloader.hasScene("AUTO_DEBIT")) {
            AutoDebit.preloadDefault(context);
        }
    }

}

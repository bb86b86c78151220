/*
 * Drives a payment element from setup to rendered component. init gathers the scene's services and
 * warms them up unless the scene was preloaded; process then builds a popup render action, reports
 * creation and starts two merged tasks, the session query and a wait for the web page's onLaunch
 * event. When the merger reports completion, render sends the query parameters to the page and
 * handleQueryResult may raise a session failure; on task error the page is rendered with an empty
 * query result. URI handling is delegated to PaymentProcessorDefaults.
 */
package app.element.processor;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import app.analytics.PerformanceReportService;
import app.analytics.ServiceRegistry;
import app.bridge3.AnalyticsParams;
import app.bridge3.MultiCallbackMerger;
import app.element.model.ElementBinding;
import app.element.model.ElementContext;
import app.pay.util.CallbackUtils;
import app.pay.util.DeviceInfoUtil;
import app.pay.util.DeviceUtils;
import app.preload.ProductPreloader;
import app.result.ResultError;
import bridge.BridgeCallback;
import browser.config.PageConfig;
import bus.EventBusListener;
import com.alipay.ams.component.container2.ContainerCallback;
import com.alipay.ams.component.container2.ContainerService;
import com.alipay.ams.component.event.EventCenter;
import com.alipay.ams.component.flow.FlowAction;
import com.alipay.ams.component.framework.foundation.service.security.SecurityService;
import com.alipay.ams.component.screen.ScreenOrientation;
import com.alipay.ams.component.tracker.EventTracker;
import com.alipay.plus.webview.card.view.H5TransparentBaseActivity;
import config.AppConfig;
import dispatch.EventDispatcher;
import monitoring.MonitorReporter;
import pay.processor.PaymentProcessor;
import pay.processor.PaymentProcessorDefaults;
import popup.PopupWindowParams;
import request.RequestService;
import session.SessionConfig;
import task.TaskUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PaymentElementProcessor implements PaymentProcessor {

    public static final String TAG = "PaymentElementProcessor";
    public Context androidContext;
    public ContainerService pageContext;
    public PerformanceReportService serviceContext;
    public ElementBinding elementSettings;
    public EventCenter eventCenter;
    public ElementContext context;

    /**
     * Must run before process, which relies on the elementSettings, pageContext, eventCenter and
     * serviceContext fields stored here.
     */
    @Override
    public void init(Context androidContext, AppConfig config, String scene, ElementBinding elementSettings) {
        this.androidContext = androidContext;
        ServiceRegistry serviceRegistry = ServiceRegistry.getInstance(scene);
        this.elementSettings = elementSettings;
        pageContext = serviceRegistry.getService(ContainerService.serviceName, ContainerService.class);
        eventCenter = serviceRegistry.getService("EventCenter", EventCenter.class);
        SecurityService securityService = serviceRegistry.getService(SecurityService.TAG, SecurityService.class);
        pageContext = serviceRegistry.getService(ContainerService.serviceName, ContainerService.class);
        RequestService requestService = serviceRegistry.getService("RequestService", RequestService.class);
        serviceContext = serviceRegistry.getService(PerformanceReportService.TAG, PerformanceReportService.class);
        // warm up services unless the scene has been preloaded
        if (!ProductPreloader.hasScene("ELEMENT_PAYMENT")) {
            pageContext.checkPreLoadTask();
            requestService.startSession();
            securityService.preInitSecurity();
        }
    }

    /**
     * context is assigned first because startTasks, render and showSessionFailure read it. The
     * render action reaches the listener only after startTasks has subscribed to onLaunch.
     */
    @Override
    public void process(Context context, ElementContext elementContext, ElementBinding elementBinding, EventBusListener eventBusListener) {
        this.context = elementContext;
        String checkoutUrl = AnalyticsParams.buildAnalyticsParams(context, elementContext, elementSettings);
        FlowAction flowAction = buildComponent(checkoutUrl);

        // add openCallBack for PopupWindow
        pageContext.setOpenCallback((pageParams, mode) -> {
            // Only the transparent full-screen mode is adjusted: transparent colour tag, no
            // rounded corners or window animation, hidden close button, and popupHeight set to -1;
            // other modes keep their parameters.
            if(mode == ContainerCallback.PresentationMode.FULLSCREEN_TRANSPARENT) {
                pageParams.tag = "#00000000";
                pageParams.disableRound = true;
                pageParams.disableWindowAnim = true;
                H5TransparentBaseActivity.popupHeight = -1.0F;
                pageParams.closeButtonHidden = true;
            }

        });
        reportComponentCreated(elementContext, checkoutUrl);
        // start query payment session task
        startTasks();

        eventBusListener.onEvent(flowAction);
    }

    /**
     * androidContext must be an Activity for the PopupWindowParams cast.
     */
    public final FlowAction buildComponent(String checkoutUrl) {
        // rendering flow action
        FlowAction.RenderPayload payload = new FlowAction.RenderPayload();
        PageConfig pageParams = new PopupWindowParams((Activity) androidContext, checkoutUrl);
        payload.content = pageParams;

        payload.content.dimAmount = 0;
        // payload.content is the same object as pageParams, so this orientation is replaced by the
        // branch below: tablets get AUTO_FIT_SYSTEM, landscape phones PORTRAIT_FULL, portrait
        // phones PORTRAIT.
        pageParams.screenOrientation = DeviceInfoUtil.isLandscape(androidContext) ? ScreenOrientation.LANDSCAPE_HALF : ScreenOrientation.PORTRAIT;
        if (DeviceUtils.isTablet(androidContext)) {
            payload.content.screenOrientation = ScreenOrientation.AUTO_FIT_SYSTEM;
        } else {
            payload.content.screenOrientation = DeviceInfoUtil.isLandscape(androidContext) ? ScreenOrientation.PORTRAIT_FULL : ScreenOrientation.PORTRAIT;

        }
        return new FlowAction(FlowAction.ActionType.RENDER, payload);
    }

    /**
     * Failures while building or sending the creation event, such as a null session, are reported
     * to MonitorReporter rather than thrown, so process continues. initOptions is added only when
     * a config exists.
     */
    public final void reportComponentCreated(ElementContext elementContext, String checkoutUrl) {
        try {
            SessionConfig session = elementContext.getSession();
            EventTracker eventTracker = EventTracker
                    .create(elementContext.getScene(), "a3753.b101271.c388189.d512360")
                    .setEvent("sdk_event_createComponent")
                    .addParam("checkoutUrl", checkoutUrl)
                    .addParam("sessionData", session.getSessionData())
                    .addParam("fromFastSdk", session.isFromFastSdk());

            if (elementContext.getConfig() != null) {
                eventTracker.addParam("initOptions", elementContext.getConfig().getInitOptions());
            }
            eventTracker.track();
        } catch (Exception e) {
            MonitorReporter.reportException("reportCreateComponentEvent", e);
        }
    }

    /**
     * Registers both task names with one merger; the query stores its result or error under
     * actionQueryTask, and the onLaunch subscription stores TRUE under waitWebLaunchTask.
     */
    public final void startTasks() {
        ArrayList<String> taskList = new ArrayList<>();
        taskList.add("actionQueryTask");
        taskList.add("waitWebLaunchTask");
        MultiCallbackMerger mergedCallback = new MultiCallbackMerger(context.getScene(), taskList, new MultiCallbackMerger.MergerCallback() {
            @Override
            public void onAllComplete(HashMap<String, Object> HashMap) {
                // A null map skips both steps; otherwise the component is rendered first and only
                // then checked for a failed session query, so it is shown even when the query
                // reports that error.
                if (HashMap != null) {
                    ElementProcessorUtil.QueryResult queryResult = (ElementProcessorUtil.QueryResult) HashMap.get("actionQueryTask");
                    render(queryResult);
                    handleQueryResult(queryResult);
                }
            }

            @Override
            public void onTasksHasError(Throwable e) {
                // On task error the component is still rendered, with an empty JSON object as the
                // query result.
                render(new ElementProcessorUtil.QueryResult(new JSONObject()));
            }
        });
        ElementProcessorUtil.queryWithTask(androidContext, context, "actionQueryTask", mergedCallback);
        eventCenter.subscribe("onLaunch", new BridgeCallback() {
            @Override
            public void invoke(String s) {
                mergedCallback.putResult("waitWebLaunchTask", Boolean.TRUE);
            }
        });
    }

    /**
     * Sends the render parameters, records the render timestamp, sends the performance snapshot
     * and registers the orientation listener; any exception is reported and swallowed, so the
     * remaining steps of this method are skipped.
     */
    public final void render(ElementProcessorUtil.QueryResult queryResult) {
        try {
            // start creating
            JSONObject jsonObject = ElementProcessorUtil.buildQueryParams(androidContext, context, queryResult);
            // The timestamp is added before toJson so the performance payload sent below includes
            // it.
            serviceContext.addTimestamp("sdk_render_component");
            eventCenter.send("renderComponent", jsonObject.toString());
            eventCenter.send("android-sdk-performance", serviceContext.toJson());
            EventTracker.create(context.getScene(), "a3753.b101271.c388189.d512354")
                    .addParam("processor", "PaymentElementProcessor")
                    .track();
            EventDispatcher.getInstance().register(pageContext.orientationListener);
        } catch (Exception e) {
            MonitorReporter.reportException("PaymentElementProcessor", e);
        }
    }

    /**
     * Only errorCode INQUIRY_PAYMENT_SESSION_FAILED triggers the failure callback; optString
     * returns an empty string for a missing code, so the comparison is always made on a non-null
     * value.
     */
    public final void handleQueryResult(ElementProcessorUtil.QueryResult queryResult) {
        if (queryResult != null) {
            try {
                JSONObject queryResultJson = queryResult.result;
                if (queryResultJson != null && queryResultJson.optString("errorCode").equals("INQUIRY_PAYMENT_SESSION_FAILED")) {
                    // The failure callback is posted to the main thread rather than run on the
                    // current thread.
                    TaskUtils.postToMainThread(this::showSessionFailure);
                }
            } catch (Exception e) {
                MonitorReporter.reportException(TAG, e);
            }

        }
    }



    /**
     * Reports the error through the merchant result callback from the context's config, with no
     * payment result.
     */
    private void showSessionFailure() {
        ResultError error = new ResultError("INQUIRY_PAYMENT_SESSION_FAILED", "The order status is abnormal. Please check the payment status and contact the merchant.", "");
        CallbackUtils.tryResultCallback(context.getConfig(), null, error, context.getScene());
    }

    @Override
    public void handleUri(Uri uri) {
        PaymentProcessorDefaults.handleUri(this, uri);
    }

    @Override
    public boolean canHandleUri(Uri uri) {
        return PaymentProcessorDefaults.canHandleUri(this, uri);
    }
}

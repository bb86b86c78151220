/*
 * Builds one JSON object that describes the payment session, the device screen and the app config,
 * then sends it as a "renderComponent" event so the cashier component can be drawn. The
 * constructor fetches the tracker, performance timer, event center and navigator once from the
 * service registry for instanceId. render copies the tracker params, calls buildRenderParams
 * (which uses buildReturnScheme and PaymentQueryHelper.buildQueryUrl), stamps the timer, sends
 * both events, logs a tracking event and finally dispatches the navigator's orientation listener.
 * QueryResult and SubmitResult carry optional JSON into the params.
 */
package app.pay.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.AnalyticsService;
import app.analytics.PerformanceReportService;
import app.analytics.ServiceRegistry;
import app.element.model.ElementContext;
import com.alipay.ams.component.event.EventCenter;
import com.alipay.ams.component.container2.ContainerService;
import com.alipay.ams.component.tracker.EventTracker;
import session.SessionConfig;
import monitoring.MonitorReporter;
import dispatch.EventDispatcher;
import config.AppConfig;

public class CashierRenderer {

    public final String processorName;
    public final String instanceId;
    public final ElementContext paymentSession;
    public final AnalyticsService tracker;
    public final PerformanceReportService performanceTimer;
    public final EventCenter eventCenter;
    public final ContainerService navigator;

    public CashierRenderer(String processorName, String instanceId, ElementContext paymentSession) {
        this.processorName = processorName;
        this.instanceId = instanceId;
        this.paymentSession = paymentSession;

        // Every service comes from the registry for this instanceId, so renderers built with the
        // same id share the same tracker, timer and event center.
        ServiceRegistry registry = ServiceRegistry.getInstance(instanceId);
        this.tracker = registry.getService(AnalyticsService.TAG, AnalyticsService.class);
        this.performanceTimer = registry.getService(PerformanceReportService.TAG, PerformanceReportService.class);
        this.eventCenter = registry.getService("EventCenter", EventCenter.class);
        this.navigator = registry.getService(ContainerService.serviceName, ContainerService.class);
    }

    public final String buildReturnScheme(String appUrl) {
        String returnScheme = "";
        if (!TextUtils.isEmpty(appUrl)) {
            Uri parsedUri = Uri.parse(appUrl);
            String baseUrl = parsedUri.getScheme() != null ? parsedUri.getScheme() : appUrl;
            returnScheme = baseUrl + "://trustly_return";
        }
        return returnScheme;
    }

    public JSONObject buildRenderParams(
            Context context,
            ElementContext sessionContext,
            SubmitResult submitResult,
            QueryResult queryResult,
            Map<String, String> metadata) throws JSONException {
        AppConfig config = sessionContext.getConfig();
        // The cast requires an Activity; any other Context throws ClassCastException, which render
        // catches and reports.
        Activity activity = (Activity) context;

        JSONObject params = new JSONObject();
        // Keys for a null queryResult or submitResult are left out rather than set to null.
        if (queryResult != null) {
            params.put("queryResult", queryResult.resultJson);
        }
        if (submitResult != null) {
            params.put("submitResult", submitResult.submitResultJson);
            params.put("allowSubmitPayCallAhead", submitResult.allowSubmitPayCallAhead);
        }
        params.put("doubleFaUrl", PaymentQueryHelper.buildQueryUrl(
                context, sessionContext, sessionContext.getSession()));
        params.put("isLandscapeOrientation", DeviceInfoUtil.isLandscape(activity));
        params.put("paymentSessionData", sessionContext.getSessionData());
        // Landscape and portrait use different visible-height measures. fullScreen below simply
        // repeats the landscape flag.
        params.put("heightOfVisible", DeviceInfoUtil.isLandscape(activity)
                ? DeviceInfoUtil.getLandscapeVisibleHeight(activity)
                : DeviceInfoUtil.getVisibleHeight(activity));
        params.put("screenDensity", DeviceInfoUtil.getScreenDensity(activity));
        params.put("fullScreen", DeviceInfoUtil.isLandscape(activity));

        JSONObject envInfo = new JSONObject();
        envInfo.put("deviceBrand", Build.BRAND);
        envInfo.put("deviceModel", Build.MODEL);
        envInfo.put("screenWidth", DeviceInfoUtil.getScreenWidth(activity));
        envInfo.put("screenHeight", DeviceInfoUtil.getScreenHeight(activity));
        params.put("envInfo", envInfo);

        final SessionConfig session = sessionContext.getSession();
        params.put("sessionResult", session.getSessionResult());
        final String sdkScheme;
        // Landscape with a half-screen session gets the half landscape container URL, and
        // landscape without it gets the full popup URL. Portrait always gets the plain popup URL,
        // whatever isHalfScreen says.
        if (DeviceInfoUtil.isLandscape(activity)) {
            sdkScheme = session.isHalfScreen()
                    ? "alipaycontainerhalflandpopup://antom.webview.com/path"
                    : "alipaycontainerfullpopup://antom.webview.com/path";
        } else {
            sdkScheme = "alipaycontainerpopup://antom.webview.com/path";
        }
        params.put("sdkScheme", sdkScheme);

        String scheme = buildReturnScheme(config.getAppUrl());
        params.put("fromScheme", scheme);
        params.put("appPackage", activity.getPackageName());
        params.put("logMetaData", new JSONObject(metadata));

        // Boolean.parseBoolean gives true only for "true" in any case. A missing or empty option,
        // or any other text, leaves the flag false.
        String notRedirectStr = config.getOption("notRedirectAfterComplete");
        boolean notRedirectAfterComplete = false;
        try {
            if (!TextUtils.isEmpty(notRedirectStr)) {
                notRedirectAfterComplete = Boolean.parseBoolean(notRedirectStr);
            }
        } catch (Exception e) {
            MonitorReporter.reportError(processorName, "optionParam: redirectParam error");
        }
        params.put("notRedirectAfterComplete", notRedirectAfterComplete);
        return params;

    }

    public void render(Context context, QueryResult queryResult, SubmitResult submitResult) {
        try {
            Map<String, String> metadata = tracker.copyParams();
            JSONObject params = buildRenderParams(context, paymentSession, submitResult, queryResult, metadata);

            // The timestamp is added before the timer is serialized, so the performance event sent
            // below already includes this render mark.
            performanceTimer.addTimestamp("sdk_render_component");

            eventCenter.sendEvent("renderComponent", params.toString());
            eventCenter.sendEvent("android-sdk-performance", performanceTimer.toJson());

            EventTracker.forInstance(instanceId, "a3753.b101271.c388189.d512354")
                    .put("processor", processorName)
                    .send();

            EventDispatcher.getInstance().dispatch(navigator.orientationListener);
        } catch (Exception e) {
            MonitorReporter.reportExceptionForApp(instanceId, processorName, e);
        }
    }

    /**
     * Holds the JSON of a payment query. CashierRenderer copies it under "queryResult".
     */
    public static class QueryResult {
        public final JSONObject resultJson;

        public QueryResult(JSONObject resultJson) {
            this.resultJson = resultJson;
        }
    }

    /**
     * Fields are mutable and start as null and false. Both are copied into the params whenever a
     * SubmitResult is passed.
     */
    public static class SubmitResult {
        public JSONObject submitResultJson;
        public boolean allowSubmitPayCallAhead;
    }
}

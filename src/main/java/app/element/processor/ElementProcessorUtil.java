/*
 * Supports the payment element processor: it queries the payment session on a background thread,
 * then assembles the JSON the rendered web component receives. queryWithTask adapts the query
 * callback into a MultiCallbackMerger entry keyed by task name, and the resulting QueryResult is
 * later passed to buildQueryParams along with device, orientation, appearance and logging data.
 * Both the request body and the render parameters read the same merchant options through
 * isNotRedirectAfterComplete and CallbackChecker.
 */
package app.element.processor;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.analytics.AnalyticsService;
import app.analytics.ServiceRegistry;
import app.bridge3.EnvInfo;
import app.bridge3.MultiCallbackMerger;
import app.element.model.ElementContext;
import app.monitor.LogLiteManager;
import app.pay.util.DeviceInfoUtil;
import app.pay.util.DeviceUtils;
import callback.Callback2;
import com.alipay.ams.component.framework.foundation.service.security.SecurityService;
import com.alipay.ams.component.tracker.EventTracker;
import com.alipay.plus.webview.kit.log.AlipayLog;
import config.AppConfig;
import http.HttpResponse;
import config.CallbackChecker;
import monitoring.MonitorReporter;
import app.pay.model.PayResult;
import request.RequestConfig;
import request.RequestService;
import rpc.Response;
import session.SessionConfig;
import task.TaskUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ElementProcessorUtil {

    /**
     * Tablets use the plain visible height whatever the orientation; only phones in landscape use
     * the landscape-specific measure.
     */
    public static float getHeightOfVisible(Activity activity) {
        if (DeviceUtils.isTablet(activity)) {
            return DeviceInfoUtil.getVisibleHeight(activity);
        }
        return DeviceInfoUtil.isLandscape(activity)
                ? DeviceInfoUtil.getLandscapeVisibleHeight(activity)
                : DeviceInfoUtil.getVisibleHeight(activity);
    }

    /**
     * Immutable wrapper around the JSON produced from the session query response; on a failed task
     * the processor builds one around an empty JSONObject instead.
     */
    public static class QueryResult {
        public final JSONObject result;

        public QueryResult(JSONObject result) {
            this.result = result;
        }
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException. Optional keys
     * merchantAppointParam and appearance are added only when present; the other keys are always
     * written, and getSession() must be non-null or building fails with a NullPointerException.
     */
    public static JSONObject buildQueryParams(Context context, ElementContext elementContext, QueryResult queryResult) throws JSONException {
        Activity activity = (Activity) context;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("queryResult", queryResult.result);
        jsonObject.put("isLandscapeOrientation", DeviceInfoUtil.isLandscape(activity));
        JSONObject merchantAppointParam = CallbackChecker.getMerchantAppointParam(elementContext.getConfig());
        if (merchantAppointParam != null) {
            jsonObject.put("merchantAppointParam", merchantAppointParam);
        }

        if (elementContext.getSessionInfo() != null && elementContext.getSessionInfo().getListener() != null) {
            jsonObject.put("appearance", elementContext.getSessionInfo().getListener().getJson());
        }

        jsonObject.put("notRedirectAfterComplete", isNotRedirectAfterComplete(elementContext.getConfig()));
        jsonObject.put("paymentSessionData", elementContext.getSessionData());
        jsonObject.put("heightOfVisible", getHeightOfVisible(activity));
        jsonObject.put("screenDensity", DeviceInfoUtil.getScreenDensity(activity));
        // fullScreen mirrors the landscape flag, so it is true exactly when isLandscapeOrientation
        // is.
        jsonObject.put("fullScreen", DeviceInfoUtil.isLandscape(activity));

        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("deviceBrand", Build.BRAND);
        deviceInfo.put("deviceModel", Build.MODEL);
        deviceInfo.put("screenWidth", DeviceInfoUtil.getScreenWidth(activity));
        deviceInfo.put("screenHeight", DeviceInfoUtil.getScreenHeight(activity));
        jsonObject.put("envInfo", deviceInfo);
        jsonObject.put("sessionResult", elementContext.getSession().getSessionResult());
        // Landscape selects the full-popup scheme and portrait the plain popup scheme, matching
        // the fullScreen flag above.
        jsonObject.put("sdkScheme", DeviceInfoUtil.isLandscape(activity) ? "containerfullpopup://webview.example/path" : "containerpopup://webview.example/path");
        jsonObject.put("appPackage", activity.getPackageName());
        JSONObject metaData = new JSONObject(LogLiteManager.getInstance().copyCommonParams());
        jsonObject.put("logMetaData", metaData);
        return jsonObject;
    }

    /**
     * Fetches device id, security code and gaid from the scene's SecurityService and writes each
     * under its key, substituting an empty string for null or empty values so all three keys
     * appear; a JSON failure is only logged, which can leave some keys unwritten.
     */
    public static void addDeviceInfo(ElementContext elementContext, JSONObject jsonObject) {
        SecurityService securityService = ServiceRegistry.getInstance(elementContext.getScene()).getService(SecurityService.TAG, SecurityService.class);
        String deviceId = securityService.tryGetApdIdToken(elementContext);
        String securityCode = securityService.tryGetSecurityCode(elementContext);
        String gaid = securityService.tryGetGaid(elementContext);
        try {
            jsonObject.put("deviceId", TextUtils.isEmpty(deviceId) ? "" : deviceId);
            jsonObject.put("securityCode", TextUtils.isEmpty(securityCode) ? "" : securityCode);
            jsonObject.put("gaid", TextUtils.isEmpty(gaid) ? "" : gaid);
        } catch (JSONException e) {
            AlipayLog.warn("ElementProcessorUtil", e);
        }
    }
    
    /**
     * Runs the session query on a new thread and reports through callback from that thread. Any
     * exception, including missing session data, is tracked with its message and passed to
     * onError; on success the response JSON is wrapped as an HTTP 200 PayResult and its toJson
     * form is delivered.
     */
    public static void queryPaymentSession(Context androidContext, ElementContext context, Callback2<QueryResult> callback) {
        // The analytics service is looked up on the calling thread and captured by the background
        // task.
        AnalyticsService analyticsService = ServiceRegistry.getInstance(context.getScene()).getService(AnalyticsService.TAG, AnalyticsService.class);
        TaskUtils.runOnNewThread(() -> {
            try {
                SessionConfig session = context.getSession();
                // Missing session data aborts before any request is sent, going straight to the
                // error path.
                if(session.getSessionData() == null) {
                    throw new Exception("Payment session data is null");
                }
                analyticsService.trackEvent("a3753.b101271.c388193.d512437", null);
                JSONObject session_config = null;
                // paymentsessionConfig is sent only when both the session config and the payment
                // session info are present; otherwise the key is left out of the body.
                if(session.getSessionConfig() != null) {
                    if (session.getPaymentSessionInfo() != null) {
                        session_config = session.getPaymentSessionInfo().getJson();
                    }
                }
                RequestService service = ServiceRegistry.getInstance(context.getScene()).getService("RequestService", RequestService.class);
                RequestConfig requestConfig = new RequestConfig();
                requestConfig.setOperationType("com.ipay.iexpcashier.sdkAction.query");
                JSONObject body = new JSONObject();
                if (session_config != null) {
                    body.put("paymentsessionConfig", session_config);
                }
                JSONObject merchantAppointParam = CallbackChecker.getMerchantAppointParam(context.getConfig());
                if (merchantAppointParam != null) {
                    body.put("merchantAppointParam", merchantAppointParam);
                }
                body.put("notRedirectAfterComplete", isNotRedirectAfterComplete(context.getConfig()));
                body.put("paymentSessionData", session.getSessionData());
                JSONObject extParams = new JSONObject();
                extParams.put("refUrl", androidContext.getPackageName());
                body.put("extParams", extParams);
                // A null default environment is replaced by an empty object so the device
                // identifiers can still be added.
                JSONObject defaultEnvInfo = EnvInfo.getDefaultEnvInfo(androidContext, context.getScene());
                if (defaultEnvInfo == null) {
                    defaultEnvInfo = new JSONObject();
                }
                addDeviceInfo(context, defaultEnvInfo);
                body.put("envInfo", defaultEnvInfo);
                JSONObject r = service.sendRequest(body, requestConfig);
                Response payResult = new PayResult(new HttpResponse(200, new HashMap<>(), r.toString()));
                analyticsService.trackEvent("a3753.b101271.c388193.d512371", null);
                callback.callback(new QueryResult(payResult.toJson()));
            } catch (Exception e) {
                EventTracker.start("a3753.b101271.c388188.d512343").addParam("errorReason", e.getMessage()).track();
                callback.onError(e);
            }
        });
    }

    /**
     * Boolean.parseBoolean returns true only for the string "true" in any letter case; a missing
     * option (null) or any other value gives false, e.g. "TRUE" gives true and "yes" gives false.
     */
    public static boolean isNotRedirectAfterComplete(AppConfig config) {
        boolean result = false;
        String redirectParam = config.getOption("notRedirectAfterComplete");
        try {
            result = Boolean.parseBoolean(redirectParam);
        } catch (Exception e) {
            MonitorReporter.reportError("ElementProcessorUtil", "optionParam: redirectParam error");
        }
        return result;
    }


    /**
     * Links one query to the merger: success stores the QueryResult under the given task name, and
     * failure stores the exception under it after the base Callback2 error handling runs.
     */
    public static void queryWithTask(Context context, ElementContext elementContext, String actionQueryTask, MultiCallbackMerger mergedCallback) {
        queryPaymentSession(context, elementContext, new Callback2<QueryResult>() {
            @Override
            public void onError(Exception e) {
                super.onError(e);
                mergedCallback.putError(actionQueryTask, e);
            }

            @Override
            public void callback(QueryResult queryResult) {
                mergedCallback.putResult(actionQueryTask, queryResult);
            }
        });
    }

}

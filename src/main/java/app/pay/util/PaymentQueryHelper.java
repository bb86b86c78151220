/*
 * Builds the result-page URL for a payment session and runs the payment result query against the
 * backend. buildQueryUrl gathers string parameters from the config, the session and the device
 * orientation, then hands them to DoubleFaUrl.buildDoubleFaUrl; CashierRenderer stores that URL as
 * "doubleFaUrl". queryPaymentResult does its work on a new thread. It builds a request JSON, sends
 * it through the RequestService registered for the session's scene, and wraps the reply in a
 * PayResult. It then passes the result to the callback as a CashierRenderer.QueryResult, or sends
 * any failure to onError after logging a tracking event.
 */
package app.pay.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

import app.analytics.AnalyticsService;
import app.analytics.ServiceRegistry;
import app.cashier.PayOptions;
import app.element.model.ElementContext;
import app.payment.url.DoubleFaUrl;
import config.CallbackChecker;
import com.alipay.ams.component.tracker.EventTracker;
import session.SessionConfig;
import callback.Callback2;
import monitoring.MonitorReporter;
import http.HttpResponse;
import app.pay.model.PayResult;
import request.RequestConfig;
import request.RequestService;
import task.TaskUtils;
import rpc.Response;
import config.AppConfig;

/**
 * Utility class for payment query operations
 */
public class PaymentQueryHelper {
    /**
     * Build Query url parameter
     *
     * @param context        android context
     * @param session        payment session context
     * @param paymentSession payment session configuration
     * @return query url string
     */
    public static String buildQueryUrl(Context context, ElementContext session, SessionConfig paymentSession) {
        // The requestHost and groupId options may be null, and HashMap stores such null values as
        // they are.
        AppConfig config = session.getConfig();

        String requestHost = config.getOption("requestHost");
        String groupId = config.getOption("groupId");
        String notRedirectAfterComplete = config.getOption("notRedirectAfterComplete");

        HashMap<String, String> params = new HashMap<>();
        params.put("instanceId", session.getScene());
        params.put("paymentSessionData", session.getSessionData());
        // Values are strings only, so the landscape flag is written as "true" or "false".
        params.put("isLandscape", DeviceInfoUtil.isLandscape(context) ? "true" : "false");
        params.put("locale", config.getLocale().toString());
        params.put("appType", "app");
        params.put("osType", "ANDROID");
        params.put("scene", "cashierResultPage");
        params.put("sdkVersion", "1.48.0");
        // This chain needs the session's payment method info to be present. A null there ends in a
        // NullPointerException thrown to the caller.
        params.put("pmt", paymentSession.getPaymentMethodInfo().getPaymentMethod().getType());
        params.put("requestHost", requestHost);
        params.put("groupId", groupId);
        params.put("mode", "SDK");

        // Parsed the same way as in CashierRenderer, but stored here as the string "true" or
        // "false" for the URL.
        boolean redirectParam = false;
        try {
            if (!TextUtils.isEmpty(notRedirectAfterComplete)) {
                redirectParam = Boolean.parseBoolean(notRedirectAfterComplete);
            }
        } catch (Exception e) {
            MonitorReporter.reportError("RequestExecutor", "optionParam: redirectParam error");
        }
        params.put("notRedirectAfterComplete", String.valueOf(redirectParam));

        return DoubleFaUrl.buildDoubleFaUrl(config, params, paymentSession);
    }

    /**
     * Query payment result
     *
     * @param context           android context
     * @param session           payment session context
     * @param externalLogParams not used
     * @param callback          callback for query result
     */
    public static void queryPaymentResult(
            Context context,
            ElementContext session,
            PayOptions externalLogParams,
            Callback2<CashierRenderer.QueryResult> callback) {
        // The tracker is fetched on the calling thread before the worker starts, and the lambda
        // captures it.
        AnalyticsService tracker = ServiceRegistry.getInstance(session.getScene())
                .getService(AnalyticsService.TAG, AnalyticsService.class);
        // Everything below runs on a new thread, so both callback and onError are invoked on that
        // thread, not on the caller's.
        TaskUtils.runOnNewThread(() -> {
            try {
                SessionConfig paymentSession = session.getSession();
                String sessionData = paymentSession.getSessionData();
                // Missing session data goes straight to the catch block, so the callback receives
                // onError and no request is sent.
                if (sessionData == null) {
                    // Fail exit if session data is missing
                    throw new Exception("Payment session data is null");
                }

                tracker.trackEvent("a3753.b101271.c388193.d512437", null);

                JSONObject sessionConfig = null;
                // The session config is sent only when both the payment method info and the
                // session config exist; otherwise the key is left out.
                if (paymentSession.getPaymentMethodInfo() != null && paymentSession.getSessionConfig() != null) {
                    sessionConfig = paymentSession.getSessionConfig().toJson();
                }

                RequestService requestService = ServiceRegistry.getInstance(session.getScene())
                        .getService("RequestService", RequestService.class);

                RequestConfig requestConfig = new RequestConfig();
                requestConfig.setOperationType("com.ipay.iexpcashier.sdkAction.query");

                JSONObject requestParameters = new JSONObject();

                if (sessionConfig != null) {
                    requestParameters.put("paymentsessionConfig", sessionConfig);
                }

                AppConfig config = session.getConfig();
                // The merchant parameter is optional and is added only when CallbackChecker
                // returns one.
                JSONObject merchantParamsJson = CallbackChecker.getMerchantAppointParam(config);
                if (merchantParamsJson != null) {
                    requestParameters.put("merchantAppointParam", merchantParamsJson);
                }
                requestParameters.put("paymentSessionData", paymentSession.getSessionData());

                JSONObject extParams = new JSONObject();
                // refUrl carries the app's package name, not a web address.
                extParams.put("refUrl", context.getPackageName());
                requestParameters.put("extParams", extParams);

                JSONObject envInfo = app.bridge3.EnvInfo.getDefaultEnvInfo(context, session.getScene());
                if (envInfo != null) {
                    requestParameters.put("envInfo", envInfo);
                }

                String notRedirectAfterComplete = config.getOption("notRedirectAfterComplete");
                boolean redirectParam = false;
                try {
                    if (!TextUtils.isEmpty(notRedirectAfterComplete)) {
                        redirectParam = Boolean.parseBoolean(notRedirectAfterComplete);
                    }
                } catch (Exception e) {
                    MonitorReporter.reportError("RequestExecutor", "optionParam: redirectParam error");
                }
                // Here the flag is sent as a JSON boolean, unlike the string form in
                // buildQueryUrl.
                requestParameters.put("notRedirectAfterComplete", redirectParam);

                // The request blocks this worker thread. A null response makes the toString call
                // below throw, which leads to onError.
                JSONObject responseJson = requestService.sendRequest(requestParameters, requestConfig);

                // The returned JSON is wrapped in an HttpResponse with a fixed status of 200 and
                // no headers, so that it can be passed to PayResult.
                HttpResponse httpResponse = new HttpResponse(
                        200,
                        new HashMap(),
                        responseJson.toString());

                Response payResult = new PayResult(httpResponse);
                tracker.trackEvent("a3753.b101271.c388193.d512371", null);
                // If the callback itself throws, the catch below also runs, so onError can follow
                // a successful callback.
                callback.callback(new CashierRenderer.QueryResult(payResult.getResultJson()));
            } catch (Exception e) {
                // The failure is tracked with the exception message before onError, so every error
                // path is logged first.
                EventTracker.of("a3753.b101271.c388188.d512343")
                        .put("errorReason", e.getMessage())
                        .send();
                callback.onError(e);
            }
        });
    }
}

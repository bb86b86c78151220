/*
 * Static helpers drive a cashier payment flow: they build the cashier result page URL and the
 * payment redirect URL, run the session query and submit-pay requests on background threads, and
 * assemble the popup payload and flow actions. queryPaymentSession and submitPayment report
 * through Callback2, and their Async variants store each outcome in a MultiCallbackMerger under a
 * caller-given key. buildPopupParams then combines a SubmitResult with an optional QueryResult for
 * the popup page, and showPopupDelayed opens a render action built by createRenderView on the main
 * thread. payOptions.isRedirect, set by resolveRiskFlag, decides in both requests whether device
 * security values are fetched and sent, so it must be settled before they run.
 */
package app.cashier;




import com.alipay.ams.component.flow.FlowAction;
import com.alipay.ams.component.screen.ScreenOrientation;
import com.alipay.ams.component.container2.ContainerService;
import com.alipay.ams.component.container2.ContainerCallback;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.ams.component.framework.foundation.service.security.SecurityService;
import com.alipay.plus.webview.kit.log.AlipayLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.analytics.AnalyticsService;
import app.analytics.ServiceRegistry;
import app.bridge3.EnvInfo;
import app.bridge3.MultiCallbackMerger;
import app.element.model.ElementContext;
import app.payment.url.DoubleFaUrl;
import app.pay.util.DeviceInfoUtil;
import app.pay.util.StorageIdProvider;
import app.pay.util.VersionUtil;
import callback.Callback2;
import app.callback.ResultCallback;
import config.CallbackChecker;
import config.AppConfig;
import http.HttpResponse;
import monitoring.MonitorReporter;
import checkoutmodel.PaymentInfo;
import app.pay.model.PayResult;
import popup.PopupWindowParams;
import request.RequestConfig;
import request.RequestService;
import rpc.Response;
import session.SessionConfig;
import task.TaskUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CashierProcessor {


    /**
     * Collects the cashier result page parameters from the element context, device orientation and
     * session, then hands them to DoubleFaUrl to form the URL. pmt is read through
     * getPaymentDetail().getPaymentMethod(), so the session must already carry a payment detail.
     */
    public static String buildCashierUrl(Context context, ElementContext elementContext, SessionConfig sessionConfig) {

        AppConfig appConfig = elementContext.getConfig();
        // 获取url
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("instanceId", elementContext.getScene());
        params.put("paymentSessionData", elementContext.getSessionData());
        params.put("isLandscape", DeviceInfoUtil.isLandscape(context) ? "true" : "false");
        params.put("locale", appConfig.getLocale().toString());
        params.put("appType", "app");
        params.put("osType", "ANDROID");
        params.put("scene", "cashierResultPage");
        params.put("sdkVersion", "1.48.0");
        params.put("pmt", sessionConfig.getPaymentDetail().getPaymentMethod().getPmt());
        params.put("requestHost", appConfig.getParam("requestHost"));
        params.put("groupId", appConfig.getParam("groupId"));
        params.put("mode", "SDK");
        // notRedirectAfterComplete is normalised to the string true or false. Boolean.parseBoolean
        // ignores case, so TRUE gives true, while an empty or missing value, or another value such
        // as yes, gives false.
        String notRedirectParam = appConfig.getParam("notRedirectAfterComplete");
        String redirectParam = "false";
        try {
            if (!TextUtils.isEmpty(notRedirectParam) && Boolean.parseBoolean(notRedirectParam)) {
                redirectParam = "true";
            }
        } catch (Exception e) {
            // ignore 不影响重定向
            MonitorReporter.reportError("ESPProcessor", "optionParam: redirectParam error");
        }
        params.put("notRedirectAfterComplete", redirectParam);
        return DoubleFaUrl.buildDoubleFaUrl(appConfig, params, sessionConfig);
    }

    /**
     * Holds the submit response plus a flag passed through to the popup as
     * allowSubmitPayCallAhead. submitPayment sets the flag true only for a real server reply.
     */
    public static class SubmitResult {
        public final JSONObject submitResult;
        public final boolean allowSubmitPayCallAhead;

        public SubmitResult(JSONObject submitResult, boolean allowSubmitPayCallAhead) {
            this.submitResult = submitResult;
            this.allowSubmitPayCallAhead = allowSubmitPayCallAhead;
        }
    }

    /**
     * Holds the query response JSON, which is an optional input to buildPopupParams.
     */
    public static class QueryResult {
        public final JSONObject queryResult;

        public QueryResult(JSONObject queryResult) {
            this.queryResult = queryResult;
        }
    }

    //================================================================== 辅助方法 ==================================================================

    /**
     * 追加参数
     *
     * @param url        原始url
     * @param paramName  新的参数key
     * @param paramValue 新的参数value
     * @return 新的url
     */
    public static String appendQueryParam(String url, String paramName, String paramValue) {
        // The query is rebuilt from scratch. Each existing key is re-added with getQueryParameter,
        // which returns only the first value, so a repeated key keeps one value. The new key is
        // added only if it is non-empty and not already present, so an existing value is never
        // replaced. Example: p?a=1 with name b and a null value gives p?a=1&b=.
        Uri origin = Uri.parse(url);
        if (TextUtils.isEmpty(origin.toString())) {
            return origin.toString();
        }
        Set<String> queryParameterNames = origin.getQueryParameterNames();
        Uri.Builder uriBuilder = origin.buildUpon().clearQuery();
        for (String key : queryParameterNames) {
            uriBuilder.appendQueryParameter(key, origin.getQueryParameter(key));
        }
        // 处理新的key
        if (!TextUtils.isEmpty(paramName) && !queryParameterNames.contains(paramName)) {
            uriBuilder.appendQueryParameter(paramName, paramValue == null ? "" : paramValue);
        }
        return uriBuilder.build().toString();
    }

    /**
     * Starts security initialisation and blocks the calling thread until its callback fires or
     * timeout milliseconds pass, whichever comes first. The caller is not told which of the two
     * happened. Only an interrupt logs the timeout error event.
     */
    public static void waitSecurityInit(ElementContext elementContext, long timeout) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        SecurityService securityService = ServiceRegistry.getInstance(elementContext.getScene()).getService(SecurityService.TAG, SecurityService.class);
        securityService.initSecurity(elementContext, new ResultCallback<Boolean>() {
            @Override
            public void callback(Boolean value) {
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            AnalyticsService exptService = ServiceRegistry.getInstance(elementContext.getScene()).getService(AnalyticsService.TAG, AnalyticsService.class);
            exptService.logError("sdk_event_securitySdkInitTimeout", "", "");
        }
    }

    /**
     * Reads the device token, security code and advertising ID from the scene's security service.
     * It writes them into envInfo as deviceId, securityCode and gaid, using an empty string for
     * any empty value. A JSON error is logged and the remaining keys are skipped.
     */
    public static void putSecurityInfo(ElementContext elementContext, JSONObject envInfo) {
        SecurityService securityService = ServiceRegistry.getInstance(elementContext.getScene()).getService(SecurityService.TAG, SecurityService.class);

        String apdToken = securityService.tryGetApdIdToken(elementContext);
        String securityCode = securityService.tryGetSecurityCode(elementContext);
        String advertisingID = securityService.tryGetGaid(elementContext);

        try {
            envInfo.put("deviceId", TextUtils.isEmpty(apdToken) ? "" : apdToken);
            envInfo.put("securityCode", TextUtils.isEmpty(securityCode) ? "" : securityCode);
            envInfo.put("gaid", TextUtils.isEmpty(advertisingID) ? "" : advertisingID);
        } catch (JSONException e) {
            AlipayLog.warn("ESPProcessor", e);
        }
    }

    /**
     * Runs on a new thread, so callback and onError are invoked off the caller's thread. It builds
     * the init query request from the session data, the optional session config and the merchant
     * parameter, adds environment info, sends the request synchronously and wraps the reply as a
     * PayResult. Any exception, including null session data, is tracked and routed to onError.
     */
    public static void queryPaymentSession(Context context, PayOptions payOptions, ElementContext elementContext, Callback2<QueryResult> callback) {
        AnalyticsService analyticsService = ServiceRegistry.getInstance(elementContext.getScene()).getService(AnalyticsService.TAG, AnalyticsService.class);

        TaskUtils.runOnNewThread(() -> {
            try {
                SessionConfig sessionConfig = elementContext.getSession();

                if (sessionConfig.getSessionData() == null) {
                    throw new Exception("Payment session data is null");
                }

                analyticsService.trackEvent("a3753.b101271.c388193.d512437", null);

                // The session config is sent only when both a payment detail and a session config
                // are present.
                JSONObject paymentSessionConfig = null;
                if (sessionConfig.getPaymentDetail() != null && sessionConfig.getSessionConfig() != null) {
                    paymentSessionConfig = sessionConfig.getSessionConfig().getConfigJson();
                }

                RequestService requestService = ServiceRegistry.getInstance(elementContext.getScene()).getService("RequestService", RequestService.class);
                RequestConfig requestConfig = new RequestConfig();
                requestConfig.setOperationType("com.ipay.iexpcashier.sdkAction.query");

                JSONObject requestBody = new JSONObject();
                if (paymentSessionConfig != null) {
                    requestBody.put("paymentsessionConfig", paymentSessionConfig);
                }
                JSONObject appointParam = CallbackChecker.getMerchantAppointParam(elementContext.getConfig());
                if (appointParam != null) {
                    requestBody.put("merchantAppointParam", appointParam);
                }
                requestBody.put("paymentSessionData", sessionConfig.getSessionData());
                requestBody.put("sdkVersion", "1.48.0");
                requestBody.put("integrationType", "SDK");
                requestBody.put("actionType", "init");

                JSONObject envInfo = EnvInfo.getDefaultEnvInfo(context, elementContext.getScene());
                if (envInfo == null) {
                    envInfo = new JSONObject();
                }
                // Device security values are added only for redirect flows; otherwise envInfo
                // carries only the defaults.
                if (payOptions.isRedirect) {
                    putSecurityInfo(elementContext, envInfo);
                }
                requestBody.put("envInfo", envInfo);

                JSONObject responseJson = requestService.sendRequest(requestBody, requestConfig);
                // The raw reply is wrapped with a synthetic 200 status and empty headers so that
                // PayResult can convert it to the response JSON.
                Response response = new PayResult(new HttpResponse(200, new HashMap<>(), responseJson.toString()));

                analyticsService.trackEvent("a3753.b101271.c388193.d512371", null);

                callback.callback(new QueryResult(response.toJson()));
            } catch (Exception e) {
                com.alipay.ams.component.tracker.EventTracker.create("a3753.b101271.c388188.d512343").put("errorReason", e.getMessage()).send();
                callback.onError(e);
            }
        });
    }

    /**
     * Existing keys are not overwritten, because appendQueryParam only adds keys the URL lacks.
     * Each pass parses and rebuilds the URL again, and HashMap iteration order decides where the
     * new keys land.
     */
    public static String replaceQueryParams(String originalText, Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            originalText = appendQueryParam(originalText, entry.getKey(), entry.getValue());
        }
        return originalText;
    }

    /**
     * Assembles the payload the popup page receives: the submit result and optional query result,
     * the cashier URL, orientation, visible height, density, device info, session result,
     * container scheme and package name. context must be an Activity. submitResult must be
     * non-null, while queryResult may be null.
     */
    public static JSONObject buildPopupParams(Context context, ElementContext elementContext, SubmitResult submitResult, QueryResult queryResult, Map<String, String> schemeData) throws JSONException {
        AppConfig appConfig = elementContext.getConfig();
        Activity activity = (Activity) context;
        JSONObject result = new JSONObject();
        if (queryResult != null) {
            result.put("queryResult", queryResult.queryResult);
        }
        result.put("submitResult", submitResult.submitResult);
        result.put("allowSubmitPayCallAhead", submitResult.allowSubmitPayCallAhead);
        result.put("doubleFaUrl", buildCashierUrl(context, elementContext, elementContext.getSession()));
        result.put("isLandscapeOrientation", DeviceInfoUtil.isLandscape(activity));
        result.put("paymentSessionData", elementContext.getSessionData());
        // Visible height and fullScreen both follow orientation: landscape uses the landscape
        // visible height and sets fullScreen to true.
        result.put("heightOfVisible", DeviceInfoUtil.isLandscape(activity) ? DeviceInfoUtil.getLandscapeVisibleHeight(activity) : DeviceInfoUtil.getPortraitVisibleHeight(activity));
        result.put("screenDensity", DeviceInfoUtil.getScreenDensity(activity));
        result.put("fullScreen", DeviceInfoUtil.isLandscape(activity));

        JSONObject envInfo = new JSONObject();
        envInfo.put("deviceBrand", Build.BRAND);
        envInfo.put("deviceModel", Build.MODEL);
        envInfo.put("screenWidth", DeviceInfoUtil.getScreenWidth(activity));
        envInfo.put("screenHeight", DeviceInfoUtil.getScreenHeight(activity));
        result.put("envInfo", envInfo);

        SessionConfig session = elementContext.getSession();
        result.put("sessionResult", session.getSessionResult());
        // Choice of scheme: landscape with a half-screen session gives the half landscape popup
        // scheme, other landscape sessions get the full popup scheme, and portrait gets the plain
        // popup scheme whatever isHalfScreen says.
        String sdkScheme = DeviceInfoUtil.isLandscape(activity) ? (session.isHalfScreen() ? "alipaycontainerhalflandpopup://antom.webview.com/path" : "alipaycontainerfullpopup://antom.webview.com/path") : "alipaycontainerpopup://antom.webview.com/path";
        result.put("sdkScheme", sdkScheme);
        String appPackage = activity.getPackageName();
        result.put("appPackage", appPackage);
        // schemeData becomes a JSON object that is forwarded as logMetaData.
        result.put("logMetaData", new JSONObject(schemeData));

        // Same normalisation as in buildCashierUrl, but stored as a boolean rather than a string.
        String notRedirectParam = appConfig.getParam("notRedirectAfterComplete");
        boolean redirectParam = false;
        try {
            if (!TextUtils.isEmpty(notRedirectParam) && Boolean.parseBoolean(notRedirectParam)) {
                redirectParam = true;
            }
        } catch (Exception e) {
            // ignore 不影响重定向
            MonitorReporter.reportError("ESPProcessor", "optionParam: redirectParam error");
        }
        result.put("notRedirectAfterComplete", redirectParam);
        return result;
    }

    /**
     * Produces a redirect payload that ends the flow. When the return, cancel and redirect URLs
     * are all empty and a fallback URL exists, all three are set to the fallback. If any one of
     * them is present, none is replaced: with only a return URL set, cancel and redirect stay
     * empty. The main URL is used unchanged.
     */
    public static FlowAction.RedirectPayload buildAuthInfo(SessionConfig session) {

        PaymentInfo paymentInfo = session.getPaymentDetail().getPaymentInfo();

        String mainUrl = paymentInfo.getMainUrl();
        String returnUrl = paymentInfo.getReturnUrl();
        String cancelUrl = paymentInfo.getCancelUrl();
        String redirectUrl = paymentInfo.getRedirectUrl();

        FlowAction.RedirectPayload payload = new FlowAction.RedirectPayload();

        if (TextUtils.isEmpty(cancelUrl) && TextUtils.isEmpty(returnUrl) && TextUtils.isEmpty(redirectUrl)) {
            if (!TextUtils.isEmpty(paymentInfo.getFallbackUrl())) {
                returnUrl = paymentInfo.getFallbackUrl();
                cancelUrl = paymentInfo.getFallbackUrl();
                redirectUrl = paymentInfo.getFallbackUrl();
            }
        }

        payload.normalUrl = mainUrl;
        payload.returnUrl = returnUrl;
        payload.cancelUrl = cancelUrl;
        payload.redirectUrl = redirectUrl;
        payload.finishFlow = true;

        return payload;
    }

    /**
     * Wraps a popup for url in a render action; context must be an Activity.
     */
    public static FlowAction createRenderView(Context context, ElementContext elementContext, String url, Boolean closeOnTapOutside) {
        FlowAction.RenderPayload renderPayload = new FlowAction.RenderPayload();
        renderPayload.content = new PopupWindowParams((Activity) context, url);

        if (elementContext.getConfig() != null) {
            String windowGravity = elementContext.getConfig().getParam("windowGravity");
            // Gravity is 1 only for LANDSCAPE_CENTER and 2 for any other value. With no config,
            // the PopupWindowParams default stays.
            if ("LANDSCAPE_CENTER".equals(windowGravity)) {
                ((PopupWindowParams) renderPayload.content).windowGravity = 1;
            } else {
                ((PopupWindowParams) renderPayload.content).windowGravity = 2;
            }
        }
        // Landscape devices get a half-height landscape popup and portrait devices a full-screen
        // one.
        renderPayload.content.screenOrientation = DeviceInfoUtil.isLandscape(context) ? ScreenOrientation.LANDSCAPE_HALF : ScreenOrientation.PORTRAIT_FULL;
        renderPayload.content.canCloseOnOutsideClick = closeOnTapOutside;
        return new FlowAction(FlowAction.ActionType.RENDER, renderPayload);
    }

    /**
     * Extends the session's redirect URL with embedding and environment parameters. Keys already
     * present in that URL keep their values, and a null value becomes an empty parameter.
     */
    public static String buildPaymentUrl(Context context, ElementContext elementContext) {
        String originText = elementContext.getSession().getPaymentDetail().getPaymentInfo().getRedirectUrl();
        Map<String, String> params = new HashMap<>();
        params.put("source", "embedded");
        params.put("appType", "app");
        params.put("osType", "ANDROID");
        params.put("displayType", elementContext.getSessionInfo().getModeName());
        params.put("instanceId", elementContext.getScene());
        params.put("storageId", StorageIdProvider.getStorageId(context));
        params.put("sdkVersion", VersionUtil.SDK_VERSION);
        // shadow is true only when the sandbox param is exactly the string true.
        params.put("shadow", TextUtils.equals("true", elementContext.getConfig().getParam("sandbox")) ? "true" : "false");
        params.put("requestHost", elementContext.getConfig().getParam("requestHost"));
        params.put("groupId", elementContext.getConfig().getParam("groupId"));
        params.put("refUrl", context.getPackageName());
        params.put("notRedirectAfterComplete", elementContext.getConfig().getParam("notRedirectAfterComplete"));
        return replaceQueryParams(originText, params);
    }

    /**
     * Decides payOptions.isRedirect in a fixed order. Skip-redirect or no-redirect forces false,
     * and a non-redirectable session leaves the existing value untouched. Otherwise a
     * compliance-skipped session forces true, and the rest take shouldRedirect. Example: a
     * redirectable session that is neither skipped nor compliance-skipped, with shouldRedirect
     * false, gives false.
     */
    public static void resolveRiskFlag(PayOptions payOptions, SessionConfig sessionConfig) {
        if (sessionConfig.isSkipRedirect()) {
            payOptions.isRedirect = false;
            return;
        }
        if (sessionConfig.isNoRedirect()) {
            payOptions.isRedirect = false;
            return;
        }
        if (!sessionConfig.isRedirectable()) {
            return;
        }

        // 设置isRedirect
        if (sessionConfig.isComplianceSkipped()) {
            payOptions.isRedirect = true;
            return;
        }

        payOptions.isRedirect = sessionConfig.shouldRedirect();
    }

    public static boolean isSecurityCheckNeeded(ElementContext elementContext) {
        SessionConfig session = elementContext.getSession();
        // Short-circuits, so getRiskInfo is read only when compliance is not skipped and risk
        // checking is enabled.
        return !session.isComplianceSkipped() && session.isRiskCheckEnabled() && session.getRiskInfo().isValid();
    }

    /**
     * True only when the payment info is enabled and its redirect URL is non-null and non-empty.
     */
    public static boolean isSignAgreementValid(ElementContext elementContext) {
        PaymentInfo paymentInfo = elementContext.getSession().getPaymentDetail().getPaymentInfo();
        Boolean authInfoEnabled = paymentInfo.isEnabled();
        String redirectUrl = paymentInfo.getRedirectUrl();
        return authInfoEnabled && redirectUrl != null && !redirectUrl.isEmpty();
    }

    /**
     * Sends the component-creation tracking event with the checkout URL, session data and init
     * options. Any failure is reported and swallowed, so no exception reaches the caller.
     */
    public static void reportCreateEvent(ElementContext elementContext, String checkoutUrl) {
        try {
            AnalyticsService analyticsService = ServiceRegistry.getInstance(elementContext.getScene()).getService(AnalyticsService.TAG, AnalyticsService.class);
            SessionConfig session = elementContext.getSession();
            Map<String, Object> params = new HashMap<>();
            params.put("checkoutUrl", checkoutUrl);
            params.put("sessionData", session.getSessionData());
            params.put("fromFastSdk", session.isFromFastSdk());
            if (elementContext.getConfig() != null) {
                params.put("initOptions", elementContext.getConfig().getInitOptions());
            }
            analyticsService.trackEvent("a3753.b101271.c388189.d512360", params);
        } catch (Exception e) {
            MonitorReporter.reportError("ESPProcessor", "reportCreateComponentEvent error");
        }
    }

    /**
     * Same as waitSecurityInit; submitPayment calls it with 1500 ms.
     */
    public static void initSecurityWithTimeout(ElementContext elementContext, long timeout) {
        waitSecurityInit(elementContext, timeout);
    }

    // ================================================================= 以上为辅助方法 =================================================================

    public static String getCashierUrl(Context context, ElementContext elementContext, SessionConfig session) {
        return buildCashierUrl(context, elementContext, session);
    }


    /**
     * Forwards the query outcome into the merger under trackingId; errors go there after the
     * default Callback2 handling.
     */
    public static void queryPaymentSessionAsync(Context context, ElementContext elementContext, String trackingId, MultiCallbackMerger callbackMerger, PayOptions payOptions) {
        queryPaymentSession(context, payOptions, elementContext, new Callback2<QueryResult>() {
            @Override
            public void onError(Exception e) {
                super.onError(e);
                callbackMerger.putError(trackingId, e);
            }

            @Override
            public void callback(CashierProcessor.QueryResult value) {
                callbackMerger.putResult(trackingId, value);
            }
        });
    }

    /**
     * trackingId serves only as the call ID for tracking; the outcome is stored in the merger
     * under submitPaySessionKey, not trackingId.
     */
    public static void submitPaymentAsync(Context context, ElementContext elementContext, String trackingId, PayOptions payOptions, String submitPaySessionKey, MultiCallbackMerger callbackMerger) {
        submitPayment(context, elementContext, trackingId, payOptions, new Callback2<CashierProcessor.SubmitResult>() {
            @Override
            public void onError(Exception e) {
                super.onError(e);
                callbackMerger.putError(submitPaySessionKey, e);
            }

            @Override
            public void callback(CashierProcessor.SubmitResult value) {
                callbackMerger.putResult(submitPaySessionKey, value);
            }
        });
    }


    /**
     * Runs on a new thread and reports through callback from there. With isRedirect set, it first
     * waits up to 1500 ms for security init so that the device tokens can be read. When
     * showLoading is false, no request is sent and an empty result with allowSubmitPayCallAhead
     * false is returned at once. Otherwise it builds the submit-pay request, sends it
     * synchronously and returns the wrapped reply with the flag set to true.
     */
    public static void submitPayment(Context context, ElementContext elementContext, String mCallId, PayOptions payOptions, Callback2<SubmitResult> callback) {

        TaskUtils.runOnNewThread(new Runnable() {
            @Override
            public void run() {
                String callId = mCallId;
                try {
                    com.alipay.ams.component.tracker.EventTracker.create(callId, "a3753.b101271.c388193.d512422").put("riskSdkInfo", payOptions.isRedirect ? "need" : "noneed").send();

                    if (payOptions.isRedirect) {
                        CashierProcessor.initSecurityWithTimeout(elementContext, 1500L);
                    }
                    if (!payOptions.showLoading) {
                        callback.callback(new SubmitResult(new JSONObject(), false));
                        return;
                    }

                    SessionConfig sessionConfig = elementContext.getSession();

                    com.alipay.ams.component.tracker.EventTracker.create(callId, "a3753.b101271.c388193.d514078").send();

                    JSONObject paymentSessionConfig = null;
                    if (sessionConfig != null && sessionConfig.getPaymentDetail() != null && sessionConfig.getSessionConfig() != null) {
                        paymentSessionConfig = sessionConfig.getSessionConfig().getConfigJson();
                    }
                    RequestService requestService = ServiceRegistry.getInstance(elementContext.getScene()).getService("RequestService", RequestService.class);
                    SecurityService securityService = ServiceRegistry.getInstance(elementContext.getScene()).getService(SecurityService.TAG, SecurityService.class);

                    RequestConfig requestConfig = new RequestConfig();
                    requestConfig.setOperationType("com.ipay.iexpcashier.cashier.submitPayByPaymentSession");
                    JSONObject requestBody = new JSONObject();

                    // A failure reading the sign agreement is reported but does not stop the
                    // submit; the field is simply left out.
                    try {
                        if (!sessionConfig.isComplianceSkipped()) {
                            requestBody.put("signAgreement", sessionConfig.getPaymentDetail().getAgreement().getSignAgreement());
                        }
                    } catch (Exception e) {
                        MonitorReporter.reportExceptionForApp(callId, "ESPProcessor", e);
                    }

                    if (paymentSessionConfig != null) {
                        requestBody.put("paymentsessionConfig", paymentSessionConfig);
                    }
                    requestBody.put("paymentSessionData", sessionConfig.getSessionData());
                    JSONObject extParams = new JSONObject();
                    extParams.put("refUrl", context.getPackageName());

                    // forceRender adds the cashier result page URL as callBackUrl.
                    if (payOptions.forceRender) {
                        extParams.put("callBackUrl", CashierProcessor.getCashierUrl(context, elementContext, elementContext.getSession()));
                    }

                    if (!elementContext.getSession().isComplianceSkipped()) {
                        extParams.put("complianceSDK", true);
                    }

                    requestBody.put("extParams", extParams);
                    requestBody.put("integrationType", "SDK");
                    requestBody.put("sdkVersion", "1.48.0");

                    JSONObject envInfo = EnvInfo.getDefaultEnvInfo(context, callId);
                    if (envInfo == null) {
                        envInfo = new JSONObject();
                    }

                    // Without redirect, the three security values are empty strings and the
                    // security service is not queried.
                    String apdToken = payOptions.isRedirect ? securityService.tryGetApdIdToken(elementContext) : "";
                    String securityCode = payOptions.isRedirect ? securityService.tryGetSecurityCode(elementContext) : "";
                    String ardvertisingID = payOptions.isRedirect ? securityService.tryGetGaid(elementContext) : "";

                    envInfo.put("deviceId", TextUtils.isEmpty(apdToken) ? "" : apdToken);
                    envInfo.put("securityCode", TextUtils.isEmpty(securityCode) ? "" : securityCode);
                    envInfo.put("gaid", TextUtils.isEmpty(ardvertisingID) ? "" : ardvertisingID);

                    requestBody.put("envInfo", envInfo);

                    JSONObject responseJson = requestService.sendRequest(requestBody, requestConfig);
                    Response submitPayResult = new PayResult(new HttpResponse(200, new HashMap<>(), responseJson.toString()));
                    // Only this path sets allowSubmitPayCallAhead to true.
                    callback.callback(new SubmitResult(submitPayResult.toJson(), true));
                } catch (Exception e) {
                    com.alipay.ams.component.tracker.EventTracker.create(callId, "a3753.b101271.c388188.d512347").level(AlipayLog.LogLevel.ERROR).put("errorReason", e.getMessage()).send();
                    callback.onError(e);
                } finally {

                    // Runs on every path, including the early showLoading return and errors, so
                    // each run ends with this event.
                    com.alipay.ams.component.tracker.EventTracker.create(callId, "a3753.b101271.c388193.d512423").send();
                }
            }
        });
    }

    /**
     * Posts to the main looper after 50 ms. action must carry a RenderPayload whose content is a
     * PopupWindowParams, as createRenderView produces; otherwise the casts throw on the main
     * thread.
     */
    public static void showPopupDelayed(ContainerService container, FlowAction action) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ContainerCallback.PresentationMode containerMode = ContainerCallback.PresentationMode.FULLSCREEN_TRANSPARENT;
                container.preRender((PopupWindowParams) ((FlowAction.RenderPayload) action.payload).content);

                //补偿本地的预加载逻辑
                if (container.preRenderItem != null) {
                    // When a pre-rendered view is present, it replaces the container's web view
                    // before the popup opens.
                    container.setWebView(container.preRenderItem.view);
                }

                // The timeout is cancelled only when the popup opened. The loading is hidden either way.
                if (container.openPopupWebView(containerMode)) {
                    container.cancelTimeout();
                }
                container.hideLoading("showPopup");
            }
        }, 50);
    }
}

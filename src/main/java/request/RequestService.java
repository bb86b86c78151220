/*
 * Sends JSON requests to a gateway host for one service key and reports timing and outcome to
 * analytics. init stores the app config and looks up the logger. update must follow: it stores the
 * session, sets up the shared HttpAgent, whose interceptors are installed once per process, and
 * reads host, group, environment and sandbox settings from the config. sendRequest then adds
 * default headers, picks the base URL or the configured host, wraps the payload in a one-element
 * JSON array, and returns the result body with a traceId, or null on failure.
 */
package request;

import android.content.Context;
import android.text.TextUtils;

import app.analytics.AnalyticsService;
import app.analytics.ServiceRegistry;
import app.bridge3.EnvInfo;
import app.element.model.ElementBinding;
import app.element.model.ElementContext;
import app.http.HttpAgent;
import app.monitor.MonitorUtils;

import config.AppConfig;

import config.CallbackChecker;

import com.alipay.plus.webview.kit.log.AlipayLog;

import host.HostResolver;

import http.HttpRequest;
import http.HttpResponse;

import interceptor.ModuleSetupA;
import interceptor.ModuleSetupB;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import launcher.SessionLauncher;

import lifecycle.LifecycleService;

import org.json.JSONArray;
import org.json.JSONObject;

import rpc.Response;

import session.SessionConfig;

public class RequestService implements LifecycleService {
    /**
     * Resolved environment and host; readQueryParams fills them in and addDefaultHeaders reads
     * them.
     */
    public final HttpOptions options = new HttpOptions();
    public String serviceKey;
    /**
     * Fallback request URL used when a config has no base URL; empty until readQueryParams sets it
     * from options.
     */
    public String requestHost = "";
    /**
     * Sent as sofa-group-name outside pre and prod; readQueryParams overwrites it with the groupId
     * param.
     */
    public String sofaGroup = "GROUP_20230427104826";
    public AppConfig bridge;
    public ElementContext session;
    public AnalyticsService logger;
    /**
     * readQueryParams only ever sets this to true, so once set it stays true across later updates.
     */
    public boolean sandbox;
    public Context context;

    @Override
    public void init(
            Context context,
            AppConfig bridge,
            String serviceKey,
            ElementBinding elementBinding) {
        this.bridge = bridge;
        this.serviceKey = serviceKey;
        this.context = context;
        this.logger =
                ServiceRegistry.getInstance(serviceKey)
                        .getService(AnalyticsService.TAG, AnalyticsService.class);
    }

    @Override
    public void update(ElementContext session) {
        // Must be stored before readQueryParams runs, because that method reads the session config
        // from it.
        this.session = session;
        boolean flag = false;
        SessionConfig sessionConfig = session.getSession();
        // A session without an environment counts as not sandbox.
        if (sessionConfig.getEnvironment() != null) flag = sessionConfig.getEnvironment().isSandbox();
        // HttpAgent runs in sandbox if either the config or the session environment says so.
        RequestService.setupServices(bridge, flag);
        readQueryParams();
    }

    @Override
    public void destroy(String serviceKey) {}

    public void startSession() {
        SessionLauncher.launch(context, bridge, serviceKey);
    }

    @Override
    public String tag() {
        return "RequestService";
    }

    /**
     * Process-wide flag so the interceptors are installed on the shared HttpAgent once, however
     * many services call update.
     */
    public static boolean initialized;

    public static void setupServices(AppConfig bridge, boolean flag) {
        // Sandbox is set on every call, before the initialized check, so a later session can
        // change it; only the interceptor setup happens once.
        HttpAgent.getDefault().setSandbox(CallbackChecker.isSandbox(bridge) || flag);
        if (initialized) {
            return;
        }
        // Clearing first leaves the agent with just these two interceptors, added in this order.
        HttpAgent.getDefault().clearInterceptors();
        HttpAgent.getDefault().addInterceptor(new ModuleSetupB());
        HttpAgent.getDefault().addInterceptor(new ModuleSetupA());
        initialized = true;
    }

    public JSONObject sendRequest(JSONObject jsonObject, RequestConfig requestConfig) {
        // Collects label, time, success and trace id; the finally block always sends it, so a
        // failure produces two events.
        Map<String, Object> monitorParam = new HashMap<>();
        try {
            long startTime = System.currentTimeMillis();
            // Changes the caller's header map before that map is handed to HttpRequest.
            addDefaultHeaders(requestConfig);

            String requestUrl;

            // An empty base URL falls back to requestHost, for example the host resolved for prod
            // from the session's room.
            if (TextUtils.isEmpty(requestConfig.getBaseURL())) {
                requestUrl = this.requestHost;
            } else {
                requestUrl = requestConfig.getBaseURL();
            }
            // If update has not run, session is still null and this throws; the catch turns that
            // into a null result.
            boolean netMonitor =
                    MonitorUtils.isNetMonitorEnabled(this.session.getConfig().getProductScene());
            HttpRequest request =
                    new HttpRequest(requestUrl, requestConfig.getHeaders(), netMonitor);
            // The payload is wrapped in a one-element array, so {"a":1} becomes [{"a":1}], and
            // that text is handed to setContentType.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);
            String params = jsonArray.toString();
            request.setContentType(params);
            HttpResponse response = HttpAgent.getDefault().request(this.serviceKey, request);
            // The cost in milliseconds covers header setup as well as the network call.
            long costTime = System.currentTimeMillis() - startTime;
            monitorParam.put("label", "request");
            monitorParam.put("time", costTime);
            if (response != null) {
                // The trace header is tried in two letter cases; the lower-case one is used only
                // when the first is missing or empty.
                String traceId = response.getFirstHeader("Mgw-TraceId");
                if (TextUtils.isEmpty(traceId))
                    traceId = response.getFirstHeader("mgw-traceid");
                Response mResponse = new Response(response);
                JSONObject body = new JSONObject();
                // An unsuccessful response still returns an object, empty except for traceId, and
                // no success entry goes into monitorParam.
                if (mResponse.isSuccess()) {
                    body = mResponse.getResult();
                    monitorParam.put("success", true);
                }
                String value = traceId;
                // If neither header was found, traceId is null, and JSONObject.put with a null
                // value leaves no traceId key.
                body.put("traceId", value);
                monitorParam.put("rpcTraceId", value);
                return body;
            }
            // A null response becomes an exception, so it follows the same logging path as any
            // other failure.
            throw new Exception("Network Error");
        } catch (Exception e) {
            Map<String, Object> extraInfo = new HashMap<>();
            extraInfo.put("errorReason", e.getMessage());
            monitorParam.put("success", false);
            // This event carries only the error message; the finally block then logs monitorParam
            // with success false.
            logger.trackEvent(requestConfig.getOperationType(), extraInfo);
            return null;
        } finally {
            logger.trackEvent(requestConfig.getOperationType(), monitorParam);
        }
    }

    /**
     * Reads settings from the app config; with a null bridge it does nothing and leaves host,
     * group and sandbox as they were.
     */
    public final void readQueryParams() {
        String group;
        SessionConfig sessionConfig = session.getSession();
        if (bridge != null) {
            String env = CallbackChecker.getEnv(bridge);
            AlipayLog.info(
                    "RequestService", "actionQuery h5Env : " + env + " room: " + sessionConfig.getRoom());
            // Resolves env and host: dev and sit take the requestHost param, while pre and all
            // other values resolve through HostResolver with the room.
            options.configure(bridge, env, sessionConfig.getRoom());
            Locale locale = bridge.getLocale();
            if (locale != null) {
                // Stores the locale globally in EnvInfo, for example the English (US) locale as
                // the string en_US.
                EnvInfo.setLocale(locale.toString());
            }
            // This value is overwritten below by options.getHost(), so the requestHost param
            // reaches requestHost only through dev or sit.
            this.requestHost = bridge.getParam("requestHost");
            this.sofaGroup = bridge.getParam("groupId");
            String redirectParam = bridge.getParam("notRedirectAfterComplete");
            if (!TextUtils.isEmpty(redirectParam)) {
                try {
                    Boolean.parseBoolean(redirectParam);
                } catch (Exception e) {
                    logger.logError(
                            "a3753.b101271.c388188.d512342",
                            "RequestService",
                            "optionParam: redirectParam error");
                }
            }
            this.requestHost = options.getHost();
            AlipayLog.info(
                    "RequestService",
                    "actionQuery release --- requestHost : "
                            + requestHost
                            + " sofaGroup: "
                            + sofaGroup);
            group = bridge.getParam("sandbox");
            AlipayLog.info("RequestService", "actionQuery sandbox param: " + group);
            // TextUtils.equals is null-safe, so a missing param leaves sandbox unchanged; only the
            // exact lower-case string true turns it on.
            if (TextUtils.equals("true", bridge.getParam("sandbox"))) {
                AlipayLog.info("RequestService", "actionQuery set sandBox true");
                this.sandbox = true;
            }
        }
    }

    /**
     * Adds fixed and environment-dependent headers, overwriting any existing values under the same
     * keys; a null config or null header map is skipped.
     */
    public final void addDefaultHeaders(RequestConfig requestConfig) {
        if (requestConfig != null && requestConfig.getHeaders() != null) {
            String env = options.getEnv();
            requestConfig.getHeaders().put("appId", "YOUR_APP_ID");
            requestConfig
                    .getHeaders()
                    .put("workspaceid", "pre".equals(env) ? "pre" : "default");
            // The header name comes from HttpOptions, x-cors-your_app_id-default, and its value is
            // 1.
            requestConfig.getHeaders().put(options.getCorsHeaderName(), "1");
            // HttpOptions.configure only ever sets dev, pre, sit or prod, so this header is added
            // for dev or sit.
            if (!"pre".equals(env) && !"prod".equals(env)) {
                requestConfig.getHeaders().put("sofa-group-name", this.sofaGroup);
            }
            requestConfig
                    .getHeaders()
                    .put("tntInstId", "YOUR_TENANT_ID");
            requestConfig.getHeaders().put("needEnvInfo", "true");
            requestConfig.getHeaders().put("version", "2.0");
            requestConfig
                    .getHeaders()
                    .put("Operation-Type", requestConfig.getOperationType());
            // Sandbox mode adds load-test markers to every request this service sends.
            if (this.sandbox) {
                requestConfig.getHeaders().put("load-test", "true");
                requestConfig
                        .getHeaders()
                        .put(
                                "sofaPenAttrs",
                                "instMock=O&loadMode=2");
            }
        }
    }

    /**
     * Environment name and gateway host derived from the env param and the room; prod with an
     * empty host until configure runs.
     */
    public static class HttpOptions {
        public String host;
        public String env;

        public HttpOptions() {
            this.host = "";
            this.env = "prod";
        }

        public void configure(AppConfig config, String env, String room) {
            AlipayLog.debug("HttpOptions", " env: " + env + " room: " + room);
            // A null env is treated like prod.
            if (env == null) {
                this.env = "prod";
                this.host = HostResolver.resolve("prod", room);
            } else {
                switch (env) {
                    case "dev":
                        this.env = "dev";
                        // dev and sit take the host straight from the config instead of resolving
                        // one.
                        this.host = config.getParam("requestHost");
                        break;
                    case "pre":
                        this.env = "pre";
                        this.host = HostResolver.resolve("pre", room);
                        break;
                    case "sit":
                        this.env = "sit";
                        this.host = config.getParam("requestHost");
                        break;
                    // Any unrecognised env, such as test, becomes prod.
                    default:
                        this.env = "prod";
                        this.host = HostResolver.resolve("prod", room);
                }
            }
        }

        public String getEnv() {
            return this.env;
        }

        public String getHost() {
            return this.host;
        }

        /**
         * Lower-cases a fixed app id and appends the default workspace, giving
         * x-cors-your_app_id-default whatever the env.
         */
        public String getCorsHeaderName() {
            return "x-cors-"
                    + "YOUR_APP_ID".toLowerCase()
                    + "-"
                    + "default";
        }
    }
}

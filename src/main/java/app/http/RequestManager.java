/*
 * Builds and sends JSON RPC calls for a payment session through the default HttpAgent's
 * "singleton" scope. setContext reads an AppConfig into the environment, host, redirect and
 * sandbox settings that later calls use. queryAction and submitPayment each build a one-element
 * JSON array body, add the headers from applyHeaders plus their own Operation-Type, and send it.
 * queryAction blocks the caller and returns body text, while submitPayment works on a new thread
 * and delivers a PayResult, or null on failure, on the main thread. Both read requestContext, so
 * setContext with a non-null config must come first.
 */
package app.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.ams.component.tracker.EventTracker;
import com.alipay.plus.webview.kit.log.AlipayLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import app.callback.ResultCallback;
import config.AppConfig;
import host.HostResolver;
import app.monitor.MonitorUtils;
import config.CallbackChecker;
import app.bridge3.EnvInfo;
import app.pay.model.PayResult;
import rpc.Response;
import session.SessionConfig;
import http.HttpRequest;
import http.HttpResponse;
import monitoring.MonitorReporter;
import task.TaskUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestManager {
  /**
   * Created lazily without locking, so the first calls should come from one thread.
   */
  public static RequestManager instance;
  public final EnvConfig envConfig = new EnvConfig();
  public AppConfig requestContext;
  public boolean notRedirectAfterComplete;
  public String requestHost = "";
  /**
   * Used as the sofa-group-name header until setContext replaces it with the groupId param.
   */
  public String sofaGroup = "GROUP_20230427104826";
  public boolean sandboxEnabled;

  public static RequestManager getInstance() {
    if (instance == null) {
      instance = new RequestManager();
    }
    return instance;
  }

  /**
   * Returns the body when the wrapped response reports success, an empty string when it does not,
   * and null when any step throws, such as a null activity or a null requestContext.
   */
  public String queryAction(Activity activity, SessionConfig sessionConfig, String resultInfo, int timeout) {
    String responseBody = "";
    try {
      EventTracker.create("a3753.b101271.c388193.d512437").send();
      JSONObject configJson = null;
      // The session config is sent only when both the merchant config and the payment session
      // exist, although only the payment session is read.
      if (sessionConfig != null && sessionConfig.getMerchantConfig() != null && sessionConfig.getPaymentSession() != null) {
        configJson = sessionConfig.getPaymentSession().getConfigJson();
      }
      Map<String, String> headers = new HashMap<>();
      applyHeaders(headers);
      headers.put("Operation-Type", "com.ipay.iexpcashier.sdkAction.query");
      JSONArray requestParams = new JSONArray();
      JSONObject queryParam = new JSONObject();
      if (configJson != null) {
        queryParam.put("paymentsessionConfig", configJson);
      }
      JSONObject merchantAppointParam = CallbackChecker.getMerchantAppointParam(requestContext);
      if (merchantAppointParam != null) {
        queryParam.put("merchantAppointParam", merchantAppointParam);
      }
      queryParam.put("paymentSessionData", resultInfo);
      JSONObject extParams = new JSONObject();
      extParams.put("refUrl", activity.getPackageName());
      queryParam.put("extParams", extParams);
      JSONObject envInfo = EnvInfo.getDefaultEnvInfo(activity, "singleton");
      if (envInfo != null) {
        queryParam.put("envInfo", envInfo);
      }
      // Set by setContext; false unless the config param parses as true.
      queryParam.put("notRedirectAfterComplete", notRedirectAfterComplete);
      requestParams.put(queryParam);
      final String body = requestParams.toString();
      boolean netMonitorEnable = MonitorUtils.isNetMonitorEnabled(requestContext.getProductScene());
      // requestHost here is whatever setContext left, the host chosen by EnvConfig.
      HttpRequest httpRequest = new HttpRequest(requestHost, headers, netMonitorEnable);
      // The JSON body string itself is what setContentType receives.
      httpRequest.setContentType(body);
      httpRequest.setTimeout(timeout);
      HttpResponse response = HttpAgent.getDefault().requestSingleton(httpRequest);

      Response queryResponse = new Response(response);
      if (queryResponse.isSuccessful()) {
        responseBody = queryResponse.getBody();
      }
    } catch (Exception e) {
      EventTracker.create("a3753.b101271.c388188.d512343")
          .put("errorReason", e.getMessage())
          .send();
      return null;
    } finally {
      // Sent on both success and failure, including after the null return in the catch.
      EventTracker.create("a3753.b101271.c388193.d512371").send();
    }
    return responseBody;
  }

  /**
   * Adds the gateway headers shared by both calls; callers add Operation-Type afterwards.
   * workspaceid is "pre" only for env pre, sofa-group-name goes out only outside pre and prod (for
   * example dev or sit), and sandbox mode adds two load-test headers.
   */
  public final void applyHeaders(Map<String, String> headers) {
    if (headers == null) {
      return;
    }
    String env = envConfig.getEnv();
    headers.put("appId", "APP_ID_PLACEHOLDER");
    headers.put("workspaceid", ("pre".equals(env) ? "pre" : "default"));
    // The header name comes only from constants, so the same name is sent with value "1" every
    // time.
    headers.put(envConfig.getCorsHeaderName(), "1");
    if (!"pre".equals(env) && !"prod".equals(env)) {
      headers.put("sofa-group-name", sofaGroup);
    }
    headers.put("tntInstId", "TENANT_ID_PLACEHOLDER");
    headers.put("needEnvInfo", "true");
    headers.put("version", "2.0");
    if (sandboxEnabled) {
      headers.put("load-test", "true");
      headers.put("sofaPenAttrs", "instMock=O&loadMode=2");
    }
  }

  public void setContext(AppConfig appConfig, String room) {
    // Reset first, so a later config without sandbox=true turns sandbox off; a null config also
    // clears requestContext but keeps the host and env from earlier calls.
    sandboxEnabled = false;
    requestContext = appConfig;
    if (appConfig == null) {
      return;
    }

    String h5Env = CallbackChecker.getEnv(appConfig);
    AlipayLog.info("IRequestManager", "actionQuery h5Env : " + h5Env + " room: " + room);
    // Picks env and host from the H5 env and room; see EnvConfig.configure.
    envConfig.configure(appConfig, h5Env, room);

    final Locale locale = appConfig.getLocale();
    if (locale != null) {
      EnvInfo.setLocale(locale.toString());
    }
    // The requestHost param read here is replaced by the EnvConfig host a few steps below.
    requestHost = appConfig.getParam("requestHost");
    sofaGroup = appConfig.getParam("groupId");
    /***
     * 用于支付完成后 是否重定向 缺省值为false.
     */
    String notRedirectValue = appConfig.getParam("notRedirectAfterComplete");
    // An empty or missing value means false; Boolean.parseBoolean also yields false for null, so
    // the next step agrees.
    if (TextUtils.isEmpty(notRedirectValue)) {
      notRedirectAfterComplete = false;
    }

    try {
      // parseBoolean accepts "true" in any case, so "TRUE" gives true and "yes" gives false.
      notRedirectAfterComplete = Boolean.parseBoolean(notRedirectValue);
    }catch (Exception exception){
      MonitorReporter.reportError("IRequestManager","optionParam: redirectParam error");
    }

    // 请求地址以环境配置中的 host 为准
    if (TextUtils.isEmpty(requestHost)) {
      requestHost = envConfig.getHost();
    }
    // Whatever the param held, the final host is EnvConfig's: the requestHost param again for dev
    // and sit, the resolver's host for pre and prod.
    requestHost = envConfig.getHost();
    AlipayLog.info("IRequestManager", "actionQuery release --- requestHost : " + requestHost + " sofaGroup: " + sofaGroup);

    String sandbox = appConfig.getParam("sandbox");
    AlipayLog.info("IRequestManager", "actionQuery sandbox param: " + sandbox);
    // Only the exact lowercase text "true" enables sandbox; "TRUE" leaves it off, unlike the
    // redirect flag.
    if (TextUtils.equals("true", sandbox)) {
      AlipayLog.info("IRequestManager", "actionQuery set sandBox true");
      sandboxEnabled = true;
    }
  }

  /**
   * Holds the env name and request host together; starts as prod with an empty host until
   * configure runs.
   */
  public static class EnvConfig {

    public String host = "";

    public String env = "prod";

    /**
     * A null or unknown env falls back to prod. dev and sit take the host straight from the
     * requestHost param, while pre and prod resolve it from the room; for example h5Env "test"
     * gives env "prod" and host HostResolver.resolve("prod", room).
     */
    public void configure(AppConfig appConfig, String h5Env, String room) {
      AlipayLog.debug("HttpOptions", " env: " + h5Env + " room: " + room);
      if (h5Env == null) {
        env = "prod";
        host = HostResolver.resolve(env, room);
        return;
      }
      switch (h5Env) {
        case "dev":
          env = "dev";
          host = appConfig.getParam("requestHost");
          break;
        case "sit":
          env = "sit";
          host = appConfig.getParam("requestHost");
          break;
        case "pre":
          env = "pre";
          host = HostResolver.resolve(env, room);
          break;
        default:
          env = "prod";
          host = HostResolver.resolve(env, room);
          break;
      }
    }

    public String getEnv() {
      return env;
    }

    public String getHost() {
      return host;
    }

    public String getCorsHeaderName() {
      return "x-cors-" + "APP_ID_PLACEHOLDER".toLowerCase() + "-default";
    }
  }

  /**
   * SDK调用方需要同步主线程进行结果回调
   *
   * @param config
   * @param timeout
   * @param baseRequestParam
   * @param callback
   */
  public void submitPayment(final Context context, final SessionConfig config, final int timeout,
      final JSONObject baseRequestParam, final JSONObject extParams, final ResultCallback<PayResult> callback) {
    // All network work runs off the caller's thread; results come back through the main-thread
    // posts below.
    TaskUtils.runOnNewThread(new Runnable() {
      @Override
      public void run() {

        try {
          EventTracker.create("a3753.b101271.c388193.d514078").send();
          JSONObject configJson = null;
          if (config != null && config.getMerchantConfig() != null && config.getPaymentSession() != null) {
            configJson = config.getPaymentSession().getConfigJson();
          }

          Map<String, String> headers = new HashMap<>();
          applyHeaders(headers); // header中加入环境；
          headers.put("Operation-Type", "com.ipay.iexpcashier.cashier.submitPayByPaymentSession");

          JSONArray requestParams = new JSONArray();
          JSONObject actionInfo;
          // Copying through a string keeps the caller's baseRequestParam object from being changed
          // by the puts that follow.
          if (baseRequestParam == null) {
            actionInfo = new JSONObject();
          } else {
            actionInfo = new JSONObject(baseRequestParam.toString());
          }
          if (configJson != null) {
            actionInfo.put("paymentsessionConfig", configJson);
          }
          // A null config throws here and ends in the error path, which calls back with null.
          actionInfo.put("paymentSessionData", config.getSessionData());
          JSONObject extParamsJson = new JSONObject();
          extParamsJson.put("refUrl", context.getPackageName());
          // Caller entries are copied after refUrl, so a refUrl key in extParams replaces the
          // package name.
          if (extParams != null) {
            Iterator<String> keys = extParams.keys();
            while (keys.hasNext()) {
              String key = keys.next();
              Object obj = extParams.get(key);
              extParamsJson.put(key, obj);
            }
          }
          actionInfo.put("extParams", extParamsJson);
          JSONObject envInfo = EnvInfo.getDefaultEnvInfo(context, "singleton");

          if (envInfo != null) {
            actionInfo.put("envInfo", envInfo);
          }

          /***
           * 用于支付完成后 是否重定向 缺省值为false.
           */
          actionInfo.put("notRedirectAfterComplete", notRedirectAfterComplete);
          requestParams.put(actionInfo);
          final String body = requestParams.toString();

          boolean netMonitorEnable = MonitorUtils.isNetMonitorEnabled(requestContext.getProductScene());
          HttpRequest httpRequest = new HttpRequest(requestHost, headers, netMonitorEnable);
          httpRequest.setContentType(body);
          httpRequest.setTimeout(timeout);
          HttpResponse response = HttpAgent.getDefault().requestSingleton(httpRequest);
          // The agent returns null on a failed request, and that null goes into PayResult instead
          // of the error path.
          final PayResult payResult = new PayResult(response);
          // The callback runs on the main thread and is checked for null there, so a null callback
          // just drops the result.
          TaskUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
              if (callback != null) {
                callback.callback(payResult);
              }
            }
          });

        }catch (Exception e){
          EventTracker.create("a3753.b101271.c388188.d512347")
              .level(AlipayLog.LogLevel.ERROR)
              .put("errorReason", e.getMessage())
              .send();

          // Any exception while building or sending the request ends with a null result on the
          // main thread.
          TaskUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
              if (callback != null) {
                callback.callback(null);
              }
            }
          });
        } finally {
          // Sent on the worker thread right after the callback is posted, so it can be logged
          // before the callback runs.
          EventTracker.create("a3753.b101271.c388193.d512423")
              .send();
        }
      }
    });
  }
}

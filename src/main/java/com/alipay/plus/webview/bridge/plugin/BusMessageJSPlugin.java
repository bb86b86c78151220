/*
 * Exposes the bus to JavaScript through untyped JSON-string actions on the bus chosen by the
 * inherited instanceId. busPublish dispatches a message and forwards each bus callback to the page
 * as JSON. busSubscribe registers a WebView-backed subscriber for a list of action names.
 * isBusSubscribed reports the bus's hasSubscribers answer for one name. Each action answers an
 * empty or null param with the invalid-parameter typed response, and JSON parse errors propagate
 * to the caller as exceptions.
 */
package com.alipay.plus.webview.bridge.plugin;

import app.bus.BusCallContext;
import app.bus.BusManager;
import app.bus.BusMessage;
import app.bus.BusSubscriber;
import app.bus.WebViewBusSubscriber;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * api for bus message, for js side.
 */
public class BusMessageJSPlugin extends JSPlugin {

  private static final String TAG = "BusMessageJSPlugin";

  /**
   * 发送 bus 消息
   */
  @JSPluginAction
  public void busPublish(JSPluginContext apiContext, String param) throws Exception {

      if (param == null || param.isEmpty()) {
          apiContext.sendTypedResponse(JSPluginContext.INVALID_PARAM);
          return;
      }
    // actionName is required, since getString throws if it is missing; a missing data becomes an
    // empty string through optString.
    JSONObject jsObj = new JSONObject(param);
    final String actionName = jsObj.getString(ACTION_NAME);
    final String data = jsObj.optString(DATA);
      Context context;
      if (apiContext.getActivity() != null) {
          context = apiContext.getActivity();
      } else {
          context = apiContext.getAppContext();
      }

    // Nothing is sent back on dispatch itself. Each time the bus calls back, the response is
    // serialized and passed to the page.
    BusCallContext callContext = new BusCallContext(context) {
      @Override
      public void onCallBack(BusMessage response) {
        super.onCallBack(response);
        apiContext.sendJSONResponse(response.toJson().toString());
      }
    };

    BusMessage busMessage = new BusMessage(actionName, data);
      // Dispatch uses the bus for this plugin's instanceId, which is "singleton" unless
      // setInstanceId changed it.
      BusManager.getOrCreate(instanceId).dispatch(callContext, busMessage);
  }

  private final static String ACTION_NAMES = "actionNames";
  private final static String ACTION_NAME = "actionName";
  private final static String INSTANCE_NAME = "instanceName";
  private final static String DATA = "data";
  private final static String MODULE_NAME = "moduleName";

  /**
   * 订阅 js 里传过来的 bus 消息
   */
  @JSPluginAction
  public void busSubscribe(final JSPluginContext context, String param) throws Exception {
      if (param == null || param.isEmpty()) {
          context.sendTypedResponse(JSPluginContext.INVALID_PARAM);
          return;
      }

    JSONObject jsObj = new JSONObject(param);
    /*
     * { "actionNames": ["actionMsgA", "actionMsgB", "actionMsgC"], "instanceName": "这里是transBridge端推送消息监听者实例名",
     * "moduleName":"这里是transBridge的已注册模块名" }
     */
    JSONArray actionNames = jsObj.getJSONArray(ACTION_NAMES);
    // instanceName and moduleName default to null when absent.
    final String instanceName = jsObj.optString(INSTANCE_NAME, null);
    String moduleName = jsObj.optString(MODULE_NAME, null);

    // Copies the JSON array into a fixed array that the subscriber captures, e.g. ["a","b"]
    // becomes {"a","b"}.
    final String[] names = new String[actionNames.length()];
    for (int i = 0; i < actionNames.length(); ++i) {
      names[i] = actionNames.getString(i);
    }

    WebView webView = context.getWebView();

    BusSubscriber subscriber = new WebViewBusSubscriber(webView) {
      @Override
      public String[] actionNames() {
        return names;
      }

      @Override
      public String platformInstanceName() {
        // A null or empty instanceName falls back to "Web".
        if (TextUtils.isEmpty(instanceName)) {
          return "Web";
        } else {
          return instanceName;
        }
      }
    };

      BusManager.getOrCreate(instanceId).addSubscriber(subscriber, false);
  }

  /**
   * 查询指定的 action 是否已经被订阅
   */
  @JSPluginAction
  public void isBusSubscribed(JSPluginContext context, String param) throws Exception {
      if (param == null || param.isEmpty()) {
          context.sendTypedResponse(JSPluginContext.INVALID_PARAM);
          return;
      }
      JSONObject jsObj = new JSONObject(param);
      /*
       * { "actionName": "actionMsgA", }
       */
    String actionName = jsObj.getString(ACTION_NAME);

    Map<String, Object> result = new HashMap<>();
    result.put("actionName", actionName);
      boolean isSubscribed = BusManager.getOrCreate(instanceId).hasSubscribers(actionName);
    result.put("isSubscribed", isSubscribed);

    // Replies with an object such as {"actionName":"actionMsgA","isSubscribed":true}.
    context.sendJSONResponse(new JSONObject(result).toString());
  }

}

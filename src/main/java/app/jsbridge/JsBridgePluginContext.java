/*
 * Adapts a WebView bridge call to the plugin context interface. Each send method turns its input
 * into a JSONObject and passes it to dispatchResult, which sends it through the EventBus for this
 * instance id with the stored responder and WebView. The send methods report failure by returning
 * false. The activity, app context and instance id are all derived from the WebView's context.
 */
package app.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge2.JsBridgeMessage;
import appcontext.AppContext;
import app.webview.EventBus;
import app.json2.JsonSerializer;
import monitoring.MonitorReporter;

public class JsBridgePluginContext extends JSPluginContext<Object> {

  public String instanceId;
  public WebView webView;
  public JsBridgeMessage responder;


  public JsBridgePluginContext(final String instanceId, final WebView webView,
      final JsBridgeMessage responder) {
    this.instanceId = instanceId;
    this.webView = webView;
    this.responder = responder;
  }

  /**
   * Returns true once the EventBus accepts the result; any dispatch error is reported and gives
   * false.
   */
  public boolean dispatchResult(JSONObject result){
    try {
      EventBus.forInstance(instanceId).sendResult(responder, webView, result);
      return true;
    } catch (Exception e) {
      MonitorReporter.reportException("sendBridgeResult error",e);
      return false;
    }
  }

  @Override
  public boolean sendJSONResponse(String jsonResult) {
    try {
      // Text that isn't a JSON object returns false without any report, unlike the other two send
      // methods.
      JSONObject jsonObject = new JSONObject(jsonResult);
      return dispatchResult(jsonObject);
    } catch (JSONException e) {
      return false;
    }
  }


  @Override
  public boolean sendObjectResponse(Object responseObject) {
    JSONObject jsonObject = null;
    try {
      // Serialization errors are reported and stop the dispatch.
      jsonObject = JsonSerializer.beanToJson(responseObject);
    }catch (Exception e){
      MonitorReporter.reportException("sendObjectResponse", e);
      return false;
    }
    return dispatchResult(jsonObject);
  }


  @Override
  public boolean sendTypedResponse(String type) {
    JSONObject jsonObject = new JSONObject();
    try {
      // Any type other than SUCCESS becomes a failure whose two message fields both carry the
      // type, e.g. "timeout" gives success false with resultMessage and errorMessage "timeout".
      if (JSPluginContext.SUCCESS.equals(type)) {
        jsonObject.put("success", true);
      } else {
        jsonObject.put("success", false);
        jsonObject.put("resultMessage", type);
        jsonObject.put("errorMessage", type);
      }
    } catch (Exception e) {
      MonitorReporter.reportException("sendTypedResponse",e);
      return false;
    }
    return dispatchResult(jsonObject);
  }

  @Override
  public Activity getActivity() {
    // Resolved from the WebView's context on every call.
    return AppContext.getActivity(webView.getContext());
  }

  @Override
  public Context getAppContext() {
    // Returns the WebView's context as is, not getApplicationContext().
    return webView.getContext();
  }

  @Override
  public WebView getWebView() {
    return webView;
  }

  @Override
  public String getWebViewInstanceId() {
    WebView webView = this.webView;
    Context context = webView.getContext();
    // The id is the context's hash code as decimal text, so WebViews sharing one context share one
    // id.
    return context.hashCode() + "";
  }
}

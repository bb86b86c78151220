/*
 * Wraps one JSPlugin as a bus subscriber. The constructor reflects over the plugin class once and
 * maps each annotated method name to that method and to the plugin. actionNames hands those names
 * to the bus. onMessage invokes the matching method with a BusJSPluginContext, which turns the
 * plugin's responses into BusMessage callbacks on the originating call context, under the
 * request's action name.
 */
package com.alipay.plus.webview.bridge.bus.adapter;

import app.bus.BusCallContext;
import app.bus.BusMessage;
import app.bus.BusSubscriber;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.alipay.ams.component.tracker.EventTracker;
import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.json2.JsonSerializer;
import monitoring.MonitorReporter;

/**
 * 把 JSPlugin 装饰成 BusSubscriber 的 Adapter。
 *
 * @see JSPlugin
 */
public class JSPluginBusAdapter extends BusSubscriber {

    // 一个 JSPlugin 实例可以实现多个 JSPluginAction 方法。
    // 通过 actionName 找到对应的 JSPlugin
    public Map<String /* action name */, JSPlugin> jsPluginMap = new ConcurrentHashMap<>();

    // key: action name, value: real method to response
    public Map<String, Method> jsPluginMethodMap = new ConcurrentHashMap<>();
    private static final String TAG = "JSPluginBusAdapter";

    /**
     * Only methods declared on the plugin's own runtime class are scanned, not inherited ones. For
     * a null plugin an event is tracked and both maps stay empty, so no actions are subscribed.
     */
    public JSPluginBusAdapter(JSPlugin jsPlugin) {
        if (jsPlugin == null) {
            EventTracker.startEvent("a3753.b101271.c388193.d512531").setOperation("container_error_registerJSAPIPlugin").addParam("errorMessage", "jsPlugin is null").send();
            return;
        }
        Class<?> jsPluginClz = jsPlugin.getClass();
        Method[] methods = jsPluginClz.getDeclaredMethods();
        for (Method m : methods) {
            JSPluginAction sjsPluginAction = m.getAnnotation(JSPluginAction.class);
            if (sjsPluginAction != null) {
                // Two annotated overloads with the same name collapse to one entry; whichever
                // getDeclaredMethods lists later wins, and that order is unspecified.
                jsPluginMap.put(m.getName(), jsPlugin);
                jsPluginMethodMap.put(m.getName(), m);
            }
        }
    }

    @Override
    public BusMessage onMessage(BusCallContext context, BusMessage request) {
        // Unregistered actions are ignored, and null is always returned, so replies flow only
        // through the context callbacks.
        if (jsPluginMethodMap.containsKey(request.getActionName())) {
            Method method = jsPluginMethodMap.get(request.getActionName());
            JSPlugin jsPlugin = jsPluginMap.get(request.getActionName());
            BusJSPluginContext pluginContext = new BusJSPluginContext(context, request);
            String param = request.getData();
            // JSPlugin 的 message 处理方法需为两个参数
            if (method.getParameterTypes().length == 2) {
                try {
                    method.invoke(jsPlugin, pluginContext, param);
                } catch (Throwable e) {
                    MonitorReporter.reportException("JSPluginBusAdaptermethod.invoke error ", e);
                }
            } else {
                MonitorReporter.reportError(TAG,"invalid para length: " + request);
            }
        }
        return null;
    }

    @Override
    public String[] actionNames() {
        return jsPluginMap.keySet().toArray(new String[0]);
    }

    /**
     * 用于返回 BusSubscriber 结果的 JSPluginContext 。
     */
    public static class BusJSPluginContext extends JSPluginContext {

        /**
         * handle 事件的上下文
         */
        private final BusCallContext mBusContext;
        /**
         * 源 Bus 消息
         */
        private final BusMessage sourceMessage;

        public BusJSPluginContext(BusCallContext context, BusMessage message) {
            this.mBusContext = context;
            this.sourceMessage = message;
        }

        @Override
        public Activity getActivity() {

            // Returns null unless the bus context holds an Activity; callers then fall back to
            // getAppContext.
            if (mBusContext.getContext() instanceof Activity) {
                return (Activity) mBusContext.getContext();
            }

            return null;
        }

        @Override
        public Context getAppContext() {
            return mBusContext.getContext();
        }

        @Override
        public WebView getWebView() {
            // Bus calls have no WebView behind them.
            return null;
        }

        @Override
        public String getWebViewInstanceId() {
            // The bus context's hashCode as a decimal string, for example 123456 becomes "123456".
            return String.valueOf(mBusContext.hashCode());
        }

        @Override
        public boolean sendJSONResponse(String jsonString) {
            JSONObject jsObj = null;
            try {
                // Parsing validates the text. Invalid JSON returns false with no callback, and
                // valid JSON is re-serialized before sending, so its formatting may change.
                jsObj = new JSONObject(jsonString);
            } catch (JSONException e) {
                // 不处理异常
                return false;
            }

            BusMessage response = new BusMessage(sourceMessage.getActionName(), jsObj.toString());
            if (mBusContext != null) {
                mBusContext.onCallBack(response);
            }
            return true;
        }

        @Override
        public boolean sendObjectResponse(Object object) {
            JSONObject jsObj = null;
            try {
                // Any conversion exception is reported and returns false with no callback.
                jsObj = JsonSerializer.beanToJson(object);
            } catch (Exception ignored) {
                MonitorReporter.reportException("sendObjectResponse",ignored);
                return false;
            }
            BusMessage response = new BusMessage(sourceMessage.getActionName(), jsObj.toString());
            if (mBusContext != null) {
                mBusContext.onCallBack(response);
            }
            return true;
        }

        @Override
        public boolean sendTypedResponse(String type) {
            JSONObject jsObj = new JSONObject();
            try {
                // A null type takes the failure branch. Example: "X" yields
                // {"success":false,"resultMessage":"X","errorMessage":"X"}, while SUCCESS yields
                // just {"success":true}.
                if (SUCCESS.equals(type)) {
                    jsObj.put("success", true);
                } else {
                    jsObj.put("success", false);
                    jsObj.put("resultMessage", type);
                    jsObj.put("errorMessage", type);
                }
            } catch (Exception ignored) {
                MonitorReporter.reportException("sendTypedResponse",ignored);
                return false;
            }
            BusMessage response = new BusMessage(sourceMessage.getActionName(), jsObj.toString());
            if (mBusContext != null) {
                mBusContext.onCallBack(response);
            }
            return true;
        }

    }

}

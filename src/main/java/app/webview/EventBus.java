package app.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.kit.log.AlipayLog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import app.bridge2.JsBridgeCallback;
import app.bridge2.JsBridgeMessage;
import app.bridge2.JsBridgeResponse;
import app.json2.JsonDeserializer;
import app.jsbridge.JsBridgePluginContext;
import monitoring.MonitorReporter;
import task.TaskUtils;
import web.JSPluginCallback;

/**
 * One instance's JS bridge. A page posts JSON messages {func, param, msgType, clientId} to the
 * interface INTERFACE_NAME: a "call" runs the JS API named func (a @JSPluginAction method of an
 * added plugin) and is answered with a "callback" message of the same clientId; a "callback" from
 * the page answers a message native sent. Native messages reach the page through the bridge
 * script's receive function.
 */
public class EventBus {
    private static final String TAG = "EventBus";
    public static final String INTERFACE_NAME = "__amsNativeBridge";
    public static final String RECEIVE_FUNCTION = "window.__amsJSBridge && window.__amsJSBridge.receive";

    public static final Map<String, EventBus> buses = new ConcurrentHashMap<>();
    public static final Map<WebView, JSPluginCallback> hosts = Collections.synchronizedMap(new WeakHashMap<WebView, JSPluginCallback>());
    public static String bridgeScript = "";
    private static final AtomicInteger clientIds = new AtomicInteger();

    public final String instanceId;
    public final Map<String, JSPlugin> plugins = new ConcurrentHashMap<>();
    public final Map<String, Method> actions = new ConcurrentHashMap<>();
    public final Map<String, JsBridgeCallback> pending = new ConcurrentHashMap<>();
    /** Events each page (by web view instance id) has said it listens to. */
    public final Map<String, Set<String>> listeners = new ConcurrentHashMap<>();

    public EventBus(String instanceId) {
        this.instanceId = instanceId;
    }

    public static synchronized EventBus getBus(String instanceId) {
        String id = instanceId == null ? "singleton" : instanceId;
        EventBus bus = buses.get(id);
        if (bus == null) {
            bus = new EventBus(id);
            buses.put(id, bus);
        }
        return bus;
    }

    public static EventBus getInstance(String instanceId) {
        return getBus(instanceId);
    }

    public static EventBus getInstance() {
        return getBus("singleton");
    }

    public static EventBus forInstance(String instanceId) {
        return getBus(instanceId);
    }

    public static EventBus forId(String instanceId) {
        return getBus(instanceId);
    }

    public static void remove(String instanceId) {
        if (instanceId != null) {
            buses.remove(instanceId);
        }
    }

    /**
     * Reads the page-side bridge script that is injected into every page this container loads.
     */
    public static void loadBridge(Context context, int rawId) {
        if (context == null || !bridgeScript.isEmpty()) {
            return;
        }
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            byte[] bytes = new byte[in.available()];
            int read = in.read(bytes);
            bridgeScript = new String(bytes, 0, Math.max(read, 0), "UTF-8");
        } catch (Exception e) {
            MonitorReporter.reportException("EventBus.loadBridge", e);
        }
    }

    /**
     * Each @JSPluginAction method of the plugin's class and superclasses becomes a JS API of its
     * name; a later plugin with the same API replaces the earlier one.
     */
    public void addPlugin(JSPlugin plugin) {
        if (plugin == null) {
            return;
        }
        plugin.setInstanceId(instanceId);
        Set<String> seen = new HashSet<>();
        for (Class<?> c = plugin.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // The most derived annotated method of a name wins.
                if (method.getAnnotation(JSPluginAction.class) != null && seen.add(method.getName())) {
                    plugins.put(method.getName(), plugin);
                    actions.put(method.getName(), method);
                }
            }
        }
    }

    public void register(JSPlugin plugin) {
        addPlugin(plugin);
    }

    /**
     * Takes the plugin's JS APIs away.
     */
    public void unregister(JSPlugin plugin) {
        for (Map.Entry<String, JSPlugin> e : plugins.entrySet()) {
            if (e.getValue() == plugin) {
                plugins.remove(e.getKey());
                actions.remove(e.getKey());
            }
        }
    }

    public JSPlugin getPlugin(String api) {
        return plugins.get(api);
    }

    /**
     * Lets a page of this instance talk to the bridge; host is the page's services for JS APIs
     * (null for a page without a host activity).
     */
    public void attach(WebView webView, JSPluginCallback host) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PageInterface(webView), INTERFACE_NAME);
        if (host != null) {
            hosts.put(webView, host);
        }
    }

    /**
     * The bridge script, run when a page has loaded.
     */
    public void injectBridge(WebView webView) {
        if (!bridgeScript.isEmpty()) {
            webView.evaluateJavascript(bridgeScript, null);
        }
    }

    /**
     * The page in the web view listens to the native event (back, closeWindow ...).
     */
    public void addEventListener(WebView webView, String event) {
        String page = String.valueOf(webView.hashCode());
        Set<String> events = listeners.get(page);
        if (events == null) {
            events = Collections.synchronizedSet(new HashSet<String>());
            listeners.put(page, events);
        }
        events.add(event);
    }

    public void removeEventListener(WebView webView, String event) {
        Set<String> events = listeners.get(String.valueOf(webView.hashCode()));
        if (events != null) {
            events.remove(event);
        }
    }

    public boolean hasEventListener(String webViewInstanceId, String event) {
        Set<String> events = webViewInstanceId == null ? null : listeners.get(webViewInstanceId);
        return events != null && events.contains(event);
    }

    public boolean hasListener(String webViewInstanceId, String event) {
        return hasEventListener(webViewInstanceId, event);
    }

    /**
     * Sends a message to the page; the callback gets the page's answer. False when there is no
     * page to send to.
     */
    public boolean callJs(WebView webView, String func, String data, JsBridgeCallback callback) {
        if (webView == null) {
            return false;
        }
        JSONObject message = new JSONObject();
        try {
            String clientId = "native_" + clientIds.incrementAndGet();
            message.put("func", func);
            message.put("msgType", "call");
            message.put("clientId", clientId);
            if (data != null) {
                message.put("param", toParam(data));
            }
            if (callback != null) {
                pending.put(clientId, callback);
            }
        } catch (Exception e) {
            MonitorReporter.reportExceptionForApp(instanceId, "EventBus.callJs", e);
            return false;
        }
        post(webView, message);
        return true;
    }

    public boolean dispatch(WebView webView, String func, String data, JsBridgeCallback callback) {
        return callJs(webView, func, data, callback);
    }

    public boolean sendEvent(WebView webView, String event, String data, JsBridgeCallback callback) {
        return callJs(webView, event, data, callback);
    }

    public boolean dispatch(JsBridgeResponse response, WebView webView) {
        if (webView == null) {
            return false;
        }
        post(webView, response.toJson());
        return true;
    }

    /**
     * Answers a page's call.
     */
    public void sendResult(JsBridgeMessage request, WebView webView, JSONObject result) {
        JsBridgeResponse response = new JsBridgeResponse(request);
        response.param = result;
        post(webView, response.toJson());
    }

    private void post(final WebView webView, JSONObject message) {
        final String script = RECEIVE_FUNCTION + "(" + JSONObject.quote(message.toString()) + ")";
        TaskUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    private static Object toParam(String data) {
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            return data;
        }
    }

    /**
     * A message from the page.
     */
    public void onMessage(WebView webView, String rawMessage) {
        try {
            JsBridgeMessage message = JsBridgeMessage.parse(rawMessage);
            if ("callback".equals(message.msgType)) {
                JsBridgeCallback callback = pending.remove(message.clientId);
                if (callback != null) {
                    JSONObject param = message.param != null ? message.param : new JSONObject();
                    callback.onResult(param.optBoolean("success", true), param);
                }
            } else {
                invoke(webView, message);
            }
        } catch (Exception e) {
            MonitorReporter.reportExceptionForApp(instanceId, "EventBus.onMessage", e);
        }
    }

    private void invoke(WebView webView, JsBridgeMessage message) throws Exception {
        JsBridgePluginContext context = new JsBridgePluginContext(instanceId, webView, message);
        Method method = actions.get(message.url);
        JSPlugin plugin = plugins.get(message.url);
        if (method == null || plugin == null) {
            AlipayLog.warn(TAG, "no JS API " + message.url);
            context.sendTypedResponse("NOT_FOUND");
            return;
        }
        String param = message.param != null ? message.param.toString() : "{}";
        method.setAccessible(true);
        Class<?>[] types = method.getParameterTypes();
        if (types.length == 2) {
            method.invoke(plugin, context, param);
        } else if (types.length == 3) {
            Object params = types[1] == String.class ? param : JsonDeserializer.fromJsonString(param, types[1]);
            method.invoke(plugin, context, params, hosts.get(webView));
        } else {
            MonitorReporter.reportErrorForApp(instanceId, TAG, "invalid JS API " + message.url);
        }
    }

    /**
     * The object a page reaches as window.__amsNativeBridge.
     */
    public class PageInterface {
        public final WebView webView;

        public PageInterface(WebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void postMessage(final String message) {
            TaskUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    onMessage(webView, message);
                }
            });
        }
    }
}

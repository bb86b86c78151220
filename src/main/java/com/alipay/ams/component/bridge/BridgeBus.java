/*
 * Routes events between native code and a WebView page. Handlers register per event name, and
 * notifyEvent runs them in registration order until one reports it handled. sendBridgeEvent
 * serializes a BridgeEvent to JSON and hands it to the JS bridge on the "sdkToCheckoutMessage"
 * channel. A BridgeEvent wraps a BridgeContext that carries the event name, JSON data and callback
 * id, and both convert to and from JSONObject. Each bus owns its handler map, a per-name pending
 * map used by onBoot sends, and the WebView it sends to; destroy tears down the handlers and drops
 * the WebView, after which every send returns false.
 */
package com.alipay.ams.component.bridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.alipay.ams.component.tracker.EventTracker;
import com.alipay.plus.webview.kit.log.AlipayLog;

import monitoring.MonitorReporter;
import app.webview.JSBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EventBus
 */
public class BridgeBus {
    // 实例数量
    public static int instanceCount = 0;

    // 实例名称
    public String name;

    /**
     * Log and monitor prefix built from the static counter, so the first bus made in the process
     * is tagged "BridgeBus1" and the second "BridgeBus2"; the name, not the tag, becomes each sent
     * event's instanceId.
     */
    public String tag;
    /**
     * Target of every send; while it is null, sendBridgeEvent logs an error and returns false
     * before any onBoot bookkeeping.
     */
    public WebView webView;
    /**
     * Keyed by each handler's getEventName; a list keeps insertion order and holds a given handler
     * at most once, and that order decides which handler gets the first chance in notifyEvent.
     */
    public Map<String, List<BridgeEventHandler>> handlers = new ConcurrentHashMap<>();
    /**
     * Per event name, the one event held back by an onBoot send and whether that name has been
     * marked triggered; sendBridgeEvent's onBoot branch reads and writes it.
     */
    public Map<String, PendingEvent> pendingEvents = new HashMap<>();

    /**
     * The event field is the waiting event and is set to null once that event is sent; triggered
     * decides whether later onBoot sends go out or keep replacing the waiting one.
     */
    public static class PendingEvent {
        public BridgeEvent event;
        public boolean triggered = false;
    }

    /**
     * Each construction bumps the shared counter before building the tag, so tags stay distinct
     * across buses even when names repeat.
     */
    public BridgeBus(String name) {
        this.name = name;
        instanceCount ++;
        this.tag = "BridgeBus" + instanceCount;
    }

    /**
     * Calls destroy on every registered handler, then empties the map and detaches the WebView.
     * Any throwable, including one from a handler, is reported and swallowed; handlers after the
     * failing one are then not destroyed, and the map and WebView stay as they were.
     */
    public void destroy() {
        try {
            for (List<BridgeEventHandler> ehs : handlers.values()) {
                for (BridgeEventHandler h : ehs) {
                    if (h != null) {
                        h.destroy();
                    }
                }
            }
            handlers.clear();
            setWebView(null);
        } catch (Throwable e) {
            MonitorReporter.reportException(tag + "#destroy#exception ", e);
        }

    }

    /**
     * Appends without clearing the handlers already registered under the same name.
     */
    public void addHandler(BridgeEventHandler handler) {
        registerHandler(handler, false);
    }

    /**
     * Binds the handler to this bus. With clear true, it replaces any list under the handler's
     * event name with a new one holding just this handler. With clear false, it creates the list
     * only when absent and then appends. Registering the same handler instance again is ignored by
     * the contains check.
     */
    public void registerHandler(BridgeEventHandler handler, boolean clear) {
        if (handler != null) {
            handler.bridgeBus = this;
        }
        if (clear || !handlers.containsKey(handler.getEventName())) {
            handlers.put(handler.getEventName(), new ArrayList<BridgeEventHandler>());
        }
        List<BridgeEventHandler> ehs = handlers.get(handler.getEventName());
        if (!ehs.contains(handler)) {
            ehs.add(handler);
        }
    }

    // BridgeBus 发出的事件，需要手动的找到对应的 EventName 处理器来进行处理
    public boolean notifyEvent(String eventName, BridgeEvent event) {
        // Returns true only if some handler reports that it handled the event. Handlers run on the
        // caller's thread in list order, and the first true stops the loop, so later handlers
        // never see that event; with no handlers the result is false.
        AlipayLog.verbose(tag, "notifyEvent: eventName " + eventName);
        boolean handled = false;
        // An empty or null name is reported and yields false without touching the map.
        if (TextUtils.isEmpty(eventName)) {
            AlipayLog.warn(tag, "notifyEvent: eventName is null ");
            MonitorReporter.reportError("BridgeBus.notifyEvent", "eventName is null");
            return handled;
        }
        if (null != handlers) {

            // Creates an empty list for an unknown name so the loop has something to iterate; the
            // name then stays in the map, so getHandlers later returns an empty list rather than
            // null for it.
            if (!handlers.containsKey(eventName)) {
                handlers.put(eventName, new ArrayList<BridgeEventHandler>());
            }
            List<BridgeEventHandler> snapshotHandlers = handlers.get(eventName);

            // An exception thrown by a handler is not caught here and reaches the caller.
            for (BridgeEventHandler h : snapshotHandlers) {
                handled = h.handleEvent(event);
                // 终止后续的处理器执行
                if (handled) {
                    break;
                }
            }

        } else {
            MonitorReporter.reportError("BridgeBus.notifyEvent", String.format("notifyEvent error, eventName=%s , bridgeEvent =%s ", eventName, event));
        }
        return handled;
    }

    /**
     * Returns whether the message was handed to the JS bridge. The result is false when there is
     * no WebView or when an onBoot event is held back.
     */
    public final boolean sendBridgeEvent(boolean onBoot, BridgeEvent bridgeEvent) {
        AlipayLog.debug(tag, "sendBridgeEvent: " + bridgeEvent.getEventName());
        if (webView == null) {
            AlipayLog.error(tag, "sendEvent: WebView is null");
            return false;
        }

        // Stamped before the onBoot branch, so a held event already carries this bus's name when
        // it is sent later.
        bridgeEvent.instanceId = getName();

        // With onBoot, the first event for a name is only stored and false is returned. Later
        // calls send the stored event and then their own once its PendingEvent is triggered;
        // until then they overwrite it, so only the latest waiting event is kept.
        if (onBoot) {
            String eventName = bridgeEvent.getEventName();
            // Keyed by the context's event name; an event with no context has a null name and is
            // stored under the null key, which HashMap permits.
            if (!pendingEvents.containsKey(eventName)) {
                PendingEvent pendingEvent = new PendingEvent();
                pendingEvent.event = bridgeEvent;
                pendingEvent.triggered = false;
                pendingEvents.put(eventName, pendingEvent);
                return false;
            } else {
                PendingEvent pendingEvent = pendingEvents.get(eventName);
                // Once triggered, the stored event is sent and cleared, then the current event is
                // sent and its result returned.
                if (pendingEvent != null && pendingEvent.triggered) {
                    BridgeEvent theEvent = pendingEvent.event;
                    if (theEvent != null) {
                        // Cleared before the send so later onBoot calls for this name do not send
                        // that stored event again.
                        pendingEvent.event = null;
                        // The stored event's own result is ignored, and only the current event's
                        // result is returned. Both recursive calls pass onBoot false, so they go
                        // straight to serialization without touching pendingEvents again.
                        sendBridgeEvent(false, theEvent);
                        return sendBridgeEvent(false, bridgeEvent);
                    } else {
                        return sendBridgeEvent(false, bridgeEvent);
                    }
                } else {
                    pendingEvent.event = bridgeEvent;
                    AlipayLog.warn(tag, "triggerEventName: not triggered eventName " + eventName);
                }
                return false;
            }
        } else {
            // The message holds name, mode, instanceId, level and, when present, context; level
            // appears as its lowercase label because LogLevel.toString returns it.
            String message = bridgeEvent.toJSONObject().toString();
            // DEBUG events are not tracked; INFO and ERROR events report their event name before
            // sending.
            if (bridgeEvent.isTrackable()) {
                EventTracker.create("a3753.b101271.c388217.d512452").setAction("sdk_event_sendMessageToWeb")
                        .addParam("eventName", bridgeEvent.getEventName()).report();
            }
            // The bridge's result is returned as is.
            return JSBridge.getInstance().sendMessage(webView, "sdkToCheckoutMessage", message, null);
        }
    }

    /**
     * These three helpers wrap data in an SDK_TO_APP Component event and send it at once,
     * bypassing onBoot holding. Data that is not valid JSON becomes an empty object, and empty
     * data leaves the context data null.
     */
    public boolean sendInfoEvent(String eventName, String data) {
        return sendBridgeEvent(false, BridgeEvent.createSdkEvent(eventName, data, LogLevel.INFO));
    }

    public boolean sendEvent(String eventName, String data, LogLevel level) {
        return sendBridgeEvent(false, BridgeEvent.createSdkEvent(eventName, data, level));
    }

    public boolean sendEventWithContextId(String eventName, String data, String contextId) {
        return sendBridgeEvent(false, BridgeEvent.createSdkEventWithContext(eventName, data, contextId, LogLevel.INFO));
    }

    /**
     * Null only for a name that was never registered or notified. The stored list itself is
     * returned, so changing it changes dispatch.
     */
    public List<BridgeEventHandler> getHandlers(String eventName) {
        return handlers.containsKey(eventName) ? handlers.get(eventName) : null;
    }

    /**
     * Passing null, as destroy does, makes every later send return false.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public String getName() {
        return name;
    }

    public WebView getWebView() {
        return webView;
    }

    // sdk 各个层级的通信内容
    public static class BridgeEvent {
        /**
         * Defaults to INFO; only DEBUG suppresses tracking on send.
         */
        public LogLevel level = LogLevel.INFO;
        public String name;
        public String mode;
        // 该内容 所负载的信息
        public BridgeContext context;
        // bus 实例id
        public String instanceId;

        /**
         * Parses a JSON event string and throws on malformed JSON. Missing name, mode or
         * instanceId become empty strings, and without a context object the context stays null, so
         * getEventName returns null.
         */
        public static BridgeEvent fromJson(String bridgeEvent) throws Exception {
            JSONObject buInfo = new JSONObject(bridgeEvent);
            BridgeEvent result = new BridgeEvent();
            result.name = buInfo.optString("name");
            result.mode = buInfo.optString("mode");
            result.instanceId = buInfo.optString("instanceId");
            String levelStr = buInfo.optString("level", "info");

            // Matches exact lowercase labels, so a missing level becomes INFO and so does "DEBUG"
            // in capitals.
            switch (levelStr) {
                case "debug":
                    result.level = LogLevel.DEBUG;
                    break;
                case "error":
                    result.level = LogLevel.ERROR;
                    break;
                case "info":
                default:
                    result.level = LogLevel.INFO;
                    break;
            }
            JSONObject context = buInfo.optJSONObject("context");
            if (context != null) {
                result.context = BridgeContext.fromJson(context);
            }
            return result;
        }

        /**
         * Uses a fixed name and mode and turns a null level into INFO; the caller's eventName goes
         * into the context, which is what getEventName and handler routing read.
         */
        public static BridgeEvent createSdkEvent(String eventName, String data, LogLevel level) {
            BridgeEvent bridgeEvent = new BridgeEvent();
            bridgeEvent.name = "SDK_TO_APP";
            bridgeEvent.mode = "Component";
            bridgeEvent.level = (level != null) ? level : LogLevel.INFO;
            bridgeEvent.context = new BridgeContext(eventName, data);
            return bridgeEvent;
        }

        /**
         * Same as createSdkEvent, but also records contextId as the context's eventCallbackId.
         */
        public static BridgeEvent createSdkEventWithContext(String eventName, String data, String contextId, LogLevel level) {
            BridgeEvent bridgeEvent = new BridgeEvent();
            bridgeEvent.name = "SDK_TO_APP";
            bridgeEvent.mode = "Component";
            bridgeEvent.level = (level != null) ? level : LogLevel.INFO;
            bridgeEvent.context = new BridgeContext(eventName, data, contextId);
            return bridgeEvent;
        }

        /**
         * Returns a new empty object only when context is missing. Otherwise it returns
         * context.data as is, which is null when the context was built from empty data or parsed
         * without a data object.
         */
        public JSONObject getContextData() {
            if (context != null) {
                return context.data;
            } else {
                return new JSONObject();
            }
        }

        public String getEventName() {
            if (context != null) {
                return context.event;
            } else {
                return null;
            }
        }

        public boolean isTrackable() {
            return (level == LogLevel.DEBUG) ? false : true;
        }

        /**
         * Builds a new JSONObject on each call. A null field is left out, because JSONObject.put
         * with a null value removes the key. A JSONException is reported, and the partly filled
         * object is still returned.
         */
        public JSONObject toJSONObject() {
             JSONObject bridgeEventJsonObject = new JSONObject();
             try {
                 bridgeEventJsonObject.put("name", name);
                 bridgeEventJsonObject.put("mode", mode);
                 bridgeEventJsonObject.put("instanceId", instanceId);
                 bridgeEventJsonObject.put("level", level);
                 if (context != null) {
                     JSONObject contextJsonObject = context.toJSONObject();
                     bridgeEventJsonObject.put("context", contextJsonObject);
                 }
             } catch (JSONException e) {
                 MonitorReporter.reportException("BridgeBus$BridgeEvent.toJSONObject", e);
                 e.printStackTrace();
             }
             return bridgeEventJsonObject;
        }

        @Override
        public String toString() {
            return "BridgeEvent{" +
                    "name='" + name + '\'' +
                    ", mode='" + mode + '\'' +
                    ", context=" + context +
                    '}';
        }
    }

    // 事件内容 所负载的信息
    public static class BridgeContext {
        // 该上下文是否可用
        public boolean available = true;
        // 外部事件名称
        public String event;
        // 数据
        public JSONObject data;
        // webview为了区分提供的回调，这里把它留下
        public String eventCallbackId;

        public BridgeContext() {
            // 无参构造函数
        }

        /**
         * Example: data {"a":1} gives an object holding a, "oops" gives {}, and "" gives null.
         */
        public BridgeContext(String event, String data) {
            this.event = event;
            try {
                if (!TextUtils.isEmpty(data)) {
                    this.data = new JSONObject(data);
                }
            } catch (JSONException e) {
                this.data = new JSONObject();
            }
        }

        /**
         * Same data handling as the two-argument form, plus the callback id.
         */
        public BridgeContext(String event, String data, String eventCallbackId) {
            this.event = event;
            try {
                if (!TextUtils.isEmpty(data)) {
                    this.data = new JSONObject(data);
                }
            } catch (JSONException e) {
                this.data = new JSONObject();
            }
            this.eventCallbackId = eventCallbackId;
        }

        /**
         * Missing keys give available false, empty strings for event and eventCallbackId, and a
         * null data object; available defaults to true only through the no-argument constructor.
         */
        public static BridgeContext fromJson(JSONObject requestBody) throws Exception {
            BridgeContext bridgeContext = new BridgeContext();
            bridgeContext.available = requestBody.optBoolean("available");
            bridgeContext.event = requestBody.optString("event");
            bridgeContext.data = requestBody.optJSONObject("data");
            bridgeContext.eventCallbackId = requestBody.optString("eventCallbackId");
            return bridgeContext;
        }

        /**
         * A null event, data or eventCallbackId drops that key, and a JSONException is reported
         * with the partial object still returned.
         */
        public JSONObject toJSONObject() {
            JSONObject contextJsonObject = new JSONObject();
            try {
                contextJsonObject.put("available", available);
                contextJsonObject.put("event", event);
                contextJsonObject.put("data", data);
                contextJsonObject.put("eventCallbackId", eventCallbackId);
            } catch (JSONException e) {
                e.printStackTrace();
                MonitorReporter.reportException("BridgeBus$EventContext.toJSONObject", e);
            }
            return contextJsonObject;
        }

        @Override
        public String toString() {
            return "BridgeContext{" +
                    "available=" + available +
                    ", event='" + event + '\'' +
                    ", data=" + data +
                    ", eventCallbackId='" + eventCallbackId + '\'' +
                    '}';
        }
    }

    /**
     * A subclass names the one event it takes and returns true from handleEvent to stop later
     * handlers. registerHandler sets bridgeBus, and BridgeBus.destroy calls destroy, which does
     * nothing by default.
     */
    public static abstract class BridgeEventHandler {
        public BridgeBus bridgeBus;

        public BridgeBus getBridgeBus() {
            return bridgeBus;
        }

        // 定义事件名称
        public abstract String getEventName();

        // 处理逻辑
        public abstract boolean handleEvent(BridgeEvent bridgeEvent);

        // 销毁处理器
        public void destroy() {

        }
    }

    /**
     * Each level's lowercase label is what toString returns and what fromJson matches, so a
     * serialized level parses back to the same value.
     */
    public enum LogLevel {
        DEBUG("debug"),
        INFO("info"),
        ERROR("error");

        public final String label;

        LogLevel(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}

package com.alipay.ams.component.event;

import android.content.Context;

import com.alipay.ams.component.bridge.BridgeBus;
import com.alipay.ams.component.container2.ContainerService;
import com.alipay.plus.webview.kit.log.AlipayLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.analytics.ServiceRegistry;
import app.bus.BusCallContext;
import app.bus.BusManager;
import app.bus.BusMessage;
import app.bus.BusSubscriber;
import app.element.model.ElementBinding;
import app.element.model.ElementContext;
import bridge.BridgeCallback;
import bridge.EventHandler;
import config.AppConfig;
import lifecycle.LifecycleService;
import token.TokenStore;

/**
 * One instance's page events, both ways. Events from the page arrive on the instance's bus:
 * registered handlers are kept here by event name, and callbacks registered for a name are
 * subscribed to the bus. Events to the page go through the container's web view on the
 * "sdkToCheckoutMessage" channel. One-shot steps (onLaunch, showLoading, hideLoading) are consumed
 * once per payment flow.
 */
public class EventCenter implements LifecycleService {
    private static final String TAG = "EventCenter";

    public enum Level {
        DEBUG,
        INFO,
        ERROR
    }

    public String instanceId;
    public final Map<String, List<EventHandler>> handlers = new ConcurrentHashMap<>();
    public final TokenStore consumed = new TokenStore();

    @Override
    public String tag() {
        return "EventCenter";
    }

    @Override
    public void init(Context context, AppConfig config, String instanceId, ElementBinding binding) {
        this.instanceId = instanceId;
    }

    /**
     * A new payment flow may launch, show and hide its loading again.
     */
    @Override
    public void update(ElementContext elementContext) {
        consumed.reset();
    }

    @Override
    public void destroy(String reason) {
        for (List<EventHandler> list : handlers.values()) {
            for (EventHandler handler : list) {
                handler.reset();
            }
        }
        handlers.clear();
    }

    /**
     * Services are set up in no particular order, so before init the instance is the one whose
     * registry holds this event center.
     */
    public String instanceId() {
        if (instanceId == null) {
            for (Map.Entry<String, ServiceRegistry> e : ServiceRegistry.INSTANCES.entrySet()) {
                if (e.getValue().services.containsValue(this)) {
                    instanceId = e.getKey();
                }
            }
        }
        return instanceId;
    }

    public void register(EventHandler handler) {
        handler.setInstanceId(instanceId());
        List<EventHandler> list = handlers.get(handler.getName());
        if (list == null) {
            list = new ArrayList<>();
            handlers.put(handler.getName(), list);
        }
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    /**
     * The handlers registered for an event name; null when there are none.
     */
    public List<EventHandler> getHandlers(String eventName) {
        return handlers.get(eventName);
    }

    /**
     * Calls back with the event data each time the page publishes the event.
     */
    public void register(final String eventName, final BridgeCallback callback) {
        BusManager.getOrCreate(instanceId()).subscribe(new BusSubscriber() {
            @Override
            public String[] actionNames() {
                return new String[]{eventName};
            }

            @Override
            public BusMessage onMessage(BusCallContext context, BusMessage message) {
                callback.invoke(message.getData());
                return null;
            }
        });
    }

    public void subscribe(String eventName, BridgeCallback callback) {
        register(eventName, callback);
    }

    /**
     * True the first time a step is asked for in the current flow, false after.
     */
    public boolean tryConsume(String step) {
        return consumed.registerKey(step);
    }

    public boolean isEnabled(String step) {
        return tryConsume(step);
    }

    /**
     * Sends an event to the page; false when the page cannot be reached yet.
     */
    public boolean sendLeveledEvent(String eventName, String data, Level level) {
        ContainerService container = ServiceRegistry.getInstance(instanceId())
                .getService(ContainerService.serviceName, ContainerService.class);
        BridgeBus.BridgeEvent event = BridgeBus.BridgeEvent.createSdkEvent(eventName, data, BridgeBus.LogLevel.valueOf(level.name()));
        event.instanceId = instanceId;
        if (container == null || !container.executeJs("sdkToCheckoutMessage", event.toJSONObject().toString(), null)) {
            AlipayLog.warn(TAG, "event not sent, no page yet: " + eventName);
            return false;
        }
        return true;
    }

    public boolean sendEvent(String eventName, String data) {
        return sendLeveledEvent(eventName, data, Level.INFO);
    }

    public boolean post(String eventName, String data) {
        return sendEvent(eventName, data);
    }

    public boolean send(String eventName, String data) {
        return sendEvent(eventName, data);
    }

    public boolean dispatch(String eventName, String data) {
        return sendEvent(eventName, data);
    }
}

/*
 * Keeps a static registry of named EventManager instances, each mapping an event type to one
 * EventHandler. getInstance creates a manager on first use, register and unregister edit its map,
 * and dispatch hands the manager's name, the type and the data to the matching handler. destroy
 * takes a manager out of the registry and clears its handlers, so a later getInstance with that
 * name builds a fresh, empty manager.
 */
package app.h5.event;

import com.alipay.plus.webview.kit.log.AlipayLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 按名称管理的事件处理器集合
 */
public class EventManager {
    public final String name;

    public Map<String, EventHandler> handlers = new HashMap<>();

    public EventManager(String name) {
        this.name = name;
    }

    /**
     * Neither this registry nor the handlers map is synchronized.
     */
    public static Map<String, EventManager> instances = new HashMap<>();

    public static void destroy(String name) {
        EventManager em = instances.remove(name);
        if (em != null) {
            em.clearHandlers();
        }
    }

    public static EventManager getInstance(String name) {
        EventManager em = instances.get(name);
        if (em == null) {
            em = new EventManager(name);
            instances.put(name, em);
        }
        return em;
    }

    /**
     * 清除所有处理器，singleton 实例保留 EVENT_WEB_MONITOR 的处理器
     */
    public void clearHandlers() {
        try {
            Iterator<Map.Entry<String, EventHandler>> iterator = handlers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, EventHandler> next = iterator.next();
                if (name.equals("singleton")) {
                    if ("EVENT_WEB_MONITOR".equals(next.getKey())) {
                        continue;
                    }
                }
                // Removing through the iterator lets entries be deleted while the entry set is
                // being walked without a ConcurrentModificationException.
                iterator.remove();
            }
        } catch (Exception e) {
            AlipayLog.warn("H5EventManger", e);
        }
    }

    public boolean dispatch(String type, JSONObject param) {
        // event_type -- params
        EventHandler handler = handlers.get(type);
        if (handler != null) {
            // Returns the handler's own result; a type with no registered handler yields false.
            return handler.handle(name, type, param);
        }
        return false;
    }

    /**
     * Each type holds one handler, so registering the same type again replaces the earlier
     * handler.
     */
    public void register(String type, EventHandler handler) {
        handlers.put(type, handler);
    }

    public void unregister(String type) {
        handlers.remove(type);
    }
}

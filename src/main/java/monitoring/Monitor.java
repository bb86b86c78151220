/*
 * Routes each EventTracker event to the IMonitor registered in a static map under the event's
 * instanceId. When none is registered, it falls back to a replaceable default that writes the
 * event name and params to the verbose log. Registrations are global and last until removed.
 */
package monitoring;

import com.alipay.ams.component.tracker.EventTracker;
import com.alipay.plus.webview.kit.log.AlipayLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Dispatches tracked events to the monitor registered for their app id, or to the default monitor.
 */
public class Monitor {

    public static IMonitor defaultMonitor = new IMonitor() {
        @Override
        public void onEvent(EventTracker event) {
            AlipayLog.verbose("AlipayMonitor",
                    String.format("logEvent#behaviour: eventName = %s, extParams = %s", event.eventName, event.params));
        }
    };

    public interface IMonitor {
        void onEvent(EventTracker event);
    }

    public static Map<String, IMonitor> monitors = new HashMap<>();

    public static void logEvent(EventTracker behaviour) {
        IMonitor monitor = monitors.get(behaviour.instanceId);
        // An unregistered instanceId falls back to the default monitor; if setMonitor was given
        // null, the event is dropped with the warning below.
        if(monitor == null) {
            monitor = defaultMonitor;
        }
        if (monitor == null) {
            AlipayLog.warn("AlipayMonitor", "Cannot find IMonitor implementation. Please setIMonitor.");
            return;
        }
        monitor.onEvent(behaviour);
    }

    public static void removeMonitor(String appId) {
        monitors.remove(appId);
    }

    public static void addMonitor(String appId, IMonitor monitor) {
        monitors.put(appId, monitor);
    }

    public static void setMonitor(IMonitor monitor) {
        defaultMonitor = monitor;
    }
}

package app.pagemonitor;

import com.alipay.ams.component.page.PageEvent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.h5.event.EventManager;
import monitoring.MonitorReporter;

/**
 * Hands a page lifecycle event to the web monitors (the EVENT_WEB_MONITOR handlers of the event
 * managers), which collect it into the page's record.
 */
public class PageMonitor {

    public static void record(PageEvent event, long timestamp, String url, Object extraParams) {
        try {
            JSONObject params = new JSONObject();
            params.put("event", event.name());
            params.put("url", url);
            params.put("timestamp", timestamp);
            if (extraParams != null) {
                params.put("extraParams", extraParams);
            }
            List<EventManager> managers;
            synchronized (EventManager.instances) {
                managers = new ArrayList<>(EventManager.instances.values());
            }
            for (EventManager manager : managers) {
                manager.dispatch("EVENT_WEB_MONITOR", params);
            }
        } catch (Exception e) {
            MonitorReporter.reportException("PageMonitor.record", e);
        }
    }
}

/*
 * Forwards a page's "reportAnalytics" request to the event tracker. onMessage reads "eventName"
 * from the JSON as the action id, plus an optional "logLevel" and an optional "parameters" object.
 * It builds a tracker under this subscriber's event name, copies each parameter into it and sends
 * it. No callback is made and null is always returned.
 */
package app.bridge.subscriber;

import android.text.TextUtils;

import com.alipay.ams.component.tracker.EventTracker;
import com.alipay.plus.webview.kit.log.AlipayLog;

import java.util.Iterator;

import app.analytics.AnalyticsService;
import app.analytics.ServiceRegistry;
import app.bus.BusCallContext;
import app.bus.BusMessage;
import app.bus.BusSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportAnalyticsSubscriber extends BusSubscriber {

    public final String eventName;

    public ReportAnalyticsSubscriber(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String[] actionNames() {
        return new String[]{"reportAnalytics"};
    }

    @Override
    public BusMessage onMessage(BusCallContext callContext, BusMessage msg) {
        // The analytics service is looked up on every message, before the data checks, so it is at
        // hand for the error logs below.
        ServiceRegistry registry = ServiceRegistry.getInstance(eventName);
        AnalyticsService monitor = registry.getService(AnalyticsService.TAG, AnalyticsService.class);
        if (!msg.hasJsonData()) {
            return null;
        }
        JSONObject json = msg.getJsonData();
        JSONObject parameters = json.optJSONObject("parameters");
        String logLevel = json.optString("logLevel");
        String actionId = json.optString("eventName");
        if (TextUtils.isEmpty(actionId)) {
            return null;
        }
        EventTracker tracker = EventTracker.create(eventName, actionId);
        if (!TextUtils.isEmpty(logLevel)) {
            try {
                // valueOf throws for any string that does not exactly match a LogLevel constant
                // name; the error is logged and the tracker is sent without a level set here.
                tracker.level(AlipayLog.LogLevel.valueOf(logLevel));
            } catch (Exception e) {
                monitor.logError("event_important_error", "MonitorSubscriber", e.getMessage());
            }
        }
        if (parameters != null) {
            Iterator<String> iterator = parameters.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = null;
                try {
                    // If reading a value fails, the key is still put with a null value.
                    value = parameters.get(key);
                } catch (JSONException e) {
                    monitor.logError("event_important_error", "MonitorPlugin", e.getMessage());
                }
                tracker.put(key, value);
            }
        }
        tracker.send();
        return null;
    }

    @Override
    public boolean isOverride() {
        return true;
    }
}

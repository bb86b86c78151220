package app.bridge.plugin;

import com.alipay.ams.component.tracker.EventTracker;
import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * track: a page's tracking event ({"eventId", "eventName", "parameters"}).
 */
public class TrackJSPlugin extends JSPlugin {

    @JSPluginAction
    public void track(JSPluginContext context, String param) throws Exception {
        JSONObject json = new JSONObject(param);
        if (json.optString("eventId").isEmpty()) {
            context.sendTypedResponse(JSPluginContext.INVALID_PARAM);
            return;
        }
        EventTracker tracker = EventTracker.create(instanceId, json.optString("eventId"))
                .setEventName(json.optString("eventName", null));
        JSONObject parameters = json.optJSONObject("parameters");
        for (Iterator<String> it = parameters == null ? null : parameters.keys(); it != null && it.hasNext(); ) {
            String key = it.next();
            tracker.put(key, parameters.opt(key));
        }
        tracker.send();
        context.sendTypedResponse(JSPluginContext.SUCCESS);
    }
}

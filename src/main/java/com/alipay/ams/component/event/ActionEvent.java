package com.alipay.ams.component.event;

import org.json.JSONObject;

import bridge.BridgeEventContext;

/**
 * A page event as the page publishes it on the bus: its name, mode, instance, level and the
 * context holding the event name and data, e.g.
 * {"name":"APP_TO_SDK","level":"info","instanceId":"...","context":{"event":"onLaunch","data":{}}}.
 */
public class ActionEvent {
    public String name;
    public String mode;
    public String instanceId;
    public EventCenter.Level level = EventCenter.Level.INFO;
    public BridgeEventContext context;

    /**
     * Throws when the text is not a JSON object. A missing or unknown level reads as INFO.
     */
    public static ActionEvent parse(String text) throws Exception {
        JSONObject json = new JSONObject(text);
        ActionEvent event = new ActionEvent();
        event.name = json.optString("name");
        event.mode = json.optString("mode");
        event.instanceId = json.optString("instanceId");
        switch (json.optString("level", "info")) {
            case "debug":
                event.level = EventCenter.Level.DEBUG;
                break;
            case "error":
                event.level = EventCenter.Level.ERROR;
                break;
            default:
                event.level = EventCenter.Level.INFO;
                break;
        }
        JSONObject context = json.optJSONObject("context");
        if (context != null) {
            event.context = BridgeEventContext.fromJson(event.instanceId, context);
        }
        return event;
    }

    public String getEventName() {
        return context != null ? context.event : null;
    }

    /**
     * The event data; null when the event carries none.
     */
    public JSONObject getData() {
        return context != null ? context.data : null;
    }
}

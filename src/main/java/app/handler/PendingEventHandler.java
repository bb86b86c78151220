package app.handler;

import com.alipay.ams.component.bridge.BridgeBus;

import org.json.JSONObject;

/**
 * The page's declareEventCallbackInfo: the event (popWindowEventInfo.eventName and eventInfo) the
 * merchant is told of when the payer closes the popup. It is reported at most once.
 */
public class PendingEventHandler extends BridgeBus.BridgeEventHandler {

    public static class PendingEvent {
        public final String code;
        public final String message;

        public PendingEvent(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public PendingEvent pending;

    @Override
    public String getEventName() {
        return "declareEventCallbackInfo";
    }

    @Override
    public boolean handleEvent(BridgeBus.BridgeEvent event) {
        JSONObject data = event.getContextData();
        JSONObject info = data == null ? null : data.optJSONObject("popWindowEventInfo");
        if (info == null || !info.optBoolean("enableCallback") || info.optString("eventName").isEmpty()) {
            pending = null;
            return true;
        }
        JSONObject eventInfo = info.optJSONObject("eventInfo");
        pending = new PendingEvent(info.optString("eventName"), eventInfo == null ? null : eventInfo.toString());
        return true;
    }

    public PendingEvent pollPendingEvent() {
        PendingEvent event = pending;
        pending = null;
        return event;
    }
}

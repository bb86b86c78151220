package app.handler;

import com.alipay.ams.component.bridge.BridgeBus;

import org.json.JSONObject;

/**
 * The page's onEventCallback: its code and the whole data as text go to the subclass.
 */
public abstract class EventCallbackHandler extends BridgeBus.BridgeEventHandler {

    @Override
    public String getEventName() {
        return "onEventCallback";
    }

    @Override
    public boolean handleEvent(BridgeBus.BridgeEvent event) {
        JSONObject data = event.getContextData() != null ? event.getContextData() : new JSONObject();
        return onEventCallback(data.optString("code"), data.toString());
    }

    public abstract boolean onEventCallback(String eventCode, String eventMessage);
}

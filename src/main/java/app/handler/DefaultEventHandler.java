package app.handler;

import android.text.TextUtils;

import com.alipay.ams.component.bridge.BridgeBus;

import org.json.JSONObject;

/**
 * The page's sendMuitiAppEventToSdk: what one page sends for the others comes back to the pages as
 * receiveMuitiAppFromSdk.
 */
public class DefaultEventHandler extends BridgeBus.BridgeEventHandler {

    @Override
    public String getEventName() {
        return "sendMuitiAppEventToSdk";
    }

    @Override
    public boolean handleEvent(BridgeBus.BridgeEvent event) {
        JSONObject data = event.getContextData() != null ? event.getContextData() : new JSONObject();
        String payload = data.optString("data");
        return bridgeBus != null && bridgeBus.sendInfoEvent("receiveMuitiAppFromSdk", TextUtils.isEmpty(payload) ? data.toString() : payload);
    }
}

package app.handler;

import com.alipay.ams.component.bridge.BridgeBus;

import org.json.JSONObject;

/**
 * The page's onDropInSizeChange: a positive height (dp) goes to the subclass.
 */
public abstract class SizeChangeHandler extends BridgeBus.BridgeEventHandler {

    @Override
    public String getEventName() {
        return "onDropInSizeChange";
    }

    @Override
    public boolean handleEvent(BridgeBus.BridgeEvent event) {
        JSONObject data = event.getContextData();
        int height = data == null ? 0 : (int) data.optDouble("height", 0);
        return height > 0 && onSizeChange(height);
    }

    public abstract boolean onSizeChange(int height);
}

package app.component;

import com.alipay.ams.component.bridge.BridgeBus;
import com.alipay.plus.webview.kit.log.AlipayLog;

/**
 * The page's onLog: its message goes to the SDK log at the event's level.
 */
public class ComponentBridgeB extends BridgeBus.BridgeEventHandler {

    @Override
    public String getEventName() {
        return "onLog";
    }

    @Override
    public boolean handleEvent(BridgeBus.BridgeEvent event) {
        String msg = "js_log_onLog:" + event.getContextData();
        if (event.level == BridgeBus.LogLevel.ERROR) {
            AlipayLog.error("CheckoutLog", msg);
        } else {
            AlipayLog.info("CheckoutLog", msg);
        }
        return true;
    }
}

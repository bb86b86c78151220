/*
 * Base for handlers that resize the drop-in view: it reads height from the onDropInSizeChange
 * payload and passes positive values to the subclass's applyHeight.
 */
package app.checkout.handler;

import com.alipay.plus.webview.kit.log.AlipayLog;

import org.json.JSONObject;

import bridge.EventHandler;
import com.alipay.ams.component.event.ActionEvent;
import monitoring.MonitorReporter;

public abstract class CheckoutWindowSizeHandler extends EventHandler {
    @Override
    public boolean canHandle(ActionEvent event) {
        JSONObject data = event.getData();

        if (data != null) {
            // The height is truncated to an int, so 320.7 becomes 320 and 0.4 becomes 0; a zero or
            // missing height is ignored, and a negative one is reported as invalid.
            int height = (int) data.optDouble("height", 0);
            if (height > 0) {
                try {
                    // Exceptions from the subclass are reported and swallowed, and the method
                    // still returns false.
                    applyHeight(height);
                } catch (Exception e) {
                    MonitorReporter.reportExceptionForApp(instanceId, "onSizeChange", e);
                }
            } else if (height < 0) {
                MonitorReporter.reportErrorForApp(instanceId, "onSizeChange", "invalid height");
            }
        }

        AlipayLog.debug("CheckoutWindowSizeHandler", String.format("onSizeChange %s", getName()));
        return false;
    }

    public abstract boolean applyHeight(int heightPixel);

    @Override
    public String getName() {
        return "onDropInSizeChange";
    }
}

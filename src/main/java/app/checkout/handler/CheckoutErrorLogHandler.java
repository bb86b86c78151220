/*
 * Writes log lines sent from the page's script to AlipayLog, picking error, info or debug from the
 * event level, and always returns true.
 */
package app.checkout.handler;

import com.alipay.plus.webview.kit.log.AlipayLog;

import bridge.EventHandler;
import com.alipay.ams.component.event.ActionEvent;

public class CheckoutErrorLogHandler extends EventHandler {
    @Override
    public boolean canHandle(ActionEvent action) {
        String tag = "CheckoutErrorHandlerTag";
        // Each line is prefixed with the handler name; for example, payload {"a":1} is logged as
        // js_log_onLog:{"a":1}.
        String msg = String.format("js_log_%s:%s", getName(), action.getData());
        switch (action.level) {
            case ERROR:
                AlipayLog.error(tag, msg);
                break;
            case INFO:
                AlipayLog.info(tag, msg);
                break;
            // Levels other than ERROR and INFO go through AlipayLog.debug.
            default:
                AlipayLog.debug(tag, msg);
                break;
        }

        return true;
    }

    @Override
    public String getName() {
        return "onLog";
    }
}

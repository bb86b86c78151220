/*
 * Base for onEventCallback handlers: it logs the payload, takes its code field, and passes the
 * code plus the payload's full JSON text to the subclass's handleEventCallback.
 */
package app.checkout.handler;

import android.text.TextUtils;

import com.alipay.plus.webview.kit.log.AlipayLog;

import org.json.JSONObject;

import bridge.EventHandler;
import com.alipay.ams.component.event.ActionEvent;

public abstract class CheckoutEventCallbackHandler extends EventHandler {

    @Override
    public boolean canHandle(ActionEvent actionEvent) {
        JSONObject data = actionEvent.getData();
        AlipayLog.debug("CheckoutEventCallbackHandler", "onBridgeEvent:onEventCallback:" + data.toString());

        // A payload without code yields an empty code rather than null; for example, {"x":1} gives
        // code "" and result {"x":1}.
        String eventCode = data.optString("code", "");
        String result = data.toString();

        if (!TextUtils.isEmpty(eventCode) || !TextUtils.isEmpty(result)) {
            handleEventCallback(eventCode, result);
            AlipayLog.debug("CheckoutEventCallbackHandler", String.format("onEventCallback eventCode= %s , result= %s ", eventCode, result));
        }

        // The subclass's return value is not used; this method returns false either way.
        return false;

    }

    /**
     * Receives the event code, possibly empty, and the whole payload as JSON text.
     */
    public abstract boolean handleEventCallback(String eventCode, String result);

    @Override
    public String getName() {
        return "onEventCallback";
    }
}

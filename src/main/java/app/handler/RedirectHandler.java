package app.handler;

import android.content.Context;

import com.alipay.ams.component.bridge.BridgeBus;

import org.json.JSONObject;

import app.pay.util.BrowserUtils;
import app.pay.util.CallbackUtils;
import config.AppConfig;

/**
 * The page's onRedirect: the payment app or page it names is opened; a failure is reported to the
 * merchant, and so is a success when the page asks for it (isCallbackRet).
 */
public class RedirectHandler extends BridgeBus.BridgeEventHandler {
    public final Context context;
    public final AppConfig config;

    public RedirectHandler(Context context, AppConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public String getEventName() {
        return "onRedirect";
    }

    @Override
    public boolean handleEvent(BridgeBus.BridgeEvent event) {
        JSONObject data = event.getContextData();
        if (data == null) {
            return false;
        }
        BrowserUtils.OpenResult result = BrowserUtils.openRedirectDefault(context, new BrowserUtils.RedirectInfo(data));
        if (!result.isSuccess()) {
            CallbackUtils.reportEventCallbackDefault(config, "SDK_LAUNCH_PAYMENT_APP_ERROR", "openPaymentMethod failed", null);
        } else if (data.optBoolean("isCallbackRet", false)) {
            CallbackUtils.reportEventCallbackDefault(config, "SDK_CALL_URL_SUCCESS", "", null);
        }
        return true;
    }
}

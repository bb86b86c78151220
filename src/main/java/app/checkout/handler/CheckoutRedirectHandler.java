/*
 * Opens redirects the page asks for through onRedirect. The payload is wrapped in a
 * BrowserUtils.RedirectInfo and opened by BrowserUtils.openRedirect. The outcome is reported to
 * the merchant through CallbackUtils.reportEventCallback, using the stored AppConfig and instance
 * id.
 */
package app.checkout.handler;

import android.content.Context;

import com.alipay.plus.webview.kit.log.AlipayLog;

import org.json.JSONObject;

import app.analytics.AnalyticsService;
import app.analytics.ServiceRegistry;
import app.pay.util.BrowserUtils;
import app.pay.util.CallbackUtils;
import bridge.EventHandler;
import com.alipay.ams.component.event.ActionEvent;
import config.AppConfig;

public class CheckoutRedirectHandler extends EventHandler {
    public final Context context;
    public final AppConfig flowController;
    public final String instanceId;

    public CheckoutRedirectHandler(Context context, String instanceId, AppConfig paymentFlow) {
        this.context = context;
        flowController = paymentFlow;
        AnalyticsService analyticsService = ServiceRegistry.getInstance(instanceId).getService(AnalyticsService.TAG, AnalyticsService.class);
        this.instanceId = instanceId;

    }

    @Override
    public boolean canHandle(ActionEvent event) {
        JSONObject redirectMsgData = event.getData();
        if (redirectMsgData != null) {
            AlipayLog.info("CheckoutRedirectHandler", "Redirect Msg：" + redirectMsgData);
            BrowserUtils.OpenResult openResult = launchRedirect(new BrowserUtils.RedirectInfo(redirectMsgData));
            // A null result counts as failure, so SDK_LAUNCH_PAYMENT_APP_ERROR is reported unless
            // the open explicitly succeeded.
            if (openResult == null || !openResult.isSuccess()) {
                CallbackUtils.reportEventCallback(flowController, "SDK_LAUNCH_PAYMENT_APP_ERROR", "openPaymentMethod failed", null, instanceId);
            } else {
                // Success is reported only when the payload sets isCallbackRet to true; otherwise
                // a successful open sends no callback.
                if (redirectMsgData.optBoolean("isCallbackRet", false)) {
                    CallbackUtils.reportEventCallback(flowController, "SDK_CALL_URL_SUCCESS", "", null, instanceId);
                }
            }
            AlipayLog.debug("CheckoutRedirectHandler", "onRedirect handle finished " + System.currentTimeMillis());
            return true;
        } else {
            AlipayLog.debug("CheckoutRedirectHandler", String.format("on_%s", getName()));
            // Returns false only when the payload is missing; any payload returns true, even if
            // the open failed.
            return false;
        }
    }

    /**
     * Opens with this handler's context and instance id, and returns the BrowserUtils result
     * unchanged, which canHandle treats as failed when null.
     */
    public final BrowserUtils.OpenResult launchRedirect(final BrowserUtils.RedirectInfo info) {
        AlipayLog.info("CheckoutRedirectHandler", "onActionHandle: " + info);
        return BrowserUtils.openRedirect(context, info, instanceId);
    }

    @Override
    public String getName() {
        return "onRedirect";
    }
}

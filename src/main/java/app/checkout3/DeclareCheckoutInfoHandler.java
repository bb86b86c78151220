/*
 * Handles the page's declareCheckoutInfo bridge event. A non-empty merchantReturnUrl subscribes a
 * StartExternalBrowserListener to URL overrides, and closeDialogData sets the retention dialog
 * data or, when absent, clears earlier data. Null event data is reported and left unhandled.
 */
package app.checkout3;

import com.alipay.ams.component.bridge.BridgeBus;
import static app.checkout3.CheckoutBase.LOG_TAG;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.plus.webview.kit.log.AlipayLog;

import org.json.JSONObject;

import retention.RetentionManager;
import app.webview.JSBridge;
import monitoring.MonitorReporter;

public class DeclareCheckoutInfoHandler extends BridgeBus.BridgeEventHandler {

    /**
     * Context later used by StartExternalBrowserListener to open the external browser.
     */
    public final Context context;

    @Override
    public boolean handleEvent(BridgeBus.BridgeEvent event) {

        JSONObject resData = event.getContextData();
        if (resData == null) {
            MonitorReporter.reportError("declareCheckoutInfo", "data is null");
            return false;
        }
        AlipayLog.info(LOG_TAG, "declareCheckoutInfo resData=" + resData);
        String merchantReturnUrl = resData.optString("merchantReturnUrl");
        JSONObject closeDialogData = resData.optJSONObject("closeDialogData");
        if (!TextUtils.isEmpty(merchantReturnUrl)) {
            // Each declaration with a return URL subscribes a listener carrying that URL.
            JSBridge.getInstance().subscribe("EVENT_SHOULD_OVERRIDE_URL", new StartExternalBrowserListener(this, merchantReturnUrl));
        }
        if (closeDialogData != null) {
            // Set the dialog box information.
            RetentionManager.getInstance().setCloseDialogData(closeDialogData);
        } else {
            RetentionManager.getInstance().clearCloseDialogData();
        }
        return true;
    }

    public DeclareCheckoutInfoHandler(CheckoutBase owner, Context context) {
        this.context = context;
    }

    @Override
    public String getEventName() {
        return "declareCheckoutInfo";
    }
}

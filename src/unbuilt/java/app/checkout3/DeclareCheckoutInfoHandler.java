package app.checkout3;

import static app.checkout3.CheckoutBase.LOG_TAG;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.plus.webview.kit.log.AlipayLog;

import org.json.JSONObject;

import app.retention.RetentionManager;
import app.webview.JSBridge;
import monitoring.MonitorReporter;

/**
 * Handles the page's declareCheckoutInfo: a return-URL listener plus the retention close-dialog
 * data.
 */
public class DeclareCheckoutInfoHandler extends com.alipay.ams.component.c.a_2.e_2 {

    public final Context context;

    @Override
    public boolean c(com.alipay.ams.component.c.a_2.a_3 event) {

        JSONObject resData = event.d();
        if (resData == null) {
            MonitorReporter.reportError("declareCheckoutInfo", "data is null");
            return false;
        }
        AlipayLog.e(LOG_TAG, "declareCheckoutInfo resData=" + resData);
        String merchantReturnUrl = resData.optString("merchantReturnUrl");
        JSONObject closeDialogData = resData.optJSONObject("closeDialogData");
        // The external-browser listener is added only for a non-empty return URL.
        if (!TextUtils.isEmpty(merchantReturnUrl)) {
            JSBridge.getInstance().subscribe("EVENT_SHOULD_OVERRIDE_URL", new StartExternalBrowserListener(this, merchantReturnUrl));
        }
        // Absent dialog data clears data left by an earlier declaration.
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
    public String d() {
        return "declareCheckoutInfo";
    }
}

/*
 * Wraps a payment result JSON object. create returns null when the text isn't a JSON object, and
 * getPaymentData reads the paymentData field as text, returning null with a log and a report when
 * it can't.
 */
package app.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.plus.webview.kit.log.AlipayLog;

import org.json.JSONException;
import org.json.JSONObject;

import monitoring.MonitorReporter;

public class PaymentResult {

    @NonNull
    public JSONObject json;

    public PaymentResult(@NonNull JSONObject json) {
        this.json = json;
    }

    @Nullable
    public static PaymentResult create(@NonNull String paymentResultJSONText) {
        PaymentResult paymentResult = null;
        try {
            paymentResult = new PaymentResult(new JSONObject(paymentResultJSONText));
        } catch (Exception e){
            AlipayLog.warn("AMSPaymentResult", "create AMSPaymentResult not json1, "+e.getMessage());
            MonitorReporter.reportException("AMSPaymentResult.create",e);
        }
        return paymentResult;
    }

    @Nullable
    public String getPaymentData() {
        try {
            // An explicit JSON null is rejected because getString would otherwise return the text
            // "null".
            if (json.opt("paymentData") == JSONObject.NULL) {
                throw new JSONException("Value null at paymentData");
            }
            // A missing key throws into the catch; non-string values are converted, so 12 comes
            // back as "12".
            return json.getString("paymentData");
        } catch (Exception e){
            AlipayLog.warn("AMSPaymentResult", "AMSPaymentResult getPaymentData is no json, "+e.getMessage());
            MonitorReporter.reportException("AMSPaymentResult.getPaymentData", e);
        }
        return null;
    }

    @NonNull
    public JSONObject getJson() {
        return json;
    }

    @Override
    public String toString() {
        return "AMSPaymentResult{" +
            "mJSONObject=" + json +
            '}';
    }
}

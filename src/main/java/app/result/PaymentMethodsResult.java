/*
 * Wraps the payment methods response as a JSONObject.
 */
package app.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.plus.webview.kit.log.AlipayLog;

import org.json.JSONObject;

import monitoring.MonitorReporter;

public class PaymentMethodsResult {

    @NonNull
    public JSONObject json;

    public PaymentMethodsResult(@NonNull JSONObject json) {
        this.json = json;
    }

    @Nullable
    public static PaymentMethodsResult create(String paymentMethodsResultJSONText) {
        PaymentMethodsResult paymentMethodsResult = null;
        try {
            // Only a JSON object parses; array text such as "[]" or a null input ends in the
            // catch, which logs, reports and returns null.
            paymentMethodsResult = new PaymentMethodsResult(new JSONObject(paymentMethodsResultJSONText));
        } catch (Exception e) {
            AlipayLog.warn("AMSPaymentMethodsResult", "create AMSPaymentMethodsResult not json, " + e.getMessage());
            MonitorReporter.reportException("AMSPaymentMethodsResult.create", e);
        }
        return paymentMethodsResult;
    }

    @NonNull
    public JSONObject getJson() {
        return json;
    }
}

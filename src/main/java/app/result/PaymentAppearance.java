/*
 * Holds a JSON object describing payment appearance, built from JSON text or from a map; both
 * factories report the exception and return null when the object can't be built.
 */
package app.result;

import androidx.annotation.NonNull;

import java.util.Map;

import org.json.JSONObject;

import monitoring.MonitorReporter;

public class PaymentAppearance {

    @NonNull
    public JSONObject json;

    public PaymentAppearance(@NonNull JSONObject json) {
        this.json = json;
    }

    /**
     * Example: "{}" gives an empty object, while "abc" gives null.
     */
    public static PaymentAppearance create(@NonNull String paymentAppearanceJSONText) {
        PaymentAppearance paymentAppearance = null;
        try {
            paymentAppearance = new PaymentAppearance(new JSONObject(paymentAppearanceJSONText));
        } catch (Exception e){
            MonitorReporter.reportException("AMSPaymentAppearance.create", e);
        }
        return paymentAppearance;
    }

    public static PaymentAppearance createFromMap(@NonNull Map<String, Object> paymentAppearanceMap) {
        PaymentAppearance paymentAppearance = null;
        try {
            // Uses a separate report tag, so a map failure can be told apart from a text failure.
            paymentAppearance = new PaymentAppearance(new JSONObject(paymentAppearanceMap));
        } catch (Exception e){
            MonitorReporter.reportException("AMSPaymentAppearance.create#2", e);
        }
        return paymentAppearance;
    }

    public JSONObject getJson() {
        return json;
    }

}

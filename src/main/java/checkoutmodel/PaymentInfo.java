package checkoutmodel;

import org.json.JSONObject;

/**
 * Where a payment goes: the payment method and the main, return, cancel, redirect and fallback
 * URLs of its pages, and whether the payer's authorisation is in place.
 */
public class PaymentInfo {
    public final JSONObject json;

    public PaymentInfo(JSONObject json) {
        this.json = json;
    }

    public String getPaymentMethod() {
        return json.optString("paymentMethod");
    }

    public String getMainUrl() {
        return json.optString("mainUrl");
    }

    public String getReturnUrl() {
        return json.optString("returnUrl");
    }

    public String getCancelUrl() {
        return json.optString("cancelUrl");
    }

    public String getRedirectUrl() {
        return json.optString("redirectUrl");
    }

    public String getFallbackUrl() {
        return json.optString("fallbackUrl");
    }

    public Boolean isEnabled() {
        return json.optBoolean("enabled");
    }
}

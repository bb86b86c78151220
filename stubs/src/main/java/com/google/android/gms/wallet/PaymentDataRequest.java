// Stand-in for Google Pay (com.google.android.gms:play-services-wallet, not served by Maven Central).
package com.google.android.gms.wallet;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentDataRequest {
    private final String json;

    private PaymentDataRequest(String json) {
        this.json = json;
    }

    /** Throws IllegalArgumentException when the text is not a JSON object. */
    public static PaymentDataRequest fromJson(String json) {
        try {
            new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return new PaymentDataRequest(json);
    }

    public String toJson() {
        return json;
    }
}

// Stand-in for Adyen Checkout Android (com.adyen.checkout 4.9.1, not served by Maven Central).
// An action the payment server asks the app to perform; the app reads it from its JSON with
// SERIALIZER.deserialize. Only its type and, for a redirect, the url are kept.
package com.adyen.checkout.components.model.payments.response;

import org.json.JSONObject;

public class Action {
    public static final Serializer SERIALIZER = new Serializer();

    private final String type;
    private final String url;

    Action(String type, String url) {
        this.type = type;
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public static class Serializer {
        public Action deserialize(JSONObject json) {
            return new Action(json.optString("type"), json.optString("url"));
        }
    }
}

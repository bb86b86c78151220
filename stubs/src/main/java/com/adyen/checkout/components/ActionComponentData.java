// Stand-in for Adyen Checkout Android (com.adyen.checkout 4.9.1, not served by Maven Central).
// The details an action component produced (for a redirect: {"redirectResult": ...}).
package com.adyen.checkout.components;

import org.json.JSONObject;

public class ActionComponentData {
    private final JSONObject details;

    public ActionComponentData(JSONObject details) {
        this.details = details;
    }

    public JSONObject getDetails() {
        return details;
    }
}

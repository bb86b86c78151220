// Stand-in for Adyen Checkout Android (com.adyen.checkout 4.9.1, not served by Maven Central).
// The payment method the card form is built for: its type and the card brands it accepts.
package com.adyen.checkout.components.model.paymentmethods;

import java.util.List;

public class PaymentMethod {
    private String type;
    private List<String> brands;
    private String name;
    private Configuration configuration;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getBrands() {
        return brands;
    }

    public void setBrands(List<String> brands) {
        this.brands = brands;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }
}

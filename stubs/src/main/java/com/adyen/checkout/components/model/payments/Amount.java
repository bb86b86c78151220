// Stand-in for Adyen Checkout Android (com.adyen.checkout 4.9.1, not served by Maven Central).
// An amount in minor units with its currency.
package com.adyen.checkout.components.model.payments;

public class Amount {
    private String currency;
    private int value;

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setValue(int value) {
        this.value = value;
    }
}

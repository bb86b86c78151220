// Stand-in for Adyen Checkout Android (com.adyen.checkout 4.9.1, not served by Maven Central).
// What a payment component hands over: the payment method it produced.
package com.adyen.checkout.components.model.payments.request;

public class PaymentComponentData<T> {
    private final T paymentMethod;

    public PaymentComponentData(T paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public T getPaymentMethod() {
        return paymentMethod;
    }
}

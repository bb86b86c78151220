// Stand-in for Adyen Checkout Android (com.adyen.checkout 4.9.1, not served by Maven Central).
// One state of the card form; getData() gives the card it holds.
package com.adyen.checkout.card;

import com.adyen.checkout.components.model.payments.request.CardPaymentMethod;
import com.adyen.checkout.components.model.payments.request.PaymentComponentData;

public class CardComponentState {
    private final PaymentComponentData<CardPaymentMethod> data;

    public CardComponentState(CardPaymentMethod card) {
        this.data = new PaymentComponentData<>(card);
    }

    public PaymentComponentData<CardPaymentMethod> getData() {
        return data;
    }
}

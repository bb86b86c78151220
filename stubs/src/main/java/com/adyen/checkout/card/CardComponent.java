// Stand-in for Adyen Checkout Android (com.adyen.checkout 4.9.1, not served by Maven Central).
// The card form's component. No card form is drawn here: the card a user would complete is handed
// in with enter(card), and every observer registered with observe gets the new state.
package com.adyen.checkout.card;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelStoreOwner;

import com.adyen.checkout.components.model.paymentmethods.PaymentMethod;
import com.adyen.checkout.components.model.payments.request.CardPaymentMethod;

public class CardComponent {
    public static final Provider PROVIDER = new Provider();

    private final PaymentMethod paymentMethod;
    private final CardConfiguration configuration;
    private final MutableLiveData<CardComponentState> state = new MutableLiveData<>();

    CardComponent(PaymentMethod paymentMethod, CardConfiguration configuration) {
        this.paymentMethod = paymentMethod;
        this.configuration = configuration;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public CardConfiguration getConfiguration() {
        return configuration;
    }

    public void observe(LifecycleOwner owner, Observer<CardComponentState> observer) {
        state.observe(owner, observer);
    }

    /** The card the user completed in the form. */
    public void enter(CardPaymentMethod card) {
        state.setValue(new CardComponentState(card));
    }

    public static class Provider {
        public CardComponent get(ViewModelStoreOwner owner, PaymentMethod paymentMethod, CardConfiguration configuration) {
            return new CardComponent(paymentMethod, configuration);
        }
    }
}

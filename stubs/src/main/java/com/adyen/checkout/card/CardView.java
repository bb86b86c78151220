// Stand-in for Adyen Checkout Android (com.adyen.checkout 4.9.1, not served by Maven Central).
// The view that hosts the card form; attach binds it to a component.
package com.adyen.checkout.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

public class CardView extends FrameLayout {
    private CardComponent component;

    public CardView(Context context) {
        super(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attach(CardComponent component, LifecycleOwner owner) {
        this.component = component;
    }

    public CardComponent getComponent() {
        return component;
    }
}

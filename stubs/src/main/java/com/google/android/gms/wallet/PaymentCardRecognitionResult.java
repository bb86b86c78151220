// Stand-in for Google Pay (com.google.android.gms:play-services-wallet, not served by Maven Central).
// The card read by the card-recognition screen, from its result intent (extras "pan",
// "expirationMonth", "expirationYear").
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentCardRecognitionResult {
    private final String pan;
    private final CreditCardExpirationDate expirationDate;

    private PaymentCardRecognitionResult(String pan, CreditCardExpirationDate expirationDate) {
        this.pan = pan;
        this.expirationDate = expirationDate;
    }

    public static PaymentCardRecognitionResult getFromIntent(Intent data) {
        if (data == null || !data.hasExtra("pan")) {
            return null;
        }
        CreditCardExpirationDate date = data.hasExtra("expirationMonth")
                ? new CreditCardExpirationDate(data.getIntExtra("expirationMonth", 0), data.getIntExtra("expirationYear", 0))
                : null;
        return new PaymentCardRecognitionResult(data.getStringExtra("pan"), date);
    }

    public String getPan() {
        return pan;
    }

    public CreditCardExpirationDate getCreditCardExpirationDate() {
        return expirationDate;
    }
}

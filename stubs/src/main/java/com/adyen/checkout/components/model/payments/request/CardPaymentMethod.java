// Stand-in for Adyen Checkout Android (com.adyen.checkout 4.9.1, not served by Maven Central).
// The card the form produced: the number, expiry and security code encrypted by the form, and
// the holder name as entered.
package com.adyen.checkout.components.model.payments.request;

public class CardPaymentMethod {
    private final String encryptedCardNumber;
    private final String encryptedExpiryMonth;
    private final String encryptedExpiryYear;
    private final String encryptedSecurityCode;
    private final String holderName;

    public CardPaymentMethod(String encryptedCardNumber, String encryptedExpiryMonth,
                             String encryptedExpiryYear, String encryptedSecurityCode, String holderName) {
        this.encryptedCardNumber = encryptedCardNumber;
        this.encryptedExpiryMonth = encryptedExpiryMonth;
        this.encryptedExpiryYear = encryptedExpiryYear;
        this.encryptedSecurityCode = encryptedSecurityCode;
        this.holderName = holderName;
    }

    public String getEncryptedCardNumber() {
        return encryptedCardNumber;
    }

    public String getEncryptedExpiryMonth() {
        return encryptedExpiryMonth;
    }

    public String getEncryptedExpiryYear() {
        return encryptedExpiryYear;
    }

    public String getEncryptedSecurityCode() {
        return encryptedSecurityCode;
    }

    public String getHolderName() {
        return holderName;
    }
}

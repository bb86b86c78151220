// Stand-in for the Alipay+ client's payment sheet event (private repository, not served).
package com.iap.cashier.data.model;

public class IAPPaymentSheetEvent {
    public final String name;
    public final String message;

    public IAPPaymentSheetEvent(String name, String message) {
        this.name = name;
        this.message = message;
    }
}

// Stand-in for the Alipay+ client's payment sheet callback (private repository, not served).
package com.iap.cashier.callback;

public interface IAPPaymentSheetEventCallback<T> {
    void onSheetEvent(T event);
}

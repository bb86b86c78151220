// Stand-in for the Alipay+ wallet client (a payment provider's SDK, private repository, not
// served). It shows no sheet: the payer is taken to cancel at once, unless a test sets the event
// the sheet ends with (setSheetResult).
package com.iap.alipayplusclient;

import android.content.Context;

import com.iap.basic.alipay.LogService;
import com.iap.basic.alipay.config.IAPConfiguration;
import com.iap.cashier.callback.IAPPaymentSheetEventCallback;
import com.iap.cashier.data.model.IAPPaymentSheetEvent;

public final class AlipayPlusClient {
    public static LogService logService;
    public static IAPConfiguration configuration;
    private static IAPPaymentSheetEvent sheetResult;

    public static void setConfiguration(IAPConfiguration iapConfiguration) {
        configuration = iapConfiguration;
    }

    public static void setSheetResult(String name, String message) {
        sheetResult = name == null ? null : new IAPPaymentSheetEvent(name, message);
    }

    public static void showPaymentSheet(Context context, String paymentData, IAPPaymentSheetEventCallback<IAPPaymentSheetEvent> callback) {
        if (logService != null) {
            logService.log("showPaymentSheet", null);
        }
        callback.onSheetEvent(sheetResult != null ? sheetResult
                : new IAPPaymentSheetEvent("SDK_PAYMENT_CANCEL", "the payer closed the payment sheet"));
    }
}

/*
 * Opens a payment sheet for a business number in the given context and returns a boolean result.
 */
package payment;

import android.content.Context;

/**
 * 收银台
 */

public interface PaymentSheetHandler {

    boolean showPaymentSheet(Context context, String bizNO);
}

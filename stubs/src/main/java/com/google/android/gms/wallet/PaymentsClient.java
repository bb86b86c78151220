// Stand-in for Google Pay (com.google.android.gms:play-services-wallet, not served by Maven Central).
// Google Pay is not on this device: isReadyToPay answers false, the card-recognition screen is not
// available, and the sheet that loadPaymentData opens is closed by the user (a cancelled result)
// unless the payment data the user would choose was given beforehand with
// PaymentsClient.answer(json) (e.g. by a test).
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {
    private static String nextPaymentData;

    private final int environment;

    PaymentsClient(int environment) {
        this.environment = environment;
    }

    public int getEnvironment() {
        return environment;
    }

    /** The payment data the next Google Pay sheet returns. */
    public static void answer(String paymentDataJson) {
        nextPaymentData = paymentDataJson;
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(false);
    }

    /** Completes with the sheet's payment data, or with null when the user closed the sheet. */
    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        String json = nextPaymentData;
        nextPaymentData = null;
        return Tasks.forResult(json == null ? null : new PaymentData(json));
    }

    public Task<PaymentCardRecognitionIntentResponse> getPaymentCardRecognitionIntent(PaymentCardRecognitionIntentRequest request) {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED, "card recognition is not available")));
    }
}

/*
 * Singleton exposing two prebuilt PayPalSDKError constants, one for unknown failures and one for
 * results that lack a payer or order ID. Each getter returns the same shared instance on every
 * call.
 */
package paypal.errors;

import com.paypal.android.corepayments.PayPalSDKError;
import com.paypal.android.paypalwebpayments.errors.Code;

import org.jetbrains.annotations.NotNull;

public final class PayPalErrors {

    private PayPalErrors(){

    }

    @NotNull
    public static final PayPalErrors INSTANCE = new PayPalErrors();

    @NotNull
    private static final PayPalSDKError UNKNOWN_ERROR = new PayPalSDKError(Code.UNKNOWN.ordinal(),"An unknown error occurred. Contact developer.paypal.com/support.",null,null,12,null);

    @NotNull
    private static final PayPalSDKError MALFORMED_RESULT_ERROR = new PayPalSDKError(Code.MALFORMED_RESULT.ordinal(),"Result did not contain the expected data. Payer ID or Order ID is null.",null,null,12,null);

    @NotNull
    public final PayPalSDKError getMalformedResultError(){

        return MALFORMED_RESULT_ERROR;
    }

    @NotNull
    public final PayPalSDKError getUnknownError(){

        return UNKNOWN_ERROR;
    }
}

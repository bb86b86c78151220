package validation;

import android.text.TextUtils;

import session.SessionConfig;

/**
 * Checks on a session's payment method type.
 */
public class PaymentTypeChecker {

    /**
     * A session that names a payment method type has it checked.
     */
    public static boolean shouldValidate(SessionConfig session) {
        return session != null && !TextUtils.isEmpty(session.getPaymentMethodType());
    }

    /**
     * A payment method type is an upper-case code such as ALIPAY_CN.
     */
    public static boolean validate(SessionConfig session) {
        return session != null && session.getPaymentMethodType() != null
                && session.getPaymentMethodType().matches("[A-Z0-9_]+");
    }

    /**
     * The page always gets a submit result (an empty one until the submit returns).
     */
    public static boolean isSubmitRequired(SessionConfig session) {
        return session != null && session.flag("submitRequired");
    }

    /**
     * The page is rendered only once the submit has returned.
     */
    public static boolean shouldWaitForSubmit(SessionConfig session) {
        return session != null && session.flag("waitForSubmit");
    }
}

package payment.constants;

import androidx.annotation.NonNull;

import com.adyen.checkout.core.exception.NoConstructorException;

import java.util.ArrayList;
import java.util.List;

/**
 * Authentication method values.
 */
public final class AuthModes {

    /**
     * Listed second by getAuthModes, after PAN_ONLY.
     */
    public static final String CRYPTOGRAM_3DS = "CRYPTOGRAM_3DS";

    public static final String PAN_ONLY = "PAN_ONLY";

    /**
     * Private constructor to prevent instantiation.
     */
    private AuthModes() {
        throw new NoConstructorException();
    }

    /**
     * The possible values for an authentication method.
     *
     * @return The all Auth Modes values.
     */
    @NonNull
    public static List<String> getAuthModes() {
        // Builds a new mutable list on each call, so callers may change it freely; the order is
        // PAN_ONLY, then CRYPTOGRAM_3DS.
        List<String> authModes = new ArrayList<>();
        authModes.add(PAN_ONLY);
        authModes.add(CRYPTOGRAM_3DS);

        return authModes;
    }
}

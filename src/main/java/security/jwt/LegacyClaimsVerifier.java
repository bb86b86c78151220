package security.jwt;

import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.proc.BadJWTException;

/**
 * Unlike ClaimsVerifier, it receives no security context. The type and its method are deprecated.
 */
@Deprecated
public interface LegacyClaimsVerifier {

    /**
     * Verifies the specified JWT.
     *
     * @param claimsSet The claims set.
     *
     * @throws BadJWTException If the JWT claims set validation failed.
     */
    @Deprecated
    void verifyLegacy(final JWTClaimsSet claimsSet)
            throws BadJWTException;
}

package security.jwt;

import com.nimbusds.jose.proc.SecurityContext;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.proc.BadJWTException;

/**
 * Claims verifier.
 *
 * @param <C> The security context type. Must extend {@link SecurityContext}.
 */
public interface ClaimsVerifier<C extends SecurityContext> {

    /**
     * Verifies the specified JWT claims set with the given context.
     *
     * @param claimSet The claims set.
     * @param ctx      The security context.
     *
     * @throws BadJWTException If the JWT claims set validation failed.
     */
    void verify(final JWTClaimsSet claimSet, final C ctx)
            throws BadJWTException;
}

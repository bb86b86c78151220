package security.jwt;

import com.nimbusds.jose.proc.SecurityContext;

/**
 * JWT verifier
 *
 * @param <C> The security context type. Must extend {@link SecurityContext}.
 */
public interface JwtVerifier<C extends SecurityContext>
        extends BaseVerifier<C>, VerifierExtension<C> {
}

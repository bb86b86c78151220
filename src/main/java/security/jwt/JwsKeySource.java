package security.jwt;

import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.KeySourceException;
import com.nimbusds.jose.proc.SecurityContext;
import com.nimbusds.jwt.JWTClaimsSet;

import java.security.Key;
import java.util.List;

/**
 * JWS key selector interface
 *
 * @param <C> The security context type. Must extend {@link SecurityContext}.
 */
public interface JwsKeySource<C extends SecurityContext> {

    /**
     * For the given JWS header, claims set and context returns the key(s).
     *
     * @param header The header of the JSON Web Signature (JWS) object.
     * @param claims The claims set of the JSON Web Token (JWT).
     * @param ctx    The security context.
     *
     * @return The matching keys.
     *
     * @throws KeySourceException If key source exception.
     */
    List<? extends Key> getKeys(final JWSHeader header, final JWTClaimsSet claims, final C ctx)
            throws KeySourceException;
}

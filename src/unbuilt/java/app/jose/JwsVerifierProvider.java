/*
 * Chooses and builds a JWS verifier for a header and a key. k() takes the JWSAlgorithm from
 * header.a() and finds which of three static sets holds it. It then checks that the key has the
 * Java type that branch needs, builds the verifier, and copies the random source and provider from
 * one shared ProviderConfig into it. SUPPORTED_ALGORITHMS, returned by e(), is the union of those
 * three sets.
 */
package app.jose;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.KeyTypeException;
import com.nimbusds.jose.crypto.g_2;
import com.nimbusds.jose.crypto.impl.h0_2;
import com.nimbusds.jose.crypto.impl.u_2;
import com.nimbusds.jose.crypto.impl.z_2;
import com.nimbusds.jose.crypto.k_2;
import com.nimbusds.jose.crypto.q_2;
import com.nimbusds.jose.i_2;
import com.nimbusds.jose.proc.p_2;

import crypto.config.ProviderConfig;

import java.security.Key;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.crypto.SecretKey;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public class JwsVerifierProvider implements p_2 {

    public static final Set<JWSAlgorithm> SUPPORTED_ALGORITHMS;
    private final ProviderConfig verifierFactory = new ProviderConfig();

    @Override
    public i_2 k(JWSHeader header, Key key) throws JOSEException {
        JWSAlgorithm algorithm = header.a();
        i_2 verifier;
        // The sets are tried in order, so an algorithm found in more than one set goes to the
        // earliest branch.
        if (z_2.d.contains(algorithm)) {
            
            // HMAC
            if (!(key instanceof SecretKey)) {
                throw new KeyTypeException(SecretKey.class);
            }
         
            SecretKey secretKey = (SecretKey)key;
            verifier = new k_2(secretKey);
        } else if (h0_2.c.contains(algorithm)) {
            // RSA
            if (!(key instanceof RSAPublicKey)) {
                // Only a public RSA key is accepted here; a private RSA key throws
                // KeyTypeException.
                throw new KeyTypeException(RSAPublicKey.class);
            }
            RSAPublicKey rSAPublicKey = (RSAPublicKey)key;
            verifier = new q_2(rSAPublicKey);
        } else if (u_2.c.contains(algorithm)) {
            // EC
            if (!(key instanceof ECPublicKey)) {
                throw new KeyTypeException(ECPublicKey.class);
            }
  
            verifier = new g_2((ECPublicKey)key);
        } else {
            // The message includes the rejected algorithm.
            throw new JOSEException("Unsupported JWS algorithm: " + algorithm);
        }

        // Only the random source and the provider are copied here; the JWE provider also sets
        // cipher, MAC and key providers.
        verifier.d().d(verifierFactory.getSecureRandom());
        verifier.d().c(verifierFactory.getProvider());
        
        return verifier;
    }
    
    @Override
    public ProviderConfig d() {
        return verifierFactory;
    }
    
    @Override
    public Set<JWSAlgorithm> e() {
        return SUPPORTED_ALGORITHMS;
    }

    static {
        // The set keeps branch order and drops duplicates, and it is made unmodifiable before e()
        // hands it out.
        Set<JWSAlgorithm> algs = new LinkedHashSet<>();
        algs.addAll(z_2.d);
        algs.addAll(h0_2.c);
        algs.addAll(u_2.c);
        SUPPORTED_ALGORITHMS = Collections.unmodifiableSet(algs);
    }
}

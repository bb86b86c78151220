/*
 * Chooses and builds a JWE decrypter for a header and a key. a() tests header.a() and header.J()
 * against five pairs of static sets, in order. It then checks that the key has the Java type the
 * matching branch needs and builds that branch's decrypter. Last, it copies the random source and
 * provider settings from one shared ExtendedProviderConfig into the decrypter. The first sets of
 * the five pairs together form SUPPORTED_ALGORITHMS, and the second sets form
 * SUPPORTED_ENCRYPTION_METHODS; l() and i() return these.
 */
package app.jose;

import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.KeyLengthException;
import com.nimbusds.jose.KeyTypeException;
import com.nimbusds.jose.crypto.impl.c0_2;
import com.nimbusds.jose.crypto.impl.e0_2;
import com.nimbusds.jose.crypto.impl.r_2;
import com.nimbusds.jose.crypto.impl.s_2;
import com.nimbusds.jose.crypto.l_2;
import com.nimbusds.jose.crypto.n_2;
import com.nimbusds.jose.d_2;
import com.nimbusds.jose.jwk.Curve;
import com.nimbusds.jose.proc.i_2;

import crypto.config.ExtendedProviderConfig;

import java.security.Key;
import java.security.PrivateKey;
import java.security.interfaces.ECKey;
import java.security.interfaces.RSAKey;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.crypto.SecretKey;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public class JweDecrypterProvider implements i_2 {

    public static final Set<JWEAlgorithm> SUPPORTED_ALGORITHMS;
    /**
     * There is one config per provider. a() reads it on every call and d() returns it, so every
     * decrypter this provider builds shares it.
     */
    private final ExtendedProviderConfig cipherFactory = new ExtendedProviderConfig();
    public static final Set<EncryptionMethod> SUPPORTED_ENCRYPTION_METHODS;

    @Override
    public d_2 a(JWEHeader header, Key key) throws JOSEException {
        d_2 decrypter;
        // A header passes only when one branch's two sets hold both values. Values that are each
        // supported by some branch are still rejected if no single branch holds both. Branches are
        // tried in order, so a pair found in two branches goes to the earlier one.
        if (e0_2.d.contains(header.a()) && 
                e0_2.e.contains(header.J())) {
            
            // The key must implement both PrivateKey and RSAKey. A public RSA key, or a private
            // key that is not RSA, throws KeyTypeException.
            if(! (key instanceof PrivateKey && key instanceof RSAKey)) {
                throw new KeyTypeException(PrivateKey.class, RSAKey.class);
            }
            PrivateKey privateKey = (PrivateKey)key;
            decrypter = new n_2(privateKey);
        } else if (s_2.f.contains(header.a()) && 
                s_2.g.contains(header.J())) {
            
            if(! (key instanceof PrivateKey && key instanceof ECKey)) {
                throw new KeyTypeException(PrivateKey.class, ECKey.class);
            }
            PrivateKey privateKey = (PrivateKey)key;
            // The curve comes from the key's own ECParameterSpec through Curve.a, not from the
            // header.
            Curve curve = Curve.a(((ECKey)key).getParams());
            decrypter = new com.nimbusds.jose.crypto.d_2(privateKey, null, curve);
        } else if (r_2.e.contains(header.a()) && 
                r_2.f.contains(header.J())) {
            
            if (!(key instanceof SecretKey)) {
                throw new KeyTypeException(SecretKey.class);
            }
            SecretKey secretKey = (SecretKey)key;
            com.nimbusds.jose.crypto.b_2 typedDecrypter = new com.nimbusds.jose.crypto.b_2(secretKey);
            decrypter = typedDecrypter;
            // The length check runs after the decrypter is built and uses the decrypter's own i()
            // set. If that set lacks header.J(), it throws KeyLengthException.
            if (! typedDecrypter.i().contains(header.J())) {
                throw new KeyLengthException(header.J().f(), header.J());
            }
        } else if (com.nimbusds.jose.crypto.impl.c_2.e.contains(header.a()) &&
                com.nimbusds.jose.crypto.impl.c_2.f.contains(header.J())) {
            
            if (!(key instanceof SecretKey)) {
                throw new KeyTypeException(SecretKey.class);
            }
            SecretKey secretKey = (SecretKey)key;
            com.nimbusds.jose.crypto.a_2 typedDecrypter = new com.nimbusds.jose.crypto.a_2(secretKey);
            decrypter = typedDecrypter;
            // Here the length check tests header.a(), not header.J(), against the decrypter's l()
            // set.
            if (! typedDecrypter.l().contains(header.a())) {
                throw new KeyLengthException(header.a());
            }
           
        } else if (c0_2.e.contains(header.a()) &&
                c0_2.f.contains(header.J())) {
            if (!(key instanceof SecretKey)) {
                throw new KeyTypeException(SecretKey.class);
            }
            
            // This branch uses the key's raw encoded bytes, not the SecretKey object.
            byte[] keyBytes = key.getEncoded();
            decrypter = new l_2(keyBytes);
           
        } else {
            throw new JOSEException("Unsupported JWE algorithm or encryption method");
        }
        
        // Each decrypter gets cipherFactory's current values just before it is returned, so a
        // change to that config reaches decrypters built after the change.
        decrypter.d().d(cipherFactory.getSecureRandom());
        decrypter.d().c(cipherFactory.getProvider());
        decrypter.d().i(cipherFactory.getCipherProvider());
        decrypter.d().j(cipherFactory.getMacProvider());
        decrypter.d().h(cipherFactory.getKeyProvider());
        
        return decrypter;
    }
    
    /**
     * Returns the same shared config object that a() reads.
     */
    @Override
    public ExtendedProviderConfig d() {
        return cipherFactory;
    }
    
    @Override
    public Set<EncryptionMethod> i() {
        return SUPPORTED_ENCRYPTION_METHODS;
    }
    
    @Override
    public Set<JWEAlgorithm> l() {
        return SUPPORTED_ALGORITHMS;
    }
    
    static {
        // LinkedHashSet keeps the branch order and drops entries listed by more than one branch.
        // The result is made unmodifiable, so callers of l() cannot change it.
        Set<JWEAlgorithm> algs = new LinkedHashSet<>();
        algs.addAll(e0_2.d);
        algs.addAll(s_2.f);
        algs.addAll(r_2.e);
        algs.addAll(com.nimbusds.jose.crypto.impl.c_2.e);
        algs.addAll(c0_2.e);
        SUPPORTED_ALGORITHMS = Collections.unmodifiableSet(algs);
        // Built the same way from the second set of each pair, for i().
        Set<EncryptionMethod> encs = new LinkedHashSet<>();
        encs.addAll(e0_2.e);
        encs.addAll(s_2.g);
        encs.addAll(r_2.f);
        encs.addAll(com.nimbusds.jose.crypto.impl.c_2.f);
        encs.addAll(c0_2.f);
        SUPPORTED_ENCRYPTION_METHODS = Collections.unmodifiableSet(encs);
    }
}

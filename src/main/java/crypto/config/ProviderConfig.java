/*
 * Holds one security provider and one random source for crypto code to share; either may be left
 * null.
 */
package crypto.config;

import java.security.Provider;
import java.security.SecureRandom;

public class ProviderConfig {

    private SecureRandom secureRandom;
    private Provider provider;

    public ProviderConfig() {
        this(null, null);
    }

    public ProviderConfig(Provider provider, SecureRandom secureRandom) {
        this.provider = provider;
        this.secureRandom = secureRandom;
    }

    public Provider getProvider() {
        return this.provider;
    }

    public SecureRandom getSecureRandom() {
        // When no source was set, each call creates a fresh SecureRandom rather than storing it,
        // so two calls return different instances.
        return this.secureRandom == null ? new SecureRandom() : this.secureRandom;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public void setSecureRandom(SecureRandom secureRandom) {
        this.secureRandom = secureRandom;
    }
}

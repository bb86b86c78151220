/*
 * Holds optional security providers for key, cipher and MAC work alongside the inherited global
 * provider and random source. Each specific getter returns its own provider when set and otherwise
 * falls back to the global one.
 */
package crypto.config;

import java.security.Provider;
import java.security.SecureRandom;

public final class ExtendedProviderConfig extends ProviderConfig {

    private Provider keyProvider;
    private Provider cipherProvider;
    private Provider macProvider;

    public ExtendedProviderConfig() {
        // All three specific slots start null, so each getter returns the global provider, which
        // is itself null here until set.
        this(null, null, null, null, null);
    }

    /**
     * The order is global, cipher, key, then MAC, which differs from the field order, so callers
     * must match positions carefully.
     */
    public ExtendedProviderConfig(Provider globalProvider, Provider cipherProvider, Provider keyProvider, Provider macProvider, SecureRandom secureRandom) {
        super(globalProvider, secureRandom);
        this.cipherProvider = cipherProvider;
        this.keyProvider = keyProvider;
        this.macProvider = macProvider;
    }

    public Provider getKeyProvider() {
        return this.keyProvider == null ? this.getProvider() : this.keyProvider;
    }

    public Provider getCipherProvider() {
        return this.cipherProvider == null ? this.getProvider() : this.cipherProvider;
    }

    public Provider getMacProvider() {
        return this.macProvider == null ? this.getProvider() : this.macProvider;
    }

    public void setKeyProvider(Provider keyProvider) {
        // Passing null clears the override and restores the fallback to the global provider.
        this.keyProvider = keyProvider;
    }

    public void setCipherProvider(Provider cipherProvider) {
        this.cipherProvider = cipherProvider;
    }

    public void setMacProvider(Provider macProvider) {
        this.macProvider = macProvider;
    }
}

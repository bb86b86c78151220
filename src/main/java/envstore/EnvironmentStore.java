package envstore;

import envconfig.EnvironmentConfig;

/**
 * Where the environments keep their server settings, one config per module package and tag.
 */
public interface EnvironmentStore {

    /**
     * The stored config of the module in that environment, or null when none is stored.
     */
    EnvironmentConfig find(String packageName, String tag);

    void save(EnvironmentConfig config);

    /**
     * Removes every stored config of the module, whatever its tag.
     */
    void clear(String packageName);

    void clearAll();
}

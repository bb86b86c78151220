package envstore;

import envconfig.EnvironmentConfig;

/**
 * Where BaseEnvironment keeps each module's servers between runs.
 */
public interface EnvironmentStore {

    /**
     * The config stored for packageName and tag, or null when none is.
     */
    EnvironmentConfig find(String packageName, String tag);

    void save(EnvironmentConfig config);

    /**
     * Forgets every tag stored for packageName.
     */
    void clear(String packageName);

    void clearAll();
}

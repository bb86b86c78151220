/*
 * Marks an object whose version AwareDispatcher sets from the cached app version.
 */
package com.cytavel.networking.http.core.aware;

public interface VersionAware {
    String getVersion();

    void setVersion(String version);
}

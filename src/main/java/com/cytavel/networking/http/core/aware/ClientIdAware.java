/*
 * Marks an object whose client id AwareDispatcher sets from the user info provider.
 */
package com.cytavel.networking.http.core.aware;

public interface ClientIdAware {

    String getClientId();

    void setClientId(String clientId);
}

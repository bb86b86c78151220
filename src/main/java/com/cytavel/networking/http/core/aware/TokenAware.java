/*
 * Marks an object whose token AwareDispatcher sets from the user info provider.
 */
package com.cytavel.networking.http.core.aware;

public interface TokenAware {

    String getToken();

    void setToken(String token);
}

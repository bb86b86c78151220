/*
 * Marks an object whose system code AwareDispatcher sets from the config's platform code.
 */
package com.cytavel.networking.http.core.aware;

public interface SystemCodeAware {

    String getSystemCode();

    void setSystemCode(String systemCode);
}

/*
 * Marks an object whose system tag AwareDispatcher sets from the config's app tag.
 */
package com.cytavel.networking.http.core.aware;

public interface SysTagAware {

    String get__sysTag();

    void set__sysTag(String sysTag);
}

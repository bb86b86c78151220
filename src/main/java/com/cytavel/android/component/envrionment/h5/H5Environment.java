/*
 * Base class for H5 endpoint settings kept per package and tag; the constructor calls load() at
 * once, before subclass fields are initialized. Each build method joins its base URL and the path
 * exactly as given, adding no separator, so base and path must agree on slashes.
 */
package com.cytavel.android.component.envrionment.h5;

import com.cytavel.android.component.envrionment.Environment;

public abstract class H5Environment implements Environment {

    protected String packageName;
    protected String tag;

    public H5Environment(String packageName, String tag) {
        this.packageName = packageName;
        this.tag = tag;

        load();
    }

    protected abstract String getDefaultBaseUrl();
    public abstract String getApiBaseUrl();
    public abstract String getAuthBaseUrl();

    public String buildDefaultUrl(String path) {
        return getDefaultBaseUrl() + path;
    }

    public String buildApiUrl(String path) {
        return getApiBaseUrl() + path;
    }

    public String buildAuthUrl(String path) {
        return getAuthBaseUrl() + path;
    }

}

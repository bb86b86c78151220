/*
 * Holds one server configuration (API, auth, default and TCP endpoints) per package name and tag,
 * stored through a SharedEnvironmentStore and optionally paired with an H5Environment. The
 * constructor loads at once: load looks the config up by package and tag, and on a miss builds the
 * subclass default and saves it straight away. Getters prefer a non-empty stored URL and otherwise
 * fall back to the abstract defaults. Setters ignore empty or zero input and change only the
 * in-memory config until save is called. save and load also run on the H5 environment when there
 * is one.
 */
package com.cytavel.android.component.envrionment;

import android.net.Uri;
import android.text.TextUtils;

import com.cytavel.android.component.envrionment.h5.H5Environment;

import envconfig.EnvironmentConfig;
import envstore.EnvironmentStore;
import envstoreimpl.SharedEnvironmentStore;

public abstract class BaseEnvironment implements Environment {

    protected String packageName;
    protected String tag;

    private EnvironmentStore store;
    protected EnvironmentConfig config;

    private H5Environment h5Environment;

    public BaseEnvironment(String packageName, String tag) {
        this(packageName, tag, null);
    }

    public BaseEnvironment(String packageName, String tag, H5Environment h5Environment) {
        this.packageName = packageName;
        this.tag = tag;
        this.h5Environment = h5Environment;

        store = new SharedEnvironmentStore();

        // config is still null at this point, so this always runs load(); the store must be
        // created first because load reads from it.
        ensureLoaded();
    }

    private void ensureLoaded() {
        if (config == null) {
            load();
        }
    }

    /**
     * Acts on the stored entries for this package through the store; the in-memory config is left
     * as it is until load() runs again.
     */
    public void clearCache() {
        store.clear(packageName);
    }

    public void clearAll() {
        store.clearAll();
    }

    @Override
    public void save() {
        store.save(config);

        if (h5Environment != null) {
            h5Environment.save();
        }
    }

    @Override
    public void load() {
        config = store.find(packageName, tag);

        // A null result from find falls back to the subclass default, which is saved at once so
        // the next lookup for this package and tag finds it.
        if (config == null) {
            config = createDefaultConfig();
            store.save(config);
        }

        if (h5Environment != null) {
            h5Environment.load();
        }
    }

    /**
     * Called from load() inside the base constructor, so subclass instance fields are not yet
     * initialized when this runs.
     */
    protected abstract EnvironmentConfig createDefaultConfig();

    public abstract String getEnvironmentName();

    public String getTag() {
        return tag;
    }

    public abstract String getEnvironmentUrl();

    /**
     * A stored URL that is null or empty counts as unset, so a stored "" returns
     * getDefaultApiUrl().
     */
    public String getApiUrl() {
        if (!TextUtils.isEmpty(config.getApiServerUrl())) {
            return config.getApiServerUrl();
        }

        return getDefaultApiUrl();
    }

    protected abstract String getDefaultApiUrl();

    public String getAuthUrl() {
        if (!TextUtils.isEmpty(config.getAuthServerUrl())) {
            return config.getAuthServerUrl();
        }

        return getDefaultAuthUrl();
    }

    protected abstract String getDefaultAuthUrl();

    public H5Environment getH5Environment() {
        return h5Environment;
    }

    /**
     * Without an H5Environment, this and the two builders below return an empty string, never
     * null.
     */
    public String buildH5ApiUrl(String path) {
        if (h5Environment != null) {
            return h5Environment.buildApiUrl(path);
        }

        return "";
    }

    public String buildH5AuthUrl(String path) {
        if (h5Environment != null) {
            return h5Environment.buildAuthUrl(path);
        }

        return "";
    }

    public String buildH5DefaultUrl(String path) {
        if (h5Environment != null) {
            return h5Environment.buildDefaultUrl(path);
        }

        return "";
    }

    public int getTcpPort() {
        return config.getTcpPort();
    }

    public String getTcpServer() {
        return config.getTcpServer();
    }

    /**
     * Null or empty input leaves the config unchanged, so these setters cannot clear a value, and
     * changes last only once save() is called.
     */
    public BaseEnvironment setTcpServer(String tcpServer) {
        if (TextUtils.isEmpty(tcpServer)) return this;

        config.setTcpServer(tcpServer);

        return this;
    }

    /**
     * Reads only the stored API URL, not getApiUrl(), so it returns null while the default URL is
     * in effect; otherwise it returns the host part parsed by Uri.
     */
    public String getApiHost() {
        if (TextUtils.isEmpty(config.getApiServerUrl())) {
            return null;
        }

        return Uri.parse(config.getApiServerUrl()).getHost();
    }

    public BaseEnvironment setDefaultServerUrl(String defaultServerUrl) {
        if (TextUtils.isEmpty(defaultServerUrl)) return this;
        config.setDefaultServerUrl(defaultServerUrl);
        return this;
    }

    public BaseEnvironment setAuthServerUrl(String authServerUrl) {
        if (TextUtils.isEmpty(authServerUrl)) return this;
        config.setAuthServerUrl(authServerUrl);
        return this;
    }

    public BaseEnvironment setApiServerUrl(String apiServerUrl) {
        if (TextUtils.isEmpty(apiServerUrl)) return this;
        config.setApiServerUrl(apiServerUrl);
        return this;
    }

    public BaseEnvironment setTcpPort(int tcpPort) {
        // Zero is treated as unset, so this setter can never put a port of 0 into the config.
        if (tcpPort == 0) return this;
        config.setTcpPort(tcpPort);
        return this;
    }

    public abstract String getDefaultTcpServer();

}

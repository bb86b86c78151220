/*
 * Base for per-business environments that picks one of six profiles by the tag inherited from
 * BaseEnvironment. Subclasses supply the profiles through the abstract getters; the constructor
 * stores the tag's profile in currentConfig, while the name, URL, TCP server and default-settings
 * methods each rerun the tag switch and call the getter again. initConfig rebuilds the settings
 * object config from that profile, and getDefaultApiUrl and getDefaultAuthUrl form URLs from its
 * host. getSuffix is the key EnvironmentRegistry matches on, and the default empty suffix never
 * matches there.
 */
package com.cytavel.gateway.basic.environment;

import com.cytavel.android.component.envrionment.BaseEnvironment;

public abstract class AbstractEnvironment extends BaseEnvironment {

    /**
     * The profile of this environment's tag, as getDefaultTcpServer() chooses it.
     */
    protected EnvironmentConfig currentConfig;

    public AbstractEnvironment(String packageName, String tag, com.cytavel.android.component.envrionment.h5.H5Environment h5Environment) {
        super(packageName, tag, h5Environment);
        // The profile getters run here, before a subclass's own field initializers have executed,
        // so they must not rely on subclass instance fields.
        currentConfig = selectConfig();
    }

    private EnvironmentConfig selectConfig() {
        // tag must be non-null, since switching on a null String throws NullPointerException;
        // "devTest" shares the dev profile and any unlisted tag, "pro" included, gets the pro
        // profile.
        switch (tag) {
            case EnvConstants.DEV:
            case "devTest":
                return getDevConfig();
            case EnvConstants.FAT:
                return getFatConfig();
            case EnvConstants.VUAT:
                return getVuatConfig();
            case EnvConstants.UAT:
                return getUatConfig();
            case EnvConstants.PRE:
                return getPreConfig();
            default:
                return getProConfig();
        }
    }

    protected com.cytavel.android.component.envrionment.h5.H5Environment getClient() {
        return getH5Environment();
    }

    @Override
    public String getDefaultTcpServer() {
        EnvironmentConfig config;
        switch (tag) {
            case EnvConstants.DEV:
            case "devTest":
                config = getDevConfig();
                break;
            case EnvConstants.FAT:
                config = getFatConfig();
                break;
            case EnvConstants.VUAT:
                config = getVuatConfig();
                break;
            case EnvConstants.UAT:
                config = getUatConfig();
                break;
            // Listed explicitly but gives the same result as the default branch.
            case "pro":
                config = getProConfig();
                break;
            case EnvConstants.PRE:
                config = getPreConfig();
                break;
            default:
                config = getProConfig();
                break;
        }
        // A subclass getter returning null yields an empty string rather than an exception;
        // getEnvironmentName and getEnvironmentUrl use the same fallback.
        return config != null ? config.getTcpServer() : "";
    }

    @Override
    protected settings.EnvironmentSettings createDefaultConfig() {
        // Starts from settings carrying only packageName and tag; name, URL and host are copied
        // over only for a non-null profile.
        settings.EnvironmentSettings config = new settings.EnvironmentSettings(packageName, tag);
        EnvironmentConfig defaultConfig;
        switch (tag) {
            case EnvConstants.DEV:
            case "devTest":
                defaultConfig = getDevConfig();
                break;
            case EnvConstants.FAT:
                defaultConfig = getFatConfig();
                break;
            case EnvConstants.VUAT:
                defaultConfig = getVuatConfig();
                break;
            case EnvConstants.UAT:
                defaultConfig = getUatConfig();
                break;
            case "pro":
                defaultConfig = getProConfig();
                break;
            case EnvConstants.PRE:
                defaultConfig = getPreConfig();
                break;
            default:
                defaultConfig = getProConfig();
                break;
        }
        if (defaultConfig != null) {
            config.setName(defaultConfig.getName());
            config.setUrl(defaultConfig.getUrl());
            config.setHost(defaultConfig.getHost());
        }
        return config;
    }

    protected abstract EnvironmentConfig getDevConfig();
    protected abstract EnvironmentConfig getVuatConfig();
    protected abstract EnvironmentConfig getFatConfig();
    protected abstract EnvironmentConfig getUatConfig();
    protected abstract EnvironmentConfig getPreConfig();
    protected abstract EnvironmentConfig getProConfig();

    @Override
    public String getEnvironmentName() {
        EnvironmentConfig config;
        switch (tag) {
            case EnvConstants.DEV:
            case "devTest":
                config = getDevConfig();
                break;
            case EnvConstants.FAT:
                config = getFatConfig();
                break;
            case EnvConstants.VUAT:
                config = getVuatConfig();
                break;
            case EnvConstants.UAT:
                config = getUatConfig();
                break;
            case "pro":
                config = getProConfig();
                break;
            case EnvConstants.PRE:
                config = getPreConfig();
                break;
            default:
                config = getProConfig();
                break;
        }
        return config != null ? config.getName() : "";
    }

    @Override
    public String getEnvironmentUrl() {
        EnvironmentConfig config;
        switch (tag) {
            case EnvConstants.DEV:
            case "devTest":
                config = getDevConfig();
                break;
            case EnvConstants.FAT:
                config = getFatConfig();
                break;
            case EnvConstants.VUAT:
                config = getVuatConfig();
                break;
            case EnvConstants.UAT:
                config = getUatConfig();
                break;
            case "pro":
                config = getProConfig();
                break;
            case EnvConstants.PRE:
                config = getPreConfig();
                break;
            default:
                config = getProConfig();
                break;
        }
        return config != null ? config.getUrl() : "";
    }

    @Override
    protected String getDefaultApiUrl() {
        return "https://" + config.getHost() + "/api";
    }

    /**
     * Returns packageName as given to the constructor, not a URL built from a profile.
     */
    public  String getDefaultUrl(){
        return packageName;
    };

    /**
     * Replaces config with freshly built settings, so new values from the profile getters take
     * effect; EnvironmentRegistry.refreshEnvironment calls this before clearCache.
     */
    public void initConfig() {
        config = createDefaultConfig();
    }

    /**
     * With the default empty suffix the registry returns at once and nothing is refreshed.
     */
    public void refreshRegistry() {
        EnvironmentRegistry.getInstance().refreshEnvironment(getSuffix());
    }

    protected String getSuffix() {
        return "";
    }


    @Override
    protected String getDefaultAuthUrl() {
        // Same host source as getDefaultApiUrl, with /auth as the path.
        return "https://" + config.getHost() + "/auth";
    }
}

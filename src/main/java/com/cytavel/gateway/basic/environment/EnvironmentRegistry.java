/*
 * Process-wide list of environments that callers register and later address by suffix, compared
 * ignoring case. findByName returns the first registered match, refreshEnvironment rebuilds the
 * settings of matches, and applyConfigTo pushes API and TCP hosts and a TCP port into matches;
 * applyConfig pushes the same values into every registered environment.
 */
package com.cytavel.gateway.basic.environment;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class EnvironmentRegistry {

    /**
     * Kept in registration order, which decides what findByName returns when suffixes collide.
     */
    private volatile List<AbstractEnvironment> environments = new ArrayList<>();

    private EnvironmentRegistry() {

    }

    public static EnvironmentRegistry getInstance(){
        return RegistryHolder.instance;
    }

    /**
     * A null or empty name returns at once; every environment with the suffix is refreshed, not
     * just the first, with initConfig running before clearCache.
     */
    public void refreshEnvironment(String envName){
        if (TextUtils.isEmpty(envName)){
            return;
        }
        for (AbstractEnvironment environment: environments){
            if (envName.equalsIgnoreCase(environment.getSuffix())){
                environment.initConfig();
                environment.clearCache();
            }
        }
    }


    /**
     * Null or empty names return null, which sends GatewayEnvironment.getEnvironment on to
     * createEnvironment.
     */
    public AbstractEnvironment findByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (AbstractEnvironment environment :environments) {
            if (name.equalsIgnoreCase(environment.getSuffix())) {
               return environment;
            }
        }
        return null;
    }



    public synchronized void register(AbstractEnvironment environment) {
        // contains relies on equals, so an object equal to one already listed is not added again.
        if (!environments.contains(environment)) {
            environments.add(environment);
        }
    }

    /**
     * 重新配置环境
     *
     * @param config 环境的一些配置信息
     */
    @Deprecated
    public void applyConfig(EnvironmentConfig config) {
        // Ignores suffixes, so environments with an empty suffix change too; the API host becomes
        // both default and API server URL before save is called.
        for (AbstractEnvironment environment : environments) {
            environment.setDefaultServerUrl(config.getApiHost())
                    .setApiServerUrl(config.getApiHost())
                    .setTcpServer(config.getTcpHost())
                    .setTcpPort(config.getTcpPort())
                    .save();
        }
    }

    /**
     * 重新配置环境
     */
    public void applyConfigTo(EnvironmentConfig config, String suffix) {
        // A null or empty suffix changes nothing, unlike applyConfig.
        if (TextUtils.isEmpty(suffix)) {
            return;
        }
        for (AbstractEnvironment environment : environments) {
            if (suffix.equalsIgnoreCase(environment.getSuffix())) {
                environment.setDefaultServerUrl(config.getApiHost())
                        .setApiServerUrl(config.getApiHost())
                        .setTcpServer(config.getTcpHost())
                        .setTcpPort(config.getTcpPort())
                        .save();
            }
        }
    }


    /**
     * Value holder for hosts and ports; each setter returns this so calls can be chained.
     */
    public static class EnvironmentConfig {
        String apiHost;
        String tcpHost;
        String h5Host;
        int apiPort;
        int tcpPort;


        public String getApiHost() {
            return apiHost;
        }

        public String getTcpHost() {
            return tcpHost;
        }

        public int getApiPort() {
            return apiPort;
        }

        public int getTcpPort() {
            return tcpPort;
        }

        public String getH5Host() {
            return h5Host;
        }

        public EnvironmentConfig setApiHost(String apiHost) {
            this.apiHost = apiHost;
            return this;
        }

        public EnvironmentConfig setTcpHost(String tcpHost) {
            this.tcpHost = tcpHost;
            return this;
        }

        public EnvironmentConfig setApiPort(int apiPort) {
            this.apiPort = apiPort;
            return this;
        }

        public EnvironmentConfig setTcpPort(int tcpPort) {
            this.tcpPort = tcpPort;
            return this;
        }

        public EnvironmentConfig setH5Host(String h5Host) {
            this.h5Host = h5Host;
            return this;
        }
    }


    private static class RegistryHolder {
        /**
         * Created when the holder class first loads, on the first getInstance call.
         */
        private static EnvironmentRegistry instance=new EnvironmentRegistry();
    }
}

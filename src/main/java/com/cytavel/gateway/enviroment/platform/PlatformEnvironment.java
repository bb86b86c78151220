/*
 * Configures the platform business line: the constructor hands AbstractEnvironment a fixed
 * identifier, the tag and a new ApiClient built from that tag, then registers the instance with
 * the EnvironmentRegistry singleton. Each of the six stage overrides returns an EnvironmentConfig
 * made from a bare API hostname, a TCP gateway host on port 8000 and a stage logging URL.
 * getSuffix ties the class to BizTypeEnum.PLATFORM.
 */
package com.cytavel.gateway.enviroment.platform;

import common.ApiClient;
import com.cytavel.gateway.basic.environment.AbstractEnvironment;
import com.cytavel.gateway.basic.environment.EnvironmentConfig;
import com.cytavel.gateway.basic.environment.EnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;

public class PlatformEnvironment extends AbstractEnvironment {

    public PlatformEnvironment(String tag) {
        super("com.cytavel.userform", tag, new ApiClient(tag));

        // Registration comes after the super call, so the registry receives an instance that
        // already holds its tag and client.
        EnvironmentRegistry.getInstance().register(this);
    }


    @Override
    protected EnvironmentConfig getFatConfig() {
        return EnvironmentConfig.create("fat-api.mobility-cn.example", "fat.tcp.gateway.example", 8000, "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getPreConfig() {
        return EnvironmentConfig.create("pre-api.mobility-cn.example", "pre-tcp.mobility.example", 8000, "https://pre-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getProConfig() {
        return EnvironmentConfig.create("api.mobility.example", "tcp.gateway.example", 8000, "https://ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getUatConfig() {
        return EnvironmentConfig.create("uat-api.mobility-cn.example", "uat.tcp.gateway.example", 8000, "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getVuatConfig() {
        // VUAT has its own API and TCP hosts but shares the UAT logging URL.
        return EnvironmentConfig.create("vuat-api.mobility.example", "vuat.tcp.gateway.example", 8000, "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getDevConfig() {
        return EnvironmentConfig.create("newdev-api.mobility.example", "easyride.devserver.example", 8000, "https://dev-ubt.mobility.example/yukon_logging");
    }

    public ApiClient getApiClient() {
        // The cast holds only while getClient returns the ApiClient passed to super in the
        // constructor.
        return (ApiClient) getClient();
    }

    public boolean isFallbackEnabled() {
        // Fixed at false; no tag or config changes it.
        return false;
    }

    @Override
    protected String getSuffix() {
        return BizTypeEnum.PLATFORM.getBizType();
    }
}

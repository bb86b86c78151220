/*
 * Configures the switch-power async business line: the constructor gives the superclass a fixed
 * identifier, the tag and a new ApiClient, then registers the instance with EnvironmentRegistry.
 * Stage configs supply bare API hostnames, a TCP gateway host on port 8000 and a logging URL.
 * getDefaultApiUrl turns the current config's host into a full HTTPS endpoint, and getSuffix links
 * the class to BizTypeEnum.SWITCHPOWERASYNC.
 */
package com.cytavel.gateway.enviroment.switchpowerasync;

import common.ApiClient;
import com.cytavel.gateway.basic.environment.AbstractEnvironment;
import com.cytavel.gateway.basic.environment.EnvironmentConfig;
import com.cytavel.gateway.basic.environment.EnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;

public class SwitchPowerAsyncEnvironment extends AbstractEnvironment {

    public SwitchPowerAsyncEnvironment(String tag) {
        super("com.cytavel.switchpowerasync", tag, new ApiClient(tag));

        // Registration comes after the super call, so the registry sees an instance that already
        // holds its tag and client.
        EnvironmentRegistry.getInstance().register(this);
    }


    @Override
    protected EnvironmentConfig getFatConfig() {
        return EnvironmentConfig.create("fat-switchpowerapi.mobility.example", "fat.tcp.gateway.example", 8000, "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getPreConfig() {
        return EnvironmentConfig.create("pre-switchpowerapi.mobility.example", "pre-tcp.mobility.example", 8000, "https://pre-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getProConfig() {
        return EnvironmentConfig.create("switchpowerapi.mobility.example", "tcp.gateway.example", 8000, "https://ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getUatConfig() {
        return EnvironmentConfig.create("uat-switchpowerapi.mobility.example", "uat.tcp.gateway.example", 8000, "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getVuatConfig() {
        // VUAT reuses the UAT API host and logging URL but keeps its own TCP host.
        return EnvironmentConfig.create("uat-switchpowerapi.mobility.example", "vuat.tcp.gateway.example", 8000, "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getDevConfig() {
        return EnvironmentConfig.create("dev-switchpowerapi.mobility.example", "easyride.devserver.example", 8000, "https://dev-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected String getDefaultApiUrl() {
        return "https://" + currentConfig.getHost() + "/switchpower/async";
    }

    @Override
    protected String getSuffix() {
        return BizTypeEnum.SWITCHPOWERASYNC.getBizType();
    }
}

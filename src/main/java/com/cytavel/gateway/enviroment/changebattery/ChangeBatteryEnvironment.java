/*
 * Supplies per-stage endpoint settings for the change-battery business line, tagged with the
 * SWITCHPOWER business type. The constructor gives the superclass its identifier, the env string
 * and an ApiClient built from env, then registers itself with the EnvironmentRegistry singleton.
 * Each stage hook returns a new EnvironmentConfig of a host, a second host, port 8000 and a
 * logging URL, and isDevelopmentEnvironment classifies the tag field inherited from the base
 * class.
 */
package com.cytavel.gateway.enviroment.changebattery;

import com.cytavel.gateway.basic.environment.AbstractEnvironment;
import com.cytavel.gateway.basic.environment.EnvironmentConfig;
import com.cytavel.gateway.basic.environment.EnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;

import common.ApiClient;

public class ChangeBatteryEnvironment extends AbstractEnvironment {

    public ChangeBatteryEnvironment(String env) {
        super("com.cytavel.changebattery", env, new ApiClient(env));
        // Because this runs inside the constructor, each new instance lands in the global
        // registry; building one only to read its configs still registers it.
        EnvironmentRegistry.getInstance().register(this);
    }

    @Override
    protected EnvironmentConfig getFatConfig() {
        return EnvironmentConfig.create("fat-switchpowerapi.mobility.example", "fat.tcp.transit.example", 8000, "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getPreConfig() {
        return EnvironmentConfig.create("pre-switchpowerapi.mobility.example", "pre-tcp.mobility.example", 8000, "https://pre-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getProConfig() {
        return EnvironmentConfig.create("switchpowerapi.mobility.example", "tcp.transit.example", 8000, "https://ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getUatConfig() {
        return EnvironmentConfig.create("uat-switchpowerapi.mobility.example", "uat.tcp.transit.example", 8000, "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getVuatConfig() {
        // vuat has its own hosts but reuses the uat logging URL.
        return EnvironmentConfig.create("vuat-switchpowerapi.mobility.example", "vuat.tcp.transit.example", 8000, "https://uat-ubt.mobility.example/yukon_logging");
    }

    // True for the dev, devTest and fat tags
    public boolean isDevelopmentEnvironment() {
        // Calling equals on the literals means a null tag gives false rather than throwing.
        return "dev".equals(tag) || "devTest".equals(tag) || "fat".equals(tag);
    }

    @Override
    protected EnvironmentConfig getDevConfig() {
        return EnvironmentConfig.create("dev-switchpowerapi.mobility.example", "easycycle.devhost.example", 8000, "https://dev-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected String getSuffix() {
        return BizTypeEnum.SWITCHPOWER.getBizType();
    }
}

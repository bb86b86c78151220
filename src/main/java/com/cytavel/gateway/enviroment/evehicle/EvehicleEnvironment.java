/*
 * Supplies per-stage endpoint settings for the evehicle business line. Unlike its sibling
 * environments, the constructor gives the superclass an EvehicleH5Environment rather than an
 * ApiClient, so that third superclass argument accepts both types; the instance then registers
 * itself with the EnvironmentRegistry singleton. Stage hooks return new EnvironmentConfig values
 * on port 8000, and getSuffix reports the EVEHICLE business type.
 */
package com.cytavel.gateway.enviroment.evehicle;

import com.cytavel.gateway.basic.environment.AbstractEnvironment;
import com.cytavel.gateway.basic.environment.EnvironmentConfig;
import com.cytavel.gateway.basic.environment.EnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;

public class EvehicleEnvironment extends AbstractEnvironment {

    public EvehicleEnvironment(String env) {
        // The H5 environment receives the same env string and identifier as this object.
        super("com.cytavel.evehicle", env, new EvehicleH5Environment(env));
        EnvironmentRegistry.getInstance().register(this);
    }

    @Override
    protected EnvironmentConfig getFatConfig() {
        return EnvironmentConfig.create("fat-rapi.mobility.example", "fat.tcp.transit.example", 8000, "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getPreConfig() {
        return EnvironmentConfig.create("pre-rapi.mobility.example", "pre-tcp.mobility.example", 8000, "https://pre-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getProConfig() {
        return EnvironmentConfig.create("rapi.mobility.example", "tcp.transit.example", 8000, "https://ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getUatConfig() {
        return EnvironmentConfig.create("uat-rapi.mobility.example", "uat.tcp.transit.example", 8000, "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getVuatConfig() {
        // vuat shares the uat host and logging URL and differs only in the second host.
        return EnvironmentConfig.create("uat-rapi.mobility.example", "vuat.tcp.transit.example", 8000, "https://uat-ubt.mobility.example/yukon_logging");
    }

    // True for the dev, devTest and fat tags
    public boolean isDevelopmentEnvironment() {
        // A null tag yields false because equals is called on the literals.
        return "dev".equals(tag) || "devTest".equals(tag) || "fat".equals(tag);
    }

    @Override
    protected EnvironmentConfig getDevConfig() {
        return EnvironmentConfig.create("newdev-rapi.mobility.example", "easycycle.devhost.example", 8000, "https://dev-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected String getSuffix() {
        return BizTypeEnum.EVEHICLE.getBizType();
    }
}

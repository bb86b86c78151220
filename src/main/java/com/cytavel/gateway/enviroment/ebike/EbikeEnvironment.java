/*
 * Supplies per-stage endpoint settings for the ebike business line on top of AbstractEnvironment.
 * The constructor gives the superclass its identifier, the env string and an ApiClient made from
 * env, then registers the instance with the EnvironmentRegistry singleton. Stage hooks return new
 * EnvironmentConfig values on port 8000, and getSuffix reports the EBIKE business type.
 */
package com.cytavel.gateway.enviroment.ebike;

import com.cytavel.gateway.basic.environment.AbstractEnvironment;
import com.cytavel.gateway.basic.environment.EnvironmentConfig;
import com.cytavel.gateway.basic.environment.EnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;

import common.ApiClient;

public class EbikeEnvironment extends AbstractEnvironment {

    public EbikeEnvironment(String env) {
        super("com.cytavel.ebike", env, new ApiClient(env));
        // Registration follows super(), so the registry only receives the object after the base
        // constructor has run.
        EnvironmentRegistry.getInstance().register(this);
    }

    @Override
    protected EnvironmentConfig getFatConfig() {
        return EnvironmentConfig.create("fat-ecycle.mobility.example", "fat.tcp.transit.example", 8000, "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getPreConfig() {
        return EnvironmentConfig.create("pre-ecycle.mobility.example", "pre-tcp.mobility.example", 8000, "https://pre-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getProConfig() {
        return EnvironmentConfig.create("ecycle.mobility.example", "tcp.transit.example", 8000, "https://ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getUatConfig() {
        return EnvironmentConfig.create("uat-ecycle.mobility.example", "uat.tcp.transit.example", 8000, "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getVuatConfig() {
        // The vuat host matches the one in BikeEnvironment and the logging URL is the uat one; the
        // strings are separate literals, so editing one class leaves the other unchanged.
        return EnvironmentConfig.create("vuat-api.mobility.example", "vuat.tcp.transit.example", 8000, "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getDevConfig() {
        return EnvironmentConfig.create("dev-ecycle.mobility.example", "easycycle.devhost.example", 8000, "https://dev-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected String getSuffix() {
        return BizTypeEnum.EBIKE.getBizType();
    }
}

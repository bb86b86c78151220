/*
 * Supplies fixed endpoint settings for each stage of the bike business line on top of
 * AbstractEnvironment. The constructor gives the superclass a package-style identifier, the raw
 * env string and an ApiClient built from that same string, then adds the object to the shared
 * EnvironmentRegistry singleton. Each stage hook returns a new EnvironmentConfig made of a host, a
 * second host, port 8000 and a logging URL, and getSuffix reports the BIKE business type.
 */
package com.cytavel.gateway.enviroment.bike;

import com.cytavel.gateway.basic.environment.AbstractEnvironment;
import com.cytavel.gateway.basic.environment.EnvironmentConfig;
import com.cytavel.gateway.basic.environment.EnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;

import common.ApiClient;

public class BikeEnvironment extends AbstractEnvironment {

    public BikeEnvironment(String env) {
        super("com.cytavel.bike", env, new ApiClient(env));
        // Registration runs after super() returns, so the registry receives an object whose base
        // state is already set up; every construction of this class has this global side effect.
        EnvironmentRegistry.getInstance().register(this);
    }

    @Override
    protected EnvironmentConfig getFatConfig() {
        return EnvironmentConfig.create("fat-cycle.mobility.example", "fat.tcp.transit.example", 8000, "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getPreConfig() {
        return EnvironmentConfig.create("pre-cycle.mobility.example", "pre-tcp.mobility.example", 8000, "https://pre-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getProConfig() {
        return EnvironmentConfig.create("cycle.mobility.example", "tcp.transit.example", 8000, "https://ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getUatConfig() {
        return EnvironmentConfig.create("uat-cycle.mobility.example", "uat.tcp.transit.example", 8000, "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getVuatConfig() {
        // The vuat host is the same string EbikeEnvironment uses, and the logging URL is the one
        // the uat stage uses.
        return EnvironmentConfig.create("vuat-api.mobility.example", "vuat.tcp.transit.example", 8000, "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getDevConfig() {
        return EnvironmentConfig.create("newdev-cyclegw.mobility.example", "easycycle.devhost.example", 8000, "https://dev-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected String getSuffix() {
        return BizTypeEnum.BIKE.getBizType();
    }
}

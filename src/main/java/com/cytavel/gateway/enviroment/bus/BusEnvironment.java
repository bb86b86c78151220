/*
 * Supplies the stage settings for the bus business line. Unlike the bike-style classes, every
 * stage here stores a full URL with its scheme as the host, leaves the second host empty and uses
 * -1 as the port. The constructor builds an ApiClient from env, passes it to the superclass and
 * then registers the object with the EnvironmentRegistry singleton. getApiUrl relies on that host
 * shape by appending a path to it.
 */
package com.cytavel.gateway.enviroment.bus;

import com.cytavel.gateway.basic.environment.AbstractEnvironment;
import com.cytavel.gateway.basic.environment.EnvironmentConfig;
import com.cytavel.gateway.basic.environment.EnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;

import common.ApiClient;

public class BusEnvironment extends AbstractEnvironment {
    public BusEnvironment(String env) {
        super("com.cytavel.bus", env, new ApiClient(env));
        EnvironmentRegistry.getInstance().register(this);
    }

    @Override
    protected EnvironmentConfig getFatConfig() {
        return EnvironmentConfig.create("https://fat-busgw.mobility.example", "", -1, "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getPreConfig() {
        return EnvironmentConfig.create("https://pre-busgw.mobility.example", "", -1, "https://pre-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getProConfig() {
        return EnvironmentConfig.create("https://busgogw.mobility.example", "", -1, "https://ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getUatConfig() {
        return EnvironmentConfig.create("https://uat-busgw.mobility.example", "", -1, "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getVuatConfig() {
        // Identical to the uat config, so the vuat and uat stages reach the same gateway and
        // logging URL.
        return EnvironmentConfig.create("https://uat-busgw.mobility.example", "", -1, "https://uat-ubt.mobility.example/yukon_logging");
    }

    // True for the dev, devTest and fat tags
    public boolean isDevelopmentEnvironment() {
        // Calling equals on the literals keeps this from throwing on a null tag, which returns
        // false.
        return "dev".equals(tag) || "devTest".equals(tag) || "fat".equals(tag);
    }

    @Override
    protected EnvironmentConfig getDevConfig() {
        return EnvironmentConfig.create("http://203.0.113.10:13030", "", -1, "https://dev-ubt.mobility.example/yukon_logging");
    }

    @Override
    public String getApiUrl() {
        return currentConfig.getHost() + "/api";
    }

    @Override
    protected String getSuffix() {
        return BizTypeEnum.BUS.getBizType();
    }
}

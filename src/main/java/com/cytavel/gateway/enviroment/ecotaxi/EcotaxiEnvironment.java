/*
 * Supplies per-stage settings for the ecotaxi business line, where each host is a full https URL,
 * the second host is empty and the port is -1. The constructor passes the superclass an ApiClient
 * built from env and then registers the instance with the EnvironmentRegistry singleton. getApiUrl
 * appends a path to the host of whichever config is current, and getSuffix reports the ECOTAXI
 * business type.
 */
package com.cytavel.gateway.enviroment.ecotaxi;

import com.cytavel.gateway.basic.environment.AbstractEnvironment;
import com.cytavel.gateway.basic.environment.EnvironmentConfig;
import com.cytavel.gateway.basic.environment.EnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;

import common.ApiClient;

public class EcotaxiEnvironment extends AbstractEnvironment {

    public EcotaxiEnvironment(String env) {
        super("com.cytavel.ecotaxi", env, new ApiClient(env));
        EnvironmentRegistry.getInstance().register(this);
    }

    @Override
    protected EnvironmentConfig getFatConfig() {
        return EnvironmentConfig.create("https://fat-ecotaxiapi.mobility.example", "", -1, "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getPreConfig() {
        return EnvironmentConfig.create("https://pre-ecotaxiapi.mobility.example", "", -1, "https://pre-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getProConfig() {
        return EnvironmentConfig.create("https://ecotaxiapi.mobility.example", "", -1, "https://ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getUatConfig() {
        return EnvironmentConfig.create("https://uat-ecotaxiapi.mobility.example", "", -1, "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getVuatConfig() {
        // Same host and logging URL as the uat config.
        return EnvironmentConfig.create("https://uat-ecotaxiapi.mobility.example", "", -1, "https://uat-ubt.mobility.example/yukon_logging");
    }

    // True for the dev, devTest and fat tags
    public boolean isDevelopmentEnvironment() {
        // With a null tag every equals call is false, so the method returns false instead of
        // throwing.
        return "dev".equals(tag) || "devTest".equals(tag) || "fat".equals(tag);
    }

    @Override
    protected EnvironmentConfig getDevConfig() {
        // The dev stage points at the fat host with the dev logging URL, so changing the host in
        // getFatConfig does not move dev.
        return EnvironmentConfig.create("https://fat-ecotaxiapi.mobility.example", "", -1, "https://dev-ubt.mobility.example/yukon_logging");
    }

    @Override
    public String getApiUrl() {
        return currentConfig.getHost() + "/api";
    }

    @Override
    protected String getSuffix() {
        return BizTypeEnum.ECOTAXI.getBizType();
    }
}

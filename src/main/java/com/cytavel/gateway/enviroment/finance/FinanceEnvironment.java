/*
 * Supplies per-stage endpoint settings for the finance business line on top of
 * AbstractEnvironment. The constructor gives the superclass its identifier, the env string and an
 * ApiClient built from env, then registers the instance with the EnvironmentRegistry singleton.
 * Stage hooks return new EnvironmentConfig values on port 8000, and getSuffix reports the FINANCE
 * business type.
 */
package com.cytavel.gateway.enviroment.finance;

import com.cytavel.gateway.basic.environment.AbstractEnvironment;
import com.cytavel.gateway.basic.environment.EnvironmentConfig;
import com.cytavel.gateway.basic.environment.EnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;

import common.ApiClient;

public class FinanceEnvironment extends AbstractEnvironment {

    public FinanceEnvironment(String env) {
        super("com.cytavel.finance", env, new ApiClient(env));
        EnvironmentRegistry.getInstance().register(this);
    }

    @Override
    protected EnvironmentConfig getFatConfig() {
        return EnvironmentConfig.create("fat-gwfinance.mobility.example", "fat.tcp.transit.example", 8000, "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getPreConfig() {
        return EnvironmentConfig.create("pre-gwfinance.mobility.example", "pre-tcp.mobility.example", 8000, "https://pre-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getProConfig() {
        return EnvironmentConfig.create("gwfinance.mobility.example", "tcp.transit.example", 8000, "https://ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getUatConfig() {
        return EnvironmentConfig.create("uat-gwfinance.mobility.example", "uat.tcp.transit.example", 8000, "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getVuatConfig() {
        // vuat reuses the uat host and logging URL; only the second host differs.
        return EnvironmentConfig.create("uat-gwfinance.mobility.example", "vuat.tcp.transit.example", 8000, "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getDevConfig() {
        // The dev host sits under a different domain from the other five stages.
        return EnvironmentConfig.create("dev-gwfinance.mobility-cn.example", "easycycle.devhost.example", 8000, "https://dev-ubt.mobility.example/yukon_logging");
    }

    @Override
    public String getApiUrl() {
        // Pure delegation: the URL is whatever the superclass builds, unlike the bus and ecotaxi
        // overrides, which append a path to the host.
        return super.getApiUrl();
    }

    @Override
    protected String getSuffix() {
        return BizTypeEnum.FINANCE.getBizType();
    }
}

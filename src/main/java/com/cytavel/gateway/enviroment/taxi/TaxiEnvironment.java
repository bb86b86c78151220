/*
 * Configures the taxi business line: the superclass receives a fixed identifier, the tag and a new
 * ApiClient, and the instance then registers itself with EnvironmentRegistry. Each stage config
 * pairs a scheme-qualified taxi API host with an empty TCP host, port -1 and a logging URL.
 * getDefaultApiUrl appends the API path, isDevEnvironment classifies the tag, and getSuffix links
 * the class to BizTypeEnum.TAXI.
 */
package com.cytavel.gateway.enviroment.taxi;

import com.cytavel.gateway.basic.environment.AbstractEnvironment;
import com.cytavel.gateway.basic.environment.EnvironmentConfig;
import com.cytavel.gateway.basic.environment.EnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;

import common.ApiClient;

/**
 * API hosts carry the scheme but no path, and
 * there is no TCP channel (empty host, port -1).
 */
public class TaxiEnvironment extends AbstractEnvironment {

    public TaxiEnvironment(String tag) {
        super("com.cytavel.taxi", tag, new ApiClient(tag));
        EnvironmentRegistry.getInstance().register(this);
    }


    @Override
    protected EnvironmentConfig getFatConfig() {
        return EnvironmentConfig.create("https://fat-taxiapi.mobility.example", "", -1, "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getPreConfig() {
        return EnvironmentConfig.create("https://pre-taxiapi.mobility.example", "", -1, "https://pre-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getProConfig() {
        return EnvironmentConfig.create("https://taxiapi.mobility.example", "", -1, "https://ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getUatConfig() {
        return EnvironmentConfig.create("https://uat-taxiapi.mobility.example", "", -1, "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getVuatConfig() {
        // VUAT is identical to UAT in both API host and logging URL.
        return EnvironmentConfig.create("https://uat-taxiapi.mobility.example", "", -1, "https://uat-ubt.mobility.example/yukon_logging");
    }

    public boolean isDevEnvironment() {
        // Exact, case-sensitive match on "dev", "devTest" or "fat". Any other tag, including null,
        // gives false.
        return "dev".equals(tag) || "devTest".equals(tag) || "fat".equals(tag);
    }

    @Override
    protected EnvironmentConfig getDevConfig() {
        return EnvironmentConfig.create("https://dev-taxiapi.mobility.example", "", -1, "https://dev-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected String getDefaultApiUrl() {
        return currentConfig.getHost() + "/api";
    }

    @Override
    protected String getSuffix() {
        return BizTypeEnum.TAXI.getBizType();
    }
}

/*
 * Describes the Marketing environment: the constructor passes the package "com.cytavel.marketing",
 * the tag and an ApiClient to the base class, then registers with the EnvironmentRegistry
 * singleton. Each stage config pairs a scheme-less marketingapi host with a TCP relay host on port
 * 8000 and a logging URL. isDevEnvironment treats dev, devTest and fat as dev tags. getApiUrl is
 * not overridden, so the API address comes from the base class.
 */
package com.cytavel.gateway.enviroment.marketing;

import common.ApiClient;
import com.cytavel.gateway.basic.environment.AbstractEnvironment;
import com.cytavel.gateway.basic.environment.EnvironmentConfig;
import com.cytavel.gateway.basic.environment.EnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;

/**
 * 营销相关环境
 */

public class MarketingEnvironment extends AbstractEnvironment {

    public MarketingEnvironment(String tag) {
        // Registration happens once per constructed instance, after the base constructor has
        // stored the package, tag and client.
        super("com.cytavel.marketing", tag, new ApiClient(tag));
        EnvironmentRegistry.getInstance().register(this);
    }

    @Override
    protected EnvironmentConfig getFatConfig() {
        return EnvironmentConfig.create("fat-marketingapi.service.example",
                "fat.tcp.relay.example", 8000,
                "https://fat-ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getPreConfig() {
        return EnvironmentConfig.create("pre-marketingapi.service.example",
                "pre-tcp.service.example", 8000,
                "https://pre-ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getProConfig() {
        return EnvironmentConfig.create("marketingapi.service.example",
                "tcp.relay.example", 8000,
                "https://ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getUatConfig() {
        return EnvironmentConfig.create("uat-marketingapi.service.example",
                "uat.tcp.relay.example", 8000,
                "https://uat-ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getVuatConfig() {
        // Unlike the Galileo and Life classes, vuat here has its own vuat-marketingapi host, while
        // the logging URL is still the uat one.
        return EnvironmentConfig.create("vuat-marketingapi.service.example",
                "vuat.tcp.relay.example", 8000,
                "https://uat-ubt.service.example/yukon_logging");
    }

    /**
     * True only for "dev", "devTest" and "fat"; a null tag gives false.
     */
    public boolean isDevEnvironment() {
        return "dev".equals(tag)
                || "devTest".equals(tag)
                || "fat".equals(tag);
    }

    @Override
    protected EnvironmentConfig getDevConfig() {
        // dev uses its own dev-marketingapi host and the shared dev relay host.
        return EnvironmentConfig.create("dev-marketingapi.service.example",
                "legacy.devhost.example", 8000,
                "https://dev-ubt.service.example/yukon_logging");
    }

    @Override
    protected String getSuffix() {
        return BizTypeEnum.MARKETING.getBizType();
    }

}

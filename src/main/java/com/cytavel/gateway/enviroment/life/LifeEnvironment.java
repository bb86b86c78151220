/*
 * Describes the Life environment: the constructor passes the package "com.cytavel.life", the tag
 * and a new ApiClient to the base class, then registers the instance with the EnvironmentRegistry
 * singleton. Each stage override builds an EnvironmentConfig from a scheme-less service host, a
 * TCP relay host, port 8000 and a logging URL, and getSuffix supplies the LIFE business type. The
 * class neither overrides getApiUrl nor defines isDevEnvironment, so both the API address and any
 * dev check come from the base class.
 */
package com.cytavel.gateway.enviroment.life;

import common.ApiClient;
import com.cytavel.gateway.basic.environment.AbstractEnvironment;
import com.cytavel.gateway.basic.environment.EnvironmentConfig;
import com.cytavel.gateway.basic.environment.EnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;

/**
 * 生活相关的环境
 */

public class LifeEnvironment extends AbstractEnvironment {

    public LifeEnvironment(String tag) {
        // Registration follows super(...), so the base fields are set before the registry sees
        // this instance.
        super("com.cytavel.life", tag, new ApiClient(tag));
        EnvironmentRegistry.getInstance().register(this);
    }

    @Override
    protected EnvironmentConfig getFatConfig() {
        return EnvironmentConfig.create("fat-local-life.service.example",
                "fat.tcp.relay.example", 8000,
                "https://fat-ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getPreConfig() {
        return EnvironmentConfig.create("pre-local-life.service.example",
                "pre-tcp.service.example", 8000,
                "https://pre-ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getProConfig() {
        return EnvironmentConfig.create("local-life.service.example",
                "tcp.relay.example", 8000,
                "https://ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getUatConfig() {
        return EnvironmentConfig.create("uat-local-life.service.example",
                "uat.tcp.relay.example", 8000,
                "https://uat-ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getVuatConfig() {
        // vuat shares the uat service host and logging URL; only the relay host changes.
        return EnvironmentConfig.create("uat-local-life.service.example",
                "vuat.tcp.relay.example", 8000,
                "https://uat-ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getDevConfig() {
        // dev uses its own dev-local-life host together with the shared dev relay host.
        return EnvironmentConfig.create("dev-local-life.service.example",
                "legacy.devhost.example", 8000,
                "https://dev-ubt.service.example/yukon_logging");
    }

    @Override
    protected String getSuffix() {
        return BizTypeEnum.LIFE.getBizType();
    }

}

/*
 * Describes the hitch register gateway environment. It passes the package
 * "com.cytavel.hitchregistergw", the tag and an ApiClient to the base class, then registers with
 * the EnvironmentRegistry singleton. Stage configs use full https hosts with an empty TCP host and
 * port -1. getApiUrl derives the API address from currentConfig, and getSuffix supplies the
 * business type.
 */
package com.cytavel.gateway.enviroment.hitchregister;

import common.ApiClient;
import com.cytavel.gateway.basic.environment.AbstractEnvironment;
import com.cytavel.gateway.basic.environment.EnvironmentConfig;
import com.cytavel.gateway.basic.environment.EnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;

/**
 * 用车前置相关的环境
 *
 */

public class HitchRegisterEnvironment extends AbstractEnvironment {

    public HitchRegisterEnvironment(String tag) {
        // The package name differs from HitchEnvironment's "com.cytavel.hitch", so the two
        // register under different packages.
        super("com.cytavel.hitchregistergw", tag, new ApiClient(tag));
        EnvironmentRegistry.getInstance().register(this);
    }

    @Override
    protected EnvironmentConfig getFatConfig() {
        return EnvironmentConfig.create("https://fat-hitchregistergw.service.example",
                "",
                -1,
                "https://fat-ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getPreConfig() {
        return EnvironmentConfig.create("https://pre-hitchregistergw.service.example",
                "",
                -1,
                "https://pre-ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getProConfig() {
        return EnvironmentConfig.create("https://hitchregistergw.service.example",
                "",
                -1,
                "https://ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getUatConfig() {
        return EnvironmentConfig.create("https://uat-hitchregistergw.service.example",
                "",
                -1,
                "https://uat-ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getVuatConfig() {
        // vuat reuses the uat host and logging URL unchanged.
        return EnvironmentConfig.create("https://uat-hitchregistergw.service.example",
                "",
                -1,
                "https://uat-ubt.service.example/yukon_logging");
    }

    /**
     * True only for "dev", "devTest" and "fat"; a null tag gives false because equals is called on
     * the literals.
     */
    public boolean isDevEnvironment() {
        return "dev".equals(tag)
                || "devTest".equals(tag)
                || "fat".equals(tag);
    }

    @Override
    protected EnvironmentConfig getDevConfig() {
        // dev reuses the fat gateway host, so dev and fat reach the same service and differ only
        // in the logging URL.
        return EnvironmentConfig.create("https://fat-hitchregistergw.service.example",
                "",
                -1,
                "https://dev-ubt.service.example/yukon_logging");
    }

    @Override
    public String getApiUrl() {
        return currentConfig.getHost() + "/api";
    }

    @Override
    protected String getSuffix() {
        // The enum constant is spelled HICTHREGISTERGW, and it must be referenced with that
        // spelling.
        return BizTypeEnum.HICTHREGISTERGW.getBizType();
    }

}

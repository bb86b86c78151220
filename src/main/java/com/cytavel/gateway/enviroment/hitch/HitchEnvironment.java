/*
 * Describes the Hitch environment. The constructor passes the package "com.cytavel.hitch", the tag
 * and a HitchWebEnvironment built from the same tag to the base class, then registers itself with
 * the EnvironmentRegistry singleton. Stage configs give full https hosts, an empty TCP host and
 * port -1. getApiUrl builds the API address from whichever config the base class holds in
 * currentConfig.
 */
package com.cytavel.gateway.enviroment.hitch;

import com.cytavel.gateway.basic.environment.AbstractEnvironment;
import com.cytavel.gateway.basic.environment.EnvironmentConfig;
import com.cytavel.gateway.basic.environment.EnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;

/**
 * 顺风车相关的环境
 */

public class HitchEnvironment extends AbstractEnvironment {

    public HitchEnvironment(String tag) {
        // The third argument is a HitchWebEnvironment for the same tag, where most of the other
        // classes pass an ApiClient.
        super("com.cytavel.hitch", tag, new HitchWebEnvironment(tag));
        EnvironmentRegistry.getInstance().register(this);
    }

    @Override
    protected EnvironmentConfig getFatConfig() {
        return EnvironmentConfig.create("https://fat-taxiapi.service.example",
                "",
                -1,
                "https://fat-ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getPreConfig() {
        return EnvironmentConfig.create("https://pre-taxiapi.service.example",
                "",
                -1,
                "https://pre-ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getProConfig() {
        return EnvironmentConfig.create("https://taxiapi.service.example",
                "",
                -1,
                "https://ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getUatConfig() {
        return EnvironmentConfig.create("https://uat-taxiapi.service.example",
                "",
                -1,
                "https://uat-ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getVuatConfig() {
        // vuat reuses the uat host and logging URL unchanged.
        return EnvironmentConfig.create("https://uat-taxiapi.service.example",
                "",
                -1,
                "https://uat-ubt.service.example/yukon_logging");
    }

    /**
     * True only for the tags "dev", "devTest" and "fat", so fat counts as dev here; calling equals
     * on the literal means a null tag gives false instead of throwing.
     */
    public boolean isDevEnvironment() {
        return "dev".equals(tag)
                || "devTest".equals(tag)
                || "fat".equals(tag);
    }

    @Override
    protected EnvironmentConfig getDevConfig() {
        // dev points at a separate newdev-taxigw host rather than a dev-taxiapi host.
        return EnvironmentConfig.create("https://newdev-taxigw.service.example",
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
        return BizTypeEnum.HITCH.getBizType();
    }

}

/*
 * Describes the Galileo environment: the constructor gives the base class the package
 * "com.cytavel.galileo", the tag and a new ApiClient for that tag, then registers the instance
 * with the EnvironmentRegistry singleton. Each get…Config override builds one stage's
 * EnvironmentConfig (fat, pre, pro, uat, vuat, dev) from a service host, a TCP relay host, port
 * 8000 and a logging URL. getSuffix supplies the GALILEO business type. This class only supplies
 * these values; it does not choose among them.
 */
package com.cytavel.gateway.enviroment.galileo;

import common.ApiClient;
import com.cytavel.gateway.basic.environment.AbstractEnvironment;
import com.cytavel.gateway.basic.environment.EnvironmentConfig;
import com.cytavel.gateway.basic.environment.EnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;

/**
 * 伽利略相关的环境
 */

public class GalileoEnvironment extends AbstractEnvironment {

    /**
     * Registration runs after super(...) returns, so each constructed instance is handed to the
     * registry once its base state exists; the same tag feeds both the base class and the
     * ApiClient.
     */
    public GalileoEnvironment(String tag) {
        super("com.cytavel.galileo", tag, new ApiClient(tag));
        EnvironmentRegistry.getInstance().register(this);
    }

    @Override
    protected EnvironmentConfig getFatConfig() {
        // Service hosts here carry no scheme, unlike the classes that pass full https URLs, and
        // every stage in this class uses port 8000.
        return EnvironmentConfig.create("fat-abapi.service-cn.example",
                "fat.tcp.relay.example", 8000,
                "https://fat-ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getPreConfig() {
        return EnvironmentConfig.create("pre-abapi.service-cn.example",
                "pre-tcp.service.example", 8000,
                "https://pre-ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getProConfig() {
        return EnvironmentConfig.create("abapi.service.example",
                "tcp.relay.example", 8000,
                "https://ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getUatConfig() {
        return EnvironmentConfig.create("uat-abapi.service-cn.example",
                "uat.tcp.relay.example", 8000,
                "https://uat-ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getVuatConfig() {
        // vuat reuses the uat service host and logging URL and differs only in its TCP relay host.
        return EnvironmentConfig.create("uat-abapi.service-cn.example",
                "vuat.tcp.relay.example", 8000,
                "https://uat-ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getDevConfig() {
        // dev has its own service host but shares the relay host used by the other port-8000
        // classes' dev configs.
        return EnvironmentConfig.create("dev-abapi.service-cn.example",
                "legacy.devhost.example", 8000,
                "https://dev-ubt.service.example/yukon_logging");
    }

    @Override
    protected String getSuffix() {
        return BizTypeEnum.GALILEO.getBizType();
    }

}

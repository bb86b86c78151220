/*
 * Configures the trade business line: the constructor passes a fixed identifier, the tag and a new
 * ApiClient to AbstractEnvironment, then registers the instance with the EnvironmentRegistry
 * singleton. Each stage override returns an EnvironmentConfig built from a bare trade API
 * hostname, a TCP gateway host on port 8000 and a stage logging URL. getSuffix links the class to
 * BizTypeEnum.TRADE.
 */
package com.cytavel.gateway.enviroment.trade;

import common.ApiClient;
import com.cytavel.gateway.basic.environment.AbstractEnvironment;
import com.cytavel.gateway.basic.environment.EnvironmentConfig;
import com.cytavel.gateway.basic.environment.EnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;

public class TradeEnvironment extends AbstractEnvironment {

    public TradeEnvironment(String tag) {
        super("com.cytavel.trading", tag, new ApiClient(tag));

        // The registry call must follow super, since this cannot be used earlier, so the registry
        // receives an instance that already holds its tag and client.
        EnvironmentRegistry.getInstance().register(this);
    }



    @Override
    protected EnvironmentConfig getFatConfig() {
        return EnvironmentConfig.create("fat-trade.mobility.example", "fat.tcp.gateway.example", 8000, "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getPreConfig() {
        return EnvironmentConfig.create("pre-trade.mobility.example", "pre-tcp.mobility.example", 8000, "https://pre-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getProConfig() {
        return EnvironmentConfig.create("trade.mobility.example", "tcp.gateway.example", 8000, "https://ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getUatConfig() {
        return EnvironmentConfig.create("uat-trade.mobility.example", "uat.tcp.gateway.example", 8000, "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getVuatConfig() {
        // VUAT has its own API and TCP hosts but logs to the UAT logging URL.
        return EnvironmentConfig.create("vuat-trade.mobility.example", "vuat.tcp.gateway.example", 8000, "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getDevConfig() {
        // Dev points its TCP traffic at a separate dev server host rather than a stage-prefixed
        // gateway, still on port 8000.
        return EnvironmentConfig.create("dev-trade.mobility.example", "easyride.devserver.example", 8000, "https://dev-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected String getSuffix() {
        return BizTypeEnum.TRADE.getBizType();
    }
}

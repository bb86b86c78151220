/*
 * Configures the station business line and registers it with the EnvironmentRegistry singleton
 * once the superclass holds the tag and a new ApiClient for it. Every stage config here gives a
 * full API base URL with scheme and /api path, an empty TCP host, port -1 and a stage logging URL.
 * getDefaultApiUrl passes the current config's host through unchanged, isDevEnvironment classifies
 * the tag, and getSuffix links the class to BizTypeEnum.STATION.
 */
package com.cytavel.gateway.enviroment.station;

import common.ApiClient;
import com.cytavel.gateway.basic.environment.AbstractEnvironment;
import com.cytavel.gateway.basic.environment.EnvironmentConfig;
import com.cytavel.gateway.basic.environment.EnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;

public class StationEnvironment extends AbstractEnvironment {

    public StationEnvironment(String tag) {
        super("com.cytavel.station", tag, new ApiClient(tag));
        EnvironmentRegistry.getInstance().register(this);
    }


    @Override
    protected EnvironmentConfig getFatConfig() {
        return EnvironmentConfig.create("https://fat-spacexapi.mobility.example/api", "", -1, "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getPreConfig() {
        return EnvironmentConfig.create("https://pre-spacexapi.mobility.example/api", "", -1, "https://pre-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getProConfig() {
        return EnvironmentConfig.create("https://spacexapi.mobility.example/api", "", -1, "https://ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getUatConfig() {
        return EnvironmentConfig.create("https://uat-spacexapi.mobility.example/api", "", -1, "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getVuatConfig() {
        // VUAT repeats the UAT API host and logging URL exactly.
        return EnvironmentConfig.create("https://uat-spacexapi.mobility.example/api", "", -1, "https://uat-ubt.mobility.example/yukon_logging");
    }

    public boolean isDevEnvironment() {
        // Matching is exact and case-sensitive: "dev", "devTest" and "fat" give true, while "Dev",
        // "uat" or a null tag give false. Because each literal is the receiver of equals, a null
        // tag cannot throw here.
        return "dev".equals(tag) || "devTest".equals(tag) || "fat".equals(tag);
    }

    @Override
    protected EnvironmentConfig getDevConfig() {
        return EnvironmentConfig.create("https://dev-spacexapi.mobility.example/api", "", -1, "https://dev-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected String getDefaultApiUrl() {
        // The API host already carries the scheme and the api path, so it is used as is.
        return currentConfig.getHost();
    }


    @Override
    protected String getSuffix() {
        return BizTypeEnum.STATION.getBizType();
    }
}

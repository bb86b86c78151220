/*
 * Describes the Moments environment, whose API address depends on the tag alone rather than on the
 * stage configs. Like the other classes, it passes the package "com.cytavel.moments", the tag and
 * an ApiClient to the base class and registers with EnvironmentRegistry. createDefaultConfig and
 * resolveApiUrl map tags to the same set of mapi URLs, and getApiUrl delegates to resolveApiUrl,
 * so it never reads currentConfig. The base, auth, environment and default TCP server getters
 * return an empty string for every tag.
 */
package com.cytavel.gateway.enviroment.moments;

import common.ApiClient;
import com.cytavel.gateway.basic.environment.AbstractEnvironment;
import com.cytavel.gateway.basic.environment.EnvironmentConfig;
import com.cytavel.gateway.basic.environment.EnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import settings.ClientConfig;

/**
 * 朋友圈相关的环境
 */

public class MomentsEnvironment extends AbstractEnvironment {

    public MomentsEnvironment(String tag) {
        super("com.cytavel.moments", tag, new ApiClient(tag));
        EnvironmentRegistry.getInstance().register(this);
    }

    @Override
    protected EnvironmentConfig getFatConfig() {
        // These hosts already end in "/api", unlike the classes whose getApiUrl appends it.
        return EnvironmentConfig.create("https://fat-mapi.service.example/api",
                "",
                -1,
                "https://fat-ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getPreConfig() {
        return EnvironmentConfig.create("https://pre-mapi.relay.example/api",
                "",
                -1,
                "https://pre-ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getProConfig() {
        return EnvironmentConfig.create("https://mapi.service.example/api",
                "",
                -1,
                "https://ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getUatConfig() {
        return EnvironmentConfig.create("https://uat-mapi.service.example/api",
                "",
                -1,
                "https://uat-ubt.service.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getVuatConfig() {
        // The vuat config points at a plain-http host on port 8088, but createDefaultConfig and
        // resolveApiUrl both map "vuat" to the uat mapi URL.
        return EnvironmentConfig.create("http://legacy.devhost.example:8088/api",
                "",
                -1,
                "https://uat-ubt.service.example/yukon_logging");
    }

    @Override
    protected ClientConfig createDefaultConfig() {
        // Builds a ClientConfig for this package and tag and picks its base URL by tag; a null tag
        // throws NullPointerException at the string switch.
        ClientConfig config = new ClientConfig(packageName, tag);
        switch (tag) {
            case "fat":
                config.setBaseUrl("https://fat-mapi.service.example/api");
                break;
            case "pro":
                config.setBaseUrl("https://mapi.service.example/api");
                break;
            case "uat":
            // uat and vuat fall through to one shared URL.
            case "vuat":
                config.setBaseUrl("https://uat-mapi.service.example/api");
                break;
            case "dev":
            // devTest shares dev's newdev URL, matching resolveApiUrl.
            case "devTest":
                config.setBaseUrl("https://newdev-mapi.service.example/api");
                break;
            // Tags not listed, including "pre", get the production URL.
            default:
                config.setBaseUrl("https://mapi.service.example/api");
                break;
        }
        return config;
    }

    @Override
    protected EnvironmentConfig getDevConfig() {
        // This host matches the dev/devTest URL in resolveApiUrl and createDefaultConfig.
        return EnvironmentConfig.create("https://newdev-mapi.service.example/api",
                "",
                -1,
                "https://dev-ubt.service.example/yukon_logging");
    }

    public String getBaseUrl() {
        return "";
    }

    @Override
    public String getApiUrl() {
        return resolveApiUrl();
    }

    @Override
    public String getAuthUrl() {
        return "";
    }

    /**
     * This mapping must stay in step with createDefaultConfig: dev and devTest go to newdev, fat
     * to fat, pro and any unlisted tag such as "pre" to production, and uat and vuat to uat. A
     * null tag throws NullPointerException.
     */
    public String resolveApiUrl() {
        switch (tag) {
            case "dev":
            case "devTest":
                return "https://newdev-mapi.service.example/api";
            case "fat":
                return "https://fat-mapi.service.example/api";
            case "pro":
                return "https://mapi.service.example/api";
            case "uat":
            case "vuat":
                return "https://uat-mapi.service.example/api";
            default:
                return "https://mapi.service.example/api";
        }
    }

    @Override
    public String getEnvironmentUrl() {
        return "";
    }

    @Override
    public String getDefaultTcpServer() {
        // Every tag gets the same empty string here, because this override replaces whatever the
        // base class would derive.
        return "";
    }

    @Override
    protected String getSuffix() {
        return BizTypeEnum.MOMENTS.getBizType();
    }

}

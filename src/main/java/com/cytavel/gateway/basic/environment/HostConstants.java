/*
 * Per-profile host names for API and TCP traffic, shared timeout values, and the UBT logging
 * endpoint for each profile.
 */
package com.cytavel.gateway.basic.environment;

public final class HostConstants {

    /**
     * Has the same value as LEGACY_HOST rather than a dev-prefixed name.
     */
    public static final String DEV_API_HOST = "legacy.gateway.example";
    public static final String FAT_API_HOST = "fat.api.gateway.example";
    public static final String UAT_API_HOST = "uat.api.gateway.example";
    public static final String VUAT_API_HOST = "vuat.api.gateway.example";
    /**
     * The production API host has no profile prefix, unlike the fat, uat and vuat hosts.
     */
    public static final String PRO_API_HOST = "api.gateway.example";

    public static final String LEGACY_HOST = "legacy.gateway.example";

    public static final String FAT_TCP_HOST = "fat.tcp.gateway.example";
    public static final String UAT_TCP_HOST = "uat.tcp.gateway.example";
    public static final String VUAT_TCP_HOST = "vuat.tcp.gateway.example";
    public static final String TCP_HOST = "tcp.gateway.example";

    /**
     * Every timeout here is 8 * 1000 = 8000; the unit is set by the code that reads them.
     */
    public static final int CONNECT_TIMEOUT = 8 * 1000;
    public static final int READ_TIMEOUT = 8 * 1000;
    public static final int WRITE_TIMEOUT = 8 * 1000;
    public static final int PING_TIMEOUT = 8 * 1000;

    public static final int TCP_TIMEOUT = 8 * 1000;
    public static final int TASK_TIMEOUT = 8 * 1000;


    //UBT 相关的环境配置
    public static final String DEV_UBT_LOG_URL = "https://devubt.gateway.example/yukon_logging";
    public static final String FAT_UBT_LOG_URL = "https://fatubt.gateway.example/yukon_logging";
    public static final String UAT_UBT_LOG_URL = "https://uatubt.gateway.example/yukon_logging";
    /**
     * Same address as UAT_UBT_LOG_URL.
     */
    public static final String UAT_UBT_LOG_URL_ALT = "https://uatubt.gateway.example/yukon_logging";
    public static final String PRO_UBT_LOG_URL = "https://ubt.gateway.example/yukon_logging";
}

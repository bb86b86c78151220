/*
 * Holds global web module settings in public static fields. The setters change them only while the
 * freeze flag is false.
 */
package com.cytavel.ride.web.config;

/**
 * Web模块基础配置
 */

public class HBWebConfig {

    public static boolean WEB_CONTENT_DEBUGGING;
    public static String WEB_SERVER_API_BASE_URL;
    /**
     * Once true, both setters return without changing anything.
     */
    private static boolean freeze;

    /***
     * 设置是否开启Web内容调试，配置冻结后不再生效
     * @param isEnable 是否开启调试
     */
    public static void setWebContentDebugging(boolean isEnable) {
        if (freeze) return;
        WEB_CONTENT_DEBUGGING = isEnable;
    }

    /***
     * 设置Web请求的基础地址，配置冻结后不再生效
     * @param baseUrl 基础地址
     */
    public static void setWebServerApiBaseUrl(String baseUrl) {
        if (freeze) return;
        WEB_SERVER_API_BASE_URL = baseUrl;
    }

    private boolean freeze() {
        return freeze;
    }

}
